package fenreria.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for the ad SDK's server (api.videosdk.example), which this machine cannot reach: a
 * rewarded-video request is answered with a plain rewarded video, a preload with no ads and the
 * feedback list empty; any other path is not found. The answer goes through the caller's parser
 * to its callback on the main thread, unless the request is cancelled first.
 */
public class HttpClient {
    public static final String REWARDED_VIDEO = "{\"code\":0,\"data\":{\"success\":true,\"source\":\"ssp\",\"ad\":"
            + "{\"type\":\"ssp\",\"styleid\":\"1\",\"admnative\":{\"assets\":["
            + "{\"id\":1,\"data\":{\"text\":\"Rewarded video\"}},"
            + "{\"id\":6,\"data\":{\"url\":\"https://api.videosdk.example/video/rewarded.mp4\",\"w\":1280,\"h\":720,\"duration\":15}}],"
            + "\"link\":{\"url\":\"https://api.videosdk.example/\"}}}}}";
    public static final String PRELOAD = "{\"ads\":[],\"config\":{\"width\":0,\"height\":1,\"padding\":0,\"visible\":true}}";
    public static final String FEEDBACK = "{\"code\":0,\"data\":[]}";

    public static <T> CancelableRequest get(String url, Map<String, String> params, ResponseParser<T> parser, FetchCallback<T> callback) {
        return answer(url, parser, callback);
    }

    public static <T> CancelableRequest post(String url, String body, ResponseParser<T> parser, FetchCallback<T> callback) {
        return answer(url, parser, callback);
    }

    public static <T> CancelableRequest answer(String url, final ResponseParser<T> parser, final FetchCallback<T> callback) {
        final String body;
        if (url.endsWith("/advert/rewarded_video")) {
            body = REWARDED_VIDEO;
        } else if (url.endsWith("/advert/preload")) {
            body = PRELOAD;
        } else if (url.endsWith("/api/feedback/content/list")) {
            body = FEEDBACK;
        } else {
            body = null;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable reply = () -> {
            if (body == null) {
                callback.onFailed(404, "Not Found", null);
                return;
            }
            T response;
            try {
                response = parser.parse(body);
            } catch (Exception e) {
                callback.onFailed(-1000, e.getMessage(), body);
                return;
            }
            callback.onSuccess(response);
        };
        handler.post(reply);
        return () -> handler.removeCallbacks(reply);
    }
}
