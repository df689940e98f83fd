/*
 * Collects the standard fields sent with an ad request into a mutable map, with the target URL
 * rewritten through the host mapping. Callers add or override fields with put, then serialise the
 * map either as a JsonObject or as a map of strings.
 */
package fenreria.ads;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import sdkcore.AdSdk;
import sdk.HostMapping;
import sdk.SdkInfo;
import sdk.UidProvider;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public final Map<String, Object> params;
    public final String url;

    public RequestParams(String url) {
        Map<String, Object> map = new HashMap<>();
        this.params = map;
        this.url = resolveUrl(url);
        // Device and SDK fields are always present; uid and appversion need a context, and
        // publisher_flag and country_code are added only when SdkInfo holds them.
        map.put("network", NetworkUtils2.getNetworkType(AdSdk.getInstance().getContext()));
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("device_model", Build.MODEL);
        // Milliseconds since the epoch, stored as a Long so toJsonObject emits it as a number.
        map.put("utc", Long.valueOf(System.currentTimeMillis()));
        map.put("version", SdkInfo.get().sdkVersion);
        map.put("app_ver", SdkInfo.get().sdkVersion);
        map.put("client", SdkInfo.get().client);
        map.put("os_ver", SdkInfo.get().client);
        map.put("flavor", "adflysdk");
        map.put("product", "adflysdk");
        map.put("advertiser_id", SdkInfo.get().advertiserId);
        map.put("platform", "android");
        Context context = AdSdk.getInstance().getContext();
        if (context != null) {
            map.put("uid", UidProvider.getUid(context));
            String name = null;
            try {
                name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
            if (name != null) {
                map.put("appversion", name);
            }
        }
        if (SdkInfo.get().publisherFlag != null) {
            map.put("publisher_flag", SdkInfo.get().publisherFlag);
        }
        if (SdkInfo.get().countryCode != null) {
            map.put("country_code", SdkInfo.get().countryCode);
        }
    }

    public static String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        // A null mapping means the host has no replacement and the url is used unchanged.
        String mapping = HostMapping.getInstance().mapHost(url);
        if (mapping == null) {
            return url;
        }
        try {
            // Only the first occurrence of the host text is replaced, normally the host right
            // after the scheme; the host is read as a regular expression, where each dot matches
            // any character. A url that URL cannot parse is returned unchanged.
            return url.replaceFirst(new URL(url).getHost(), mapping);
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        for (Map.Entry<String, Object> entry : this.params.entrySet()) {
            // Only strings, characters, booleans, numbers and JsonElements are copied; null values
            // and any other type are left out without error.
            if (entry.getValue() instanceof String) {
                jsonObject.addProperty(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Character) {
                jsonObject.addProperty(entry.getKey(), (Character) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                jsonObject.addProperty(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Number) {
                jsonObject.addProperty(entry.getKey(), (Number) entry.getValue());
            } else if (entry.getValue() instanceof JsonElement) {
                jsonObject.add(entry.getKey(), (JsonElement) entry.getValue());
            }
        }
        return jsonObject;
    }

    public RequestParams put(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public Map<String, String> toStringMap() {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : this.params.entrySet()) {
            // Null values are skipped; every other value becomes its toString text, so a
            // JsonElement turns into its JSON text.
            if (entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return result;
    }

    public String getUrl() {
        return this.url;
    }
}
