/*
 * Error type for the rewarded-video flow, built on the base ad error. Shared instances cover a
 * load timeout (5001) and a rejected unit id (5011). A second constructor copies the code and
 * message from an SDK error.
 */
package app.ads.rewarded;

public class AdError2 extends adload.BasicAdError {
    public static final app.ads.rewarded.AdError2 AD_TIMEOUT = new app.ads.rewarded.AdError2(5001, "Ad timeout");
    public static final app.ads.rewarded.AdError2 INVALID_UNIT_ID;

    static {
        new app.ads.rewarded.AdError2(5002, "Ad invalid");
        new app.ads.rewarded.AdError2(5003, "Not fill");
        new app.ads.rewarded.AdError2(5010, "sdk is not initialize finished");
        INVALID_UNIT_ID = new app.ads.rewarded.AdError2(5011, "Invalid UnitId");
    }

    public AdError2(sdkcore.AdError error) {
        super(error.getErrorCode(), error.getErrorMessage());
    }

    public AdError2(int code, String message) {
        super(code, message);
    }
}
