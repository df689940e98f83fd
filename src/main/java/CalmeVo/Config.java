package CalmeVo;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the game sets at run time and reads elsewhere, by key.
 */
public class Config {
    public static Config i = new Config();
    private final Map<String, Object> values = new HashMap<>();

    public void SetValue(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The value set under the key, or the default when none was set.
     */
    @SuppressWarnings("unchecked")
    public <T> T GetValue(String key, T defaultValue) {
        // containsKey, so a key set to null gives null, not the default.
        if (!values.containsKey(key)) return defaultValue;
        // Unchecked: a value of another type fails with ClassCastException where the caller uses
        // it.
        return (T) values.get(key);
    }
}
