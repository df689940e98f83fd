/*
 * Keeps errors in an atomic slot that can be sealed, and hands both operations to ExceptionHelper.
 */
package core.util;

import java.util.concurrent.atomic.AtomicReference;

public final class ErrorHolder extends AtomicReference<Throwable> {
    public boolean addError(Throwable ex) {
        return ExceptionHelper.addThrowable(this, ex);
    }

    public Throwable terminate() {
        return ExceptionHelper.terminate(this);
    }
}
