/*
 * Log request recording how showing a rewarded video for one placement ended, serialized with keys
 * "wid" and "result" and filed under its own event and storage names.
 */
package fenreria.ads;

import com.google.gson.annotations.SerializedName;

public class RewardVideoShowEvent extends BaseLogRequest {
    @SerializedName("wid")
    private String placementId;
    @SerializedName("result")
    private RewardResult result;

    public RewardVideoShowEvent(String placementId, RewardResult result) {
        this.placementId = placementId;
        this.result = result;
    }

    @Override
    public String getEventName() {
        return "rewardVideoShow";
    }

    @Override
    public String getStorageName() {
        return "adflysdk_rewarded_video";
    }

    public static class RewardResult {
        @SerializedName("success")
        private boolean success;
        @SerializedName("error")
        private int errorCode;
        @SerializedName("msg")
        private String message;
        @SerializedName("duration")
        private float durationSeconds;

        /**
         * Leaves every field at its default: false, 0, null and 0.0.
         */
        public RewardResult() {
        }

        public RewardResult(boolean success, int errorCode, String message, long durationMillis) {
            this.success = success;
            this.errorCode = errorCode;
            this.message = message;
            // Milliseconds become seconds as a float; dividing by 1000d keeps the fraction, e.g.
            // 1500 ms gives 1.5 rather than 1.
            this.durationSeconds = (float) (durationMillis / 1000d);
        }
    }
}
