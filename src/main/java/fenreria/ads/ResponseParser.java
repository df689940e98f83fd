/*
 * Parses the body as JSON, walks down one object member per path key, and maps the element reached
 * onto the type with Gson, whose field names follow lower-case-with-underscores.
 */
package fenreria.ads;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Reads the ad server's JSON answer into the given type, from the member the path names.
 */
public class ResponseParser<T> {
    public static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public final Class<T> type;
    public final String[] path;

    public ResponseParser(Class<T> type, String... path) {
        this.type = type;
        this.path = path;
    }

    public T parse(String body) {
        JsonElement element = JsonParser.parseString(body);
        for (String key : path) {
            // Each step needs a JSON object; an empty path maps the whole body, and e.g. path
            // "data", "ads" reads body.data.ads.
            element = element.getAsJsonObject().get(key);
        }
        return GSON.fromJson(element, type);
    }
}
