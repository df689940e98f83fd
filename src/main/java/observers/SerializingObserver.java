/*
 * Serializes signals from possibly concurrent callers into one downstream ValueObserver. The
 * caller that finds emitting false under the lock delivers directly, outside the lock. Callers
 * arriving meanwhile wrap their signal as a NotificationValue in a lazily created queue, which the
 * emitting thread empties in drainQueue. The volatile done flag turns signals after an accepted
 * terminal one into no-ops, and late errors go to ErrorHooks. dispose and isDisposed forward to
 * upstream, so they need onSubscribe to have stored it first.
 */
package observers;

import disposal.DisposableHandle;

import helpers.DisposableChecks;

import plugins.ErrorHooks;

import queue.AppendOnlyList;
import queue.NotificationValue;

import stream.ValueObserver;

public final class SerializingObserver<T> implements ValueObserver<T>, DisposableHandle {
    public final ValueObserver<? super T> downstream;
    public final boolean delayError;

    public DisposableHandle upstream;

    /**
     * Guarded by this; true while one thread owns delivery to downstream.
     */
    public boolean emitting;
    public AppendOnlyList<Object> queue;

    /**
     * Volatile so the checks made before entering synchronized can skip the lock once terminated.
     */
    public volatile boolean done;

    public SerializingObserver(ValueObserver<? super T> actual) {
        this(actual, false);
    }

    public SerializingObserver(ValueObserver<? super T> actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(DisposableHandle d) {
        if (DisposableChecks.validate(this.upstream, d)) {
            this.upstream = d;
            // downstream receives this wrapper, so its dispose calls reach upstream through
            // dispose().
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        if (t == null) {
            // A null item cancels upstream before it is turned into an error.
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            // Re-checked under the lock, since a terminal signal may have landed after the
            // unlocked check.
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyList<>(4);
                    queue = q;
                }
                q.add(NotificationValue.next(t));
                return;
            }
            emitting = true;
        }

        // Called outside the lock so a slow downstream does not block other callers, who queue
        // their signals instead.
        downstream.onNext(t);

        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            ErrorHooks.report(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                // This call lost a race with another terminal signal, so the error is reported
                // globally instead of delivered.
                reportError = true;
            } else {
                reportError = false;
                if (emitting) {
                    // done is set at once so later signals stop, while the emitting thread
                    // delivers the queued error.
                    done = true;
                    AppendOnlyList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyList<Object>(4);
                        queue = q;
                    }
                    Object error = NotificationValue.error(t);
                    // With delayError the error is appended behind pending items; otherwise it is
                    // handed to setFirst.
                    if (delayError) {
                        q.add(error);
                    } else {
                        q.setFirst(error);
                    }
                    return;
                }
                done = true;
                // emitting stays true from here on, so no other thread delivers after this.
                emitting = true;
            }
        }
        if (reportError) {
            ErrorHooks.report(t);
            return;
        }

        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyList<Object>(4);
                    queue = q;
                }
                // The emitting thread delivers the queued complete signal when it drains.
                q.add(NotificationValue.complete());
                return;
            }
            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    public void drainQueue() {
        AppendOnlyList<Object> q;
        // Each pass takes the whole queue under the lock and drains it outside. emitting is
        // cleared only when no queue remains, and a true result from drainTo ends draining with
        // emitting left set.
        for (; ; ) {
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            if (q.drainTo(downstream)) {
                return;
            }
        }
    }
}
