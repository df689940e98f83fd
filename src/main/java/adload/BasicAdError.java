/*
 * An AdError whose code and message are set once in the constructor and then only read.
 */
package adload;

import sdkcore.AdError;

/**
 * An ad error with a fixed code and message.
 */
public class BasicAdError implements AdError {
    public final int errorCode;
    public final String errorMessage;

    public BasicAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * For example, code 3 with message timeout prints as AdError(code=3, message=timeout).
     */
    public String toString() {
        return "AdError(code=" + errorCode + ", message=" + errorMessage + ")";
    }
}
