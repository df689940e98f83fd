package collection;

/**
 * A queue that hands values between threads; poll returns null when nothing is queued.
 */
public interface ConcurrentQueue<T> {
    boolean offer(T value);

    /**
     * null means the queue is empty, so a queued null cannot be told apart from an empty queue.
     */
    T poll();

    boolean isEmpty();

    void clear();
}
