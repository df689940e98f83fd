/*
 * Immutable error value holding a numeric code and a message for interactive ads. It is exposed
 * through the AdError2 getters and formatted by toString.
 */
package ads.interactive;

import g6.AdError2;

/**
 * 错误信息
 */
public class InteractiveAdError implements AdError2 {

    /**
     * Shared error for an invalid unit id, code 5011, assigned once in the static block.
     */
    public final static InteractiveAdError INVALID_UNIT_ID;

    static {
        new InteractiveAdError(5001, "Ad timeout");
        new InteractiveAdError(5002, "Ad invalid");
        new InteractiveAdError(5003, "Not fill");
        new InteractiveAdError(5010, "sdk is not initialize finished");
        INVALID_UNIT_ID = new InteractiveAdError(5011, "Invalid UnitId");
    }


    public final int errorCode;
    public final String message;


    public InteractiveAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // For example, code 5011 yields "code: 5011, message: Invalid UnitId".
        return "code: " + errorCode
                + ", message: " + message;
    }

}
