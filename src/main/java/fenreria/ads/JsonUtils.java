/*
 * Static helpers that read one optional value from a Gson JsonObject, falling back to a default or
 * null instead of throwing.
 */
package fenreria.ads;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JsonUtils {

    /**
     * A value that cannot convert, such as "abc" or JSON null, is caught and yields defaultValue;
     * obj itself must not be null.
     */
    public static int optInt(JsonObject obj, String key, int defaultValue) {
        if (!obj.has(key)) return defaultValue;
        try {
            return obj.get(key).getAsInt();
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Unlike the others it accepts a null obj but skips the has check, so a missing key or a
     * non-object value is caught and gives null.
     */
    public static JsonObject optObject(JsonObject obj, String key) {
        if (obj == null) return null;
        try {
            return obj.get(key).getAsJsonObject();
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String optString(JsonObject obj, String key, String defaultValue) {
        if (!obj.has(key)) return defaultValue;
        try {
            return obj.get(key).getAsString();
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static boolean optBoolean(JsonObject obj, String key, boolean defaultValue) {
        if (!obj.has(key)) return defaultValue;
        try {
            return obj.get(key).getAsBoolean();
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * An element that cannot be read as a string makes the whole result null, not a partial array;
     * an empty array gives length 0.
     */
    public static String[] optStringArray(JsonObject obj, String key) {
        if (!obj.has(key)) return null;
        try {
            JsonArray array = obj.get(key).getAsJsonArray();
            String[] data = new String[array.size()];
            for (int i = 0; i < array.size(); i++) {
                data[i] = array.get(i).getAsString();
            }
            return data;
        } catch (Exception ignored) {
        }
        return null;
    }
}
