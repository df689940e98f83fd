/*
 * Sends VAST tracking pings. Each entry point picks a list of URLs, either from an event-to-URL
 * map or from a VastAd, and every non-empty URL is posted with no form data through
 * HttpRequests.postForm. A null map, ad or list ends the call silently, while empty URLs are
 * logged as errors and skipped. Nothing is returned to the caller, so a failed ping is only
 * logged.
 */
package fenreria.ads;

import android.text.TextUtils;

import com.fenreria.sdk.TrackingEvent;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import vg.k_2;
import xg.a_2;

public class VastReporter {

    /**
     * Each event helper passes its TrackingEvent key to reportEventUrls. A map without that key
     * reports nothing, because get returns null.
     */
    public static void reportStart(HashMap<TrackingEvent, List<String>> eventsTrackers) {
        reportEventUrls(eventsTrackers, TrackingEvent.start);
    }

    public static void reportMidpoint(HashMap<TrackingEvent, List<String>> eventsTrackers) {
        reportEventUrls(eventsTrackers, TrackingEvent.midpoint);
    }

    public static void reportFirstQuartile(HashMap<TrackingEvent, List<String>> eventsTrackers) {
        reportEventUrls(eventsTrackers, TrackingEvent.firstQuartile);
    }

    public static void reportThirdQuartile(HashMap<TrackingEvent, List<String>> eventsTrackers) {
        reportEventUrls(eventsTrackers, TrackingEvent.thirdQuartile);
    }

    public static void reportComplete(HashMap<TrackingEvent, List<String>> eventsTrackers) {
        reportEventUrls(eventsTrackers, TrackingEvent.complete);
    }

    public static void reportSkip(HashMap<TrackingEvent, List<String>> eventsTrackers) {
        reportEventUrls(eventsTrackers, TrackingEvent.skip);
    }

    public static void reportMute(HashMap<TrackingEvent, List<String>> eventsTrackers) {
        reportEventUrls(eventsTrackers, TrackingEvent.mute);
    }

    public static void reportUnmute(HashMap<TrackingEvent, List<String>> eventsTrackers) {
        reportEventUrls(eventsTrackers, TrackingEvent.unmute);
    }

    public static void reportCloseLinear(HashMap<TrackingEvent, List<String>> eventsTrackers) {
        reportEventUrls(eventsTrackers, TrackingEvent.closeLinear);
    }

    public static void reportResume(HashMap<TrackingEvent, List<String>> eventsTrackers) {
        reportEventUrls(eventsTrackers, TrackingEvent.resume);
    }

    public static void reportPause(HashMap<TrackingEvent, List<String>> eventsTrackers) {
        reportEventUrls(eventsTrackers, TrackingEvent.pause);
    }

    /**
     * Only the ad is null-checked here; a null list from getCreativeViewUrls is then ignored by
     * reportUrls.
     */
    public static void reportCreativeView(VastAd vastAd) {
        if (vastAd == null) return;
        reportUrls(vastAd.getCreativeViewUrls());
    }

    public static void reportImpression(VastAd vastAd) {
        if (vastAd == null || vastAd.getImpression() == null) return;
        reportUrls(vastAd.getImpression().getUrls());
    }

    public static void reportUrlList(List<String> urls) {
        if (urls == null) return;
        reportUrls(urls);
    }

    public static void reportClickTrackers(VastAd vastAd) {
        if (vastAd == null) return;
        reportUrls(vastAd.getClickTrackingUrls());
    }

    public static void reportEventUrls(HashMap<TrackingEvent, List<String>> eventsTrackers, TrackingEvent eventName) {
        if (eventsTrackers == null) return;

        reportUrls(eventsTrackers.get(eventName));
    }

    public static void reportUrls(Collection<String> urls) {
        if (urls == null) return;
        for (String url : urls) {
            reportUrl(url);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a null entry in a URL list is logged and
     * skipped rather than sent.
     */
    public static void reportUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            VastLog.logError("VastReporter", "report null url");
            return;
        }

        VastLog.logDebug("VastReporter", "report url = " + url);

        sendRequest(url);
    }

    /**
     * The chain is given ThreadPools.getDispatcher() and a_2.a(). The success callback checks the
     * status code, and the error callback logs the URL with the exception message.
     */
    public static void sendRequest(final String url) {
        k_2.c(HttpRequests.postForm(url, null))
                .k(ThreadPools.getDispatcher())
                .h(a_2.a())
                .i(response -> checkResponse(response), throwable -> logError(url, throwable));
    }

    /**
     * Any status other than 200 is logged, including other 2xx codes such as 204; the body is not
     * read.
     */
    public static void checkResponse(HttpRequest.Response response) {
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            VastLog.logError("VastReporter", "report error : status = " + response.statusCode);
        }
    }

    /**
     * When getMessage returns null, string concatenation makes the log line end with "null".
     */
    public static void logError(String url, Throwable throwable) {
        VastLog.logError("VastReporter", "report error: " + url + "\n" + throwable.getMessage());
    }

}
