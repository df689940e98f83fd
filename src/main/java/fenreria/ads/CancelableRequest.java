/*
 * Lets a caller stop a request that is still running.
 */
package fenreria.ads;

public interface CancelableRequest {
    void cancel();

}
