package sdkcore;

/**
 * Told once the SDK has finished initializing.
 */
public interface InitListener {
    /**
     * Always called on the main thread.
     */
    void onInitialized();
}
