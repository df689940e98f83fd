/*
 * Log event carrying the result of SDK initialization: success flag, status code, message and raw
 * response, serialized by Gson under their annotated keys. It reports under the same category
 * string as the rewarded video event.
 */
package fenreria.ads;

import com.google.gson.annotations.SerializedName;

public class SdkInitEvent extends BaseLogRequest {

    @SerializedName("success")
    private boolean success;
    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String message;
    @SerializedName("response")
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
