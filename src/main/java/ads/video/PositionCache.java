/*
 * Holds a fixed string key and a map from strings to longs; clearTimes empties the map and keeps
 * the key.
 */
package ads.video;

import java.util.HashMap;
import java.util.Map;

public class PositionCache {
    public final Map<String, Long> cache = new HashMap<>();

    public final String key;

    public PositionCache(String key) {
        this.key = key;
    }

    public void clearTimes() {
        cache.clear();
    }
}
