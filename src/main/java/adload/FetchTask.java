package adload;

/**
 * A fetch in flight that can be called off.
 */
public interface FetchTask {
    /**
     * Calls off a fetch that is still in flight.
     */
    void cancel();
}
