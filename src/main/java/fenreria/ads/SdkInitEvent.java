package fenreria.ads;

import ef.c_2;

/**
 * Log event for the result of SDK initialization. It uses the same category string as
 * RewardPlayBeginEvent, so both are reported under one category.
 */
public class SdkInitEvent extends BaseLogRequest {

    @c_2("success")
    private boolean success;
    @c_2("status")
    private int status;
    @c_2("msg")
    private String message;
    @c_2("response")
    private String response;

    public SdkInitEvent(boolean success, int status, String message, String response) {
        this.success = success;
        this.status = status;
        this.message = message;
        this.response = response;
    }

    @Override
    public String getEventName() {
        return "sdkInitialization";
    }

    @Override
    public String getEventCategory() {
        return "adflysdk_rewarded_video";
    }
}
