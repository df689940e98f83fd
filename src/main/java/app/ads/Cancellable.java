/*
 * Handle whose single method stops work that an AdLoader call has started.
 */
package app.ads;

public interface Cancellable {
    void cancel();
}
