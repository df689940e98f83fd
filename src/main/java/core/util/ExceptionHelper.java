/*
 * Collects errors without locking in a shared AtomicReference. addThrowable keeps the first error
 * alone and wraps later ones together with the existing value in a CompositeException. terminate
 * seals the field with the TERMINATED sentinel and hands back whatever it held before.
 */
package core.util;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.exceptions.CompositeException;

public final class ExceptionHelper {

    public static <T> boolean addThrowable(AtomicReference<Throwable> field, Throwable exception) {
        for (; ; ) {
            Throwable curr = field.get();
            if (curr == TERMINATED) {
                // Once the field is sealed, new errors are refused and the method reports false.
                return false;
            }
            Throwable next;
            if (curr == null) {
                next = exception;
            } else {
                next = new CompositeException(curr, exception);
            }
            // The compare-and-set fails if another thread changed the field after the get, and the
            // loop then rereads the field and retries.
            if (field.compareAndSet(curr, next)) {
                return true;
            }
        }
    }

    public static <T> Throwable terminate(AtomicReference<Throwable> field) {
        Throwable current = field.get();
        if (current != TERMINATED) {
            // getAndSet keeps any error added by another thread between the check and this swap.
            // If the field is already sealed, the method returns TERMINATED itself.
            current = field.getAndSet(TERMINATED);
        }
        return current;
    }

    public static RuntimeException toRuntime(Throwable n) {
        if (n instanceof Error) {
            // Errors are thrown rather than wrapped, so a caller never receives one as a return
            // value.
            throw (Error) n;
        }
        if (n instanceof RuntimeException) {
            return (RuntimeException) n;
        }
        return new RuntimeException(n);
    }

    public static final Throwable TERMINATED = new TerminatedMarker();

    public static final class TerminatedMarker extends Throwable {
        public TerminatedMarker() {
           super("No further exceptions");
        }

        @Override
        public Throwable fillInStackTrace() {
            // The sentinel is compared by identity, so skipping stack capture costs nothing it
            // needs.
            return this;
        }
    }

}
