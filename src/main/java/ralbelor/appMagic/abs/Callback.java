package ralbelor.appMagic.abs;

/**
 * Generic one-method callback that delivers a single result of type T.
 */
public interface Callback<T> {
    void callback(T result);
}
