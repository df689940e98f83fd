/*
 * Exposes web-page callable actions through methods tagged with JsbMethod: one reports the names
 * of all tagged public methods, and the rest read a url parameter and hand it to ChromeTabHelper
 * or WebPageLauncher, answering through the request's callback with success or error code -1. Each
 * open action does nothing, and sends no callback at all, when the request has no Activity.
 */
package fenreria.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.JsonObject;

import jsbridge.JsBridgeModule;
import jsbridge.JsbCallback;
import jsbridge.JsbMethod;
import jsbridge.JsbRequest;
import jsbridge.JsbResult;
import sdk.WebPageLauncher;

import java.lang.reflect.Method;

public class JsBridgeHandler extends JsBridgeModule {
    @JsbMethod(name = "getSupportJsb", permission = 0L)
    public void listSupportedJsb(JsbRequest request) {
        JsonObject data = new JsonObject();
        StringBuilder jsbList = new StringBuilder();
        // getMethods returns public methods including inherited ones, in no order Java guarantees,
        // so the list follows whatever order reflection yields; a method only counts if it is
        // public and carries the annotation.
        for (Method method : getClass().getMethods()) {
            JsbMethod annotation = method.getAnnotation(JsbMethod.class);
            if (annotation != null) {
                String jsbName = annotation.name();
                // Commas go between names only, so two tagged methods yield text such as
                // "getSupportJsb,openChromeTab" with no trailing comma.
                if (jsbList.length() > 0) {
                    jsbList.append(",");
                }
                jsbList.append(jsbName);
            }
        }
        data.addProperty("jsbList", jsbList.toString());
        request.getCallback().onResult(JsbResult.success(data));
    }

    @JsbMethod(name = "openChromeTab", permission = 0L)
    public void openChromeTabJsb(JsbRequest request) {
        Activity activity = request.getActivity();
        if (activity != null) {
            // A missing url falls back to the null default, which TextUtils.isEmpty treats the
            // same as an empty string.
            String url = JsonUtils.optString(request.getParams(), "url", null);
            if (TextUtils.isEmpty(url)) {
                request.getCallback().onResult(JsbResult.error(-1, "url is empty."));
            } else if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                ChromeTabHelper.getInstance(activity).open(activity, url);
                request.getCallback().onResult(JsbResult.success(null));
            } else {
                request.getCallback().onResult(JsbResult.error(-1, "open error."));
            }
        }
    }

    @JsbMethod(name = "openDeeplink", permission = 0L)
    public void openDeeplinkJsb(JsbRequest request) {
        Activity activity = request.getActivity();
        if (activity != null) {
            String url = JsonUtils.optString(request.getParams(), "url", null);
            if (TextUtils.isEmpty(url)) {
                request.getCallback().onResult(JsbResult.error(-1, "url is empty."));
            } else {
                // The url is passed as both link arguments; a false return from the launcher
                // becomes the error reply.
                boolean result = WebPageLauncher.openDeeplink(activity, url, url, -1);
                JsbCallback callback = request.getCallback();
                if (result) {
                    callback.onResult(JsbResult.success(null));
                } else {
                    callback.onResult(JsbResult.error(-1, "open error."));
                }
            }
        }
    }

    @JsbMethod(name = "openMarket", permission = 0L)
    public void openMarketJsb(JsbRequest request) {
        Activity activity = request.getActivity();
        if (activity != null) {
            String url = JsonUtils.optString(request.getParams(), "url", null);
            if (TextUtils.isEmpty(url)) {
                request.getCallback().onResult(JsbResult.error(-1, "url is empty."));
            } else {
                // Same shape as openDeeplink, using the launcher's market path with the url in
                // both arguments.
                boolean result = WebPageLauncher.openMarket(activity, url, url);
                JsbCallback callback = request.getCallback();
                if (result) {
                    callback.onResult(JsbResult.success(null));
                } else {
                    callback.onResult(JsbResult.error(-1, "open error."));
                }
            }
        }
    }

    @JsbMethod(name = "openUrlOutSide", permission = 0L)
    public void openUrlOutsideJsb(JsbRequest request) {
        Activity activity = request.getActivity();
        if (activity != null) {
            String url = JsonUtils.optString(request.getParams(), "url", null);
            if (TextUtils.isEmpty(url)) {
                request.getCallback().onResult(JsbResult.error(-1, "url is empty."));
            } else {
                // The launcher's boolean decides success or error, as in the other open actions.
                boolean result = WebPageLauncher.openUrlOutside(activity, url, false);
                JsbCallback callback = request.getCallback();
                if (result) {
                    callback.onResult(JsbResult.success(null));
                } else {
                    callback.onResult(JsbResult.error(-1, "open error."));
                }
            }
        }
    }
}
