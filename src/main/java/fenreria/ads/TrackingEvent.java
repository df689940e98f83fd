/*
 * Base for analytics events. Each subclass names its module and event, and toJson wraps those
 * names and the creation time around a Gson dump of the subclass's fields. The field dump is
 * stored as a JSON string under "data", not as a nested object.
 */
package fenreria.ads;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class TrackingEvent {
    /**
     * Field names are converted to snake case, so a field named adId is written as ad_id.
     */
    public static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    /**
     * The field is transient, so it is left out of the "data" dump and appears only as eventMs.
     */
    public final transient long timestampMs;

    public TrackingEvent() {
        timestampMs = System.currentTimeMillis();
    }

    public abstract String getModule();

    public abstract String getEvent();

    public JsonElement toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("module", getModule());
        jsonObject.addProperty("event", getEvent());
        jsonObject.addProperty("eventMs", timestampMs);
        jsonObject.addProperty("data", GSON.toJsonTree(this).toString());
        return jsonObject;
    }
}
