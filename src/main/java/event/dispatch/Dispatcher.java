/*
 * Registers a handler, run on the given executor, for events of one class.
 */
package event.dispatch;

import java.util.concurrent.Executor;

public interface Dispatcher {
    <T> void register(Class<T> eventClass, Executor executor, EventCallback<? super T> handler);
}
