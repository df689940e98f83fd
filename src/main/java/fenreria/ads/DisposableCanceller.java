package fenreria.ads;

import reactive.DisposableHandle;

/**
 * Adapts a disposable handle to Cancellable, so cancel disposes it.
 */
public class DisposableCanceller implements Cancellable {
    public final DisposableHandle disposable;

    public DisposableCanceller(DisposableHandle d) {
        disposable = d;
    }

    @Override
    public void cancel() {
        disposable.dispose();
    }
}
