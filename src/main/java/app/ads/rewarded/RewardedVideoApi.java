/*
 * Builds the HTTP requests for the rewarded-video flow: a feedback list from the configured API
 * host, an ad fetch posted as JSON, and a preload query. Each request parses its response with
 * ResponseParser and returns the cancellable request to the caller.
 */
package app.ads.rewarded;

import android.text.TextUtils;

import fenreria.ads.CancelableRequest;
import fenreria.ads.FetchCallback;
import fenreria.ads.HttpClient;
import fenreria.ads.PreloadResponse;
import fenreria.ads.RequestParams;
import fenreria.ads.ResponseParser;

import com.fenreria.sdk.AdResponse;

import sdkcore.SdkSettings;

public class RewardedVideoApi {

    public static CancelableRequest fetchFeedback(FetchCallback<FeedbackItem[]> callback) {
        String host = SdkSettings.getInstance().apiHost;
        // With no host configured, no request is sent and null is returned, so callers must handle
        // a null request.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String url = "https://" + host + "/api/feedback/content/list";
        RequestParams requestParams = new RequestParams(url);
        // Parsed from the "data" field as an array of FeedbackItem.
        return HttpClient.get(requestParams.getUrl(), requestParams.toStringMap(), new ResponseParser<>(FeedbackItem[].class, new String[]{"data"}), callback);
    }

    public static CancelableRequest fetchRewardedVideo(String wid, FetchCallback<AdResponse> callback) {
        RequestParams requestParams = new RequestParams("https://api.videosdk.example/advert/rewarded_video").put("source", "self");
        // A non-numeric wid is dropped silently and the request still goes out. For example, "12"
        // sends wid 12, while "12a" sends no wid.
        if (!TextUtils.isEmpty(wid)) {
            try {
                requestParams.put("wid", Integer.parseInt(wid));
            } catch (Exception unused) {
            }
        }

        // Sent as a JSON body parsed from "data", unlike the other two requests, which pass their
        // parameters as a string map on a GET.
        return HttpClient.post(requestParams.getUrl(), requestParams.toJsonObject().toString(), new ResponseParser<>(AdResponse.class, new String[]{"data"}), callback);
    }

    public static CancelableRequest preloadRewardedVideo(String wid, FetchCallback<PreloadResponse> callback) {
        RequestParams requestParams = new RequestParams("https://api.videosdk.example/advert/preload");
        if (!TextUtils.isEmpty(wid)) {
            try {
                requestParams.put("wid", Integer.parseInt(wid));
            } catch (Exception unused) {
            }
        }
        // Parsed from the whole body, with no field path.
        return HttpClient.get(requestParams.getUrl(), requestParams.toStringMap(), new ResponseParser<>(PreloadResponse.class), callback);
    }
}
