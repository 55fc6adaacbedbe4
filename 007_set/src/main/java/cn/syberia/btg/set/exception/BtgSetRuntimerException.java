/*
 * Unchecked exception that ConfigManager throws for null or empty arguments, unknown names or ids,
 * duplicate managers and use before init. Every constructor passes its arguments straight to
 * RuntimeException.
 */
package cn.syberia.btg.set.exception;

public class BtgSetRuntimerException extends RuntimeException {

    public BtgSetRuntimerException() {
        super();
    }

    public BtgSetRuntimerException(String message) {
        super(message);
    }

    public BtgSetRuntimerException(String message, Throwable cause) {
        super(message, cause);
    }

    public BtgSetRuntimerException(Throwable cause) {
        super(cause);
    }

    protected BtgSetRuntimerException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
