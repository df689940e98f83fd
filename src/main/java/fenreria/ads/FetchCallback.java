package fenreria.ads;

/**
 * Told the result of one request to the ad server: the parsed answer, or the error code, message
 * and raw answer.
 */
public interface FetchCallback<T> {
    void onFailed(int errorCode, String errorMessage, String rawResponse);
    /**
     * Receives the answer already parsed into T.
     */
    void onSuccess(T response);
}
