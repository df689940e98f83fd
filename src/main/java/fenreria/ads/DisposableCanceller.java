/*
 * Adapts an RxJava Disposable to CancelableRequest, so cancel disposes the wrapped Disposable.
 */
package fenreria.ads;

import io.reactivex.disposables.Disposable;

public class DisposableCanceller implements CancelableRequest {
    public final Disposable disposable;

    public DisposableCanceller(Disposable d) {
        disposable = d;
    }

    @Override
    public void cancel() {
        disposable.dispose();
    }
}
