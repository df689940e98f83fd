/*
 * Static forwarders that pass a receiver's exception to ReceiverFunctions and a sender's value to
 * SenderFunctions.
 */
package coroutines;

public final class CoroutinesKt {
    public static final void resumeWithException(Receiver<?> receiver, Throwable e) {
        ReceiverFunctions.resumeWithException(receiver, e);
    }

    public static final <T> Object resumeWith(Sender<? super T> sender, T t) {
        return SenderFunctions.resumeWith(sender, t);
    }
}
