package ralbelor.appMagic.abs.reflect;

/**
 * Unchecked wrapper that keeps the original throwable as the cause, so callers need no throws
 * clause.
 */
public class ReflectException extends RuntimeException {

    private static final long serialVersionUID = 663038727503637969L;

    public ReflectException(Throwable ex) {
        super(ex);
    }
}
