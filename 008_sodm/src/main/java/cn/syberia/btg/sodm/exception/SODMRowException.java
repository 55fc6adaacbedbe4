/*
 * Checked exception parent of the row delete, select and update exceptions.
 */
package cn.syberia.btg.sodm.exception;

public class SODMRowException extends SODMException{
}
