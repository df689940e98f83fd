package com.fenreria.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The creative class for each style id the server names.
 */
public class AdStyleRegistry {
    public static final Map<String, Class<? extends AdObject>> styles = new HashMap<>();

    static {
        styles.put("1", RewardedVideo1AdObject.class);
        styles.put("201", RewardedVideo201AdObject.class);
    }

    public static Class<? extends AdObject> getAdClass(String styleId) {
        // A null or unknown style id gives null, so callers must handle a style that has no class.
        return styleId == null ? null : styles.get(styleId);
    }
}
