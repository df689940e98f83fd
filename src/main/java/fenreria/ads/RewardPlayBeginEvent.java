package fenreria.ads;

import ef.c_2;

/**
 * Log event for the start of rewarded video playback. Fields are stored as given, nulls included,
 * with no checks.
 */
public class RewardPlayBeginEvent extends BaseLogRequest {

    @c_2("source")
    private String source;
    @c_2("cri")
    private String criterion;
    @c_2("place")
    private String place;
    @c_2("sid")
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
