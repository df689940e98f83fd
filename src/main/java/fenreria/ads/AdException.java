package fenreria.ads;

/**
 * An SDK failure with its error code.
 */
public class AdException extends Exception {
    /**
     * The SDK's error code, kept apart from the message so callers can branch on it.
     */
    public final int code;

    public AdException(int code, String message) {
        super(message);
        this.code = code;
    }
}
