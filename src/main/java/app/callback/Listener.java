/*
 * Four-part callback for a stream of values: subscription, each value, an error and completion.
 */
package app.callback;

import org.reactivestreams.Subscription;

public interface Listener<T> {
   void onComplete();

   void onNext(T value);

   void onSubscribe(Subscription subscription);

   void onError(Throwable error);
}
