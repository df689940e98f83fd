package sdkcore;

/**
 * An error the SDK reports to ad listeners: a code and its message.
 */
public interface AdError {
    /**
     * The code comes first; the message is its readable form.
     */
    int getErrorCode();
    String getErrorMessage();
}
