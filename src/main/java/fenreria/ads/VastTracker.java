/*
 * Sends the VAST tracking pings of one ad through VastReporter and records in TrackingState which
 * ones have gone out. Event URL lists are taken lazily from the VastAd and cached in the public
 * fields. reportProgress takes the playback position and duration in milliseconds, the same unit
 * as the offsets. It fires each progress offset once and each quartile once, and reportComplete is
 * guarded the same way, while the other report methods send their pings on every call.
 */
package fenreria.ads;

import android.text.TextUtils;

import com.fenreria.sdk.TrackingEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VastTracker {
    /**
     * May be null; getEventUrls and getProgressEvents then return null.
     */
    public final VastAd adContent;
    public final TrackingState state;
    /**
     * Keyed by offset strings, either percentages like "25%" or h:m:s timestamps, each mapped to
     * its URL list.
     */
    public HashMap<String, List<String>> progressUrls;
    public HashMap<TrackingEvent, List<String>> eventUrls;


    public VastTracker(TrackingState trackingState, VastAd vastAd) {
        state = trackingState;
        adContent = vastAd;
    }

    /**
     * Turns "h:m:s" or "h:m:s.f" into milliseconds, e.g. "00:01:05.250" gives 65 × 1000 + 250 =
     * 65250; the part after the dot is read as a plain millisecond count, so "00:00:01.5" gives
     * 1005. Empty input, another number of parts or a non-numeric part gives 0.
     */
    public static long parseTimestampMillis(String s) {
        if (TextUtils.isEmpty(s)) return 0;

        long time = 0L;
        String[] arr = s.split(":");
        if (arr.length == 3) {
            try {
                int h = Integer.parseInt(arr[0].trim());
                int m = Integer.parseInt(arr[1].trim());
                if (arr[2].contains(".")) {
                    int sec = Integer.parseInt(arr[2].split("\\.")[0].trim());
                    int ms = Integer.parseInt(arr[2].split("\\.")[1].trim());
                    time = (h * 3600 + m * 60 + sec) * 1000 + ms;
                } else {
                    int sec = Integer.parseInt(arr[2].trim());
                    time = (h * 3600 + m * 60 + sec) * 1000;
                }
            } catch (NumberFormatException e) {
                // a malformed timestamp yields 0
            }
        }
        return time;
    }

    public final HashMap<TrackingEvent, List<String>> getEventUrls() {
        // With no ad the result stays null on every call.
        if (eventUrls == null && adContent != null) {
            eventUrls = adContent.getTrackingEvents();
        }
        return eventUrls;
    }

    public final Map<Long, String> getProgressEvents(long duration) {
        if (progressUrls == null) {
            if (adContent == null || adContent.getOffsetTrackingEvents() == null) return null;
            // Cached after the first lookup; while the ad has no progress entry it stays null and
            // the lookup repeats.
            progressUrls = (HashMap) adContent.getOffsetTrackingEvents().get(TrackingEvent.progress);
        }
        if (progressUrls == null) return null;

        // Offsets are built once per state, so the duration from the first call fixes percentage
        // offsets and later durations are ignored.
        if (state.getProgressOffsets() == null) {
            state.setProgressOffsets(new HashMap<Long, String>());

            for (String p : progressUrls.keySet()) {
                long skipTime = 0L;
                if (p.contains("%")) {
                    try {
                        float progressPercent = Float.parseFloat(p.replace("%", "").trim());
                        // For example "25%" of 20000 ms gives 5000 ms.
                        skipTime = (int) (duration * (float) (progressPercent / 100.0));
                    } catch (NumberFormatException e) {
                        // a malformed percentage keeps offset 0
                    }
                } else {
                    skipTime = parseTimestampMillis(p);
                }

                // Two strings that resolve to the same millisecond share one key, so only the
                // later one is kept and fired.
                state.getProgressOffsets().put(skipTime, p);
            }
        }

        return state.getProgressOffsets();
    }

    public void reportProgress(long current, long duration) {
        Map<Long, String> events = getProgressEvents(duration);
        if (events != null) {
            // Copying the keys first lets entries be removed inside the loop without a
            // ConcurrentModificationException.
            Long[] keys = events.keySet().toArray(new Long[0]);
            for (Long k : keys) {
                // An offset of 0, including every unparsable one, never fires; any other fires
                // once current passes it and is then removed from the shared state.
                if (k > 0 && current > k) {
                    String p = events.remove(k);
                    LogUtil.debug("AdVastVideoListener", "report progress: " + p);
                    VastReporter.reportUrls(progressUrls.get(p));
                }
            }
        }

        // With duration 0 the ratio is infinite for any positive position, so all three quartiles
        // fire, while 0/0 is NaN and fires none.
        float progress = ((float) current) / duration;
        // The checks are independent, so a jump from 10% to 80% reports first quartile, midpoint
        // and third quartile in one call, in that order.
        if (progress >= 0.25) {
            if (state != null && !state.isFirstQuartileReported()) {
                LogUtil.debug("AdVastVideoListener", "report first quartile");
                VastReporter.reportFirstQuartile(getEventUrls());
                state.setFirstQuartileReported(true);
            }
        }
        if (progress >= 0.5) {
            if (state != null && !state.isMidpointReported()) {
                LogUtil.debug("AdVastVideoListener", "report midpoint");
                VastReporter.reportMidpoint(getEventUrls());
                state.setMidpointReported(true);
            }
        }
        if (progress >= 0.75) {
            if (state != null && !state.isThirdQuartileReported()) {
                LogUtil.debug("AdVastVideoListener", "report third quartile");
                VastReporter.reportThirdQuartile(getEventUrls());
                state.setThirdQuartileReported(true);
            }
        }

    }

    public void reportClick() {
        LogUtil.debug("AdVastVideoListener", "report click");
        VastReporter.reportClickTrackers(adContent);
    }

    public void reportCloseLinear() {
        LogUtil.debug("AdVastVideoListener", "report closeLinear");
        VastReporter.reportCloseLinear(getEventUrls());
    }

    public void reportComplete() {
        if (state != null && !state.isCompleteReported()) {
            LogUtil.debug("AdVastVideoListener", "report complete");
            VastReporter.reportComplete(getEventUrls());
            state.setCompleteReported(true);
        }
    }

    public void reportPlayError() {
        LogUtil.error("AdVastVideoListener", "report play error");
        VastReporter.reportError(adContent);
    }

    public void reportMute() {
        LogUtil.debug("AdVastVideoListener", "report mute");
        VastReporter.reportMute(getEventUrls());
    }

    public void reportPause() {
        LogUtil.debug("AdVastVideoListener", "report pause");
        VastReporter.reportPause(getEventUrls());
    }

    public void reportResume() {
        LogUtil.debug("AdVastVideoListener", "report resume");
        VastReporter.reportResume(getEventUrls());
    }

    public void reportSkip() {
        LogUtil.debug("AdVastVideoListener", "report skip");
        VastReporter.reportSkip(getEventUrls());
    }

    public void reportUnmute() {
        LogUtil.debug("AdVastVideoListener", "report unmute");
        VastReporter.reportUnmute(getEventUrls());
    }

    /**
     * Impression and start are sent together and nothing guards them, so each call repeats both.
     */
    public void reportImpression() {
        LogUtil.debug("AdVastVideoListener", "report imp");
        VastReporter.reportImpression(adContent);

        LogUtil.debug("AdVastVideoListener", "report start");
        VastReporter.reportStart(getEventUrls());
    }
}
