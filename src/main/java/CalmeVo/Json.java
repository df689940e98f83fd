package CalmeVo;

import com.badlogic.gdx.utils.JsonWriter;

public class Json {
    /**
     * The object's public fields as plain JSON.
     */
    public static String ToJsonData(Object object) {
        // The json output type quotes every name, which gives standard JSON.
        return new com.badlogic.gdx.utils.Json(JsonWriter.OutputType.json).toJson(object);
    }
}
