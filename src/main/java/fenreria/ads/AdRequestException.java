/*
 * Wraps an ad failure as an IOException: the numeric code is resolved through AdError.fromCode,
 * and getMessage joins that error's text with the optional detail as "error: detail".
 */
package fenreria.ads;

import com.fenreria.sdk.AdError;

import java.io.IOException;

public class AdRequestException extends IOException {

    public final AdError error;
    public final String message;

    public AdRequestException(int errorCode, String message) {
        this.error = AdError.fromCode(errorCode);
        this.message = message;
    }

    @Override
    public String getMessage() {
        if (message == null) {
            return error.getMessage();
        }
        return error.getMessage() + ": " + this.message;
    }
}
