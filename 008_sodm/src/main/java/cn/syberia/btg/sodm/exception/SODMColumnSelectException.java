/*
 * Checked exception under SODMColumnException; only a default no-argument constructor, so no
 * message.
 */
package cn.syberia.btg.sodm.exception;

public class SODMColumnSelectException extends SODMColumnException {
}
