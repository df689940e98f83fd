/*
 * Receives a loaded image of type T, then a completion signal.
 */
package fenreria.ads;

public interface ImageCallback<T> {
    void onSuccess(T bitmap);

    void onComplete();
}
