package ralbelor.appMagic.abs;

/**
 * Mutable holder: a final reference to a Value can still have val reassigned.
 */
public class Value<T> {

    public T val;
}
