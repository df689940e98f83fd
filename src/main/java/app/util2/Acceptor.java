/*
 * Single-method consumer taking one value.
 */
package app.util2;

public interface Acceptor<T> {
    void accept(T t);
}
