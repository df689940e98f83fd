/*
 * Log request for one rewarded-video load, with fixed event name and category strings, carrying
 * the wid and a LoadResult of success flag, error code, message and duration.
 */
package fenreria.ads;

import com.google.gson.annotations.SerializedName;

public class RewardVideoLoadLog extends BaseLogRequest {

    @SerializedName("wid")
    private String wid;
    @SerializedName("result")
    private LoadResult result;

    public RewardVideoLoadLog(String wid, LoadResult result) {
        this.wid = wid;
        this.result = result;
    }

    @Override
    public String getEventName() {
        return "rewardVideoLoad";
    }

    @Override
    public String getEventCategory() {
        return "adflysdk_rewarded_video";
    }


    public static class LoadResult {

        @SerializedName("success")
        private boolean success;
        @SerializedName("error")
        private int error;
        @SerializedName("msg")
        private String msg;
        @SerializedName("duration")
        private float duration;


        /**
         * Leaves success false, error 0, msg null and duration 0.
         */
        public LoadResult() {

        }
        public LoadResult(boolean b, int error, String msg, long timed) {
            this.success = b;
            this.error = error;
            this.msg = msg;
            // Takes milliseconds and stores seconds: 1500 becomes 1.5f.
            this.duration = (float) (timed / 1000.0);
        }

    }
}
