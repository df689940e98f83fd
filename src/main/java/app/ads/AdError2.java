/*
 * Immutable ad error carrying a numeric code and message, exposed through the adcommon.AdError
 * interface.
 */
package app.ads;

public class AdError2 implements adcommon.AdError {
    public final int errorCode;
    public final String message;

    public AdError2(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String toString() {
        // For code 3 and message "timeout" this yields "code: 3, message: timeout".
        return "code: " + this.errorCode + ", message: " + this.message;
    }
}
