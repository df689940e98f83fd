/*
 * Log event for the start of rewarded video playback. Gson writes the four fields under the short
 * keys in their SerializedName annotations, and the event name and category are fixed strings.
 */
package fenreria.ads;

import com.google.gson.annotations.SerializedName;

public class RewardPlayBeginEvent extends BaseLogRequest {

    @SerializedName("source")
    private String source;
    @SerializedName("cri")
    private String criterion;
    @SerializedName("place")
    private String place;
    @SerializedName("sid")
    private String sessionId;

    public RewardPlayBeginEvent(String source, String criterion, String place, String sessionId) {
        this.source = source;
        this.criterion = criterion;
        this.place = place;
        this.sessionId = sessionId;
    }

    @Override
    public String getEventName() {
        return "rewardVideoPlayBegin";
    }

    @Override
    public String getEventCategory() {
        return "adflysdk_rewarded_video";
    }
}
