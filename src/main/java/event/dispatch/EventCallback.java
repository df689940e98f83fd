package event.dispatch;

/**
 * Handles one delivered event.
 */
public interface EventCallback<T> {
    /**
     * One call per event; T fixes the event type this callback takes.
     */
    void handle(T event);
}
