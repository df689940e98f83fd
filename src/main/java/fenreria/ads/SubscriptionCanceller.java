/*
 * Adapts an RxJava Disposable to CancelableRequest, so cancelling the request disposes the
 * subscription.
 */
package fenreria.ads;

import io.reactivex.disposables.Disposable;

public class SubscriptionCanceller implements CancelableRequest {
  public Disposable subscription;

  public SubscriptionCanceller(Disposable subscription) {
    this.subscription = subscription;
  }

  @Override public void cancel() {
    subscription.dispose();
  }
}
