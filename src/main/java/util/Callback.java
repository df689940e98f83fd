package util;

/**
 * Receives the value a dialog or an action produced.
 */
public interface Callback<T> {
    /**
     * Takes the produced value; the interface keeps no state of its own.
     */
    void accept(T value);
}
