/*
 * Checked exception parent of the column insert, delete, update and select exceptions.
 */
package cn.syberia.btg.sodm.exception;

public class SODMColumnException extends SODMException {
}
