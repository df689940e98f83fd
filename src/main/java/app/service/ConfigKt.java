/*
 * Static facade that forwards typed config lookups unchanged: getDefaultInt and getStringParam to
 * ConfigSource, the rest to ConfigParser. It holds no state and adds no checks, so defaults, range
 * limits and parsing all come from those classes.
 */
package app.service;

public final class ConfigKt
{
    public static final int getDefaultInt() { return ConfigSource.getDefaultInt(); }

    public static final String getStringParam(String key) { return ConfigSource.getString(key); }

    public static final String getStringParamOr(String key, String defaultValue) { return ConfigParser.getString(key, defaultValue); }

    public static final boolean getBoolParam(String key, boolean defaultValue) { return ConfigParser.getBoolean(key, defaultValue); }

    /**
     * mask and marker reach ConfigParser.getIntDefault untouched, along with min, max and
     * defaultValue; what they mean is decided there.
     */
    public static int getIntParamWithDefault(
            String key,
            int min,
            int max,
            int defaultValue,
            int mask,
            Object marker)
    {
        return ConfigParser.getIntDefault(key, min, max, defaultValue, mask, marker);
    }

    public static final int getIntParam(String key, int min, int max, int defaultValue)
    {
        return ConfigParser.getInt(key, min, max, defaultValue);
    }

    public static long getLongParamWithDefault(
            String key,
            long min,
            long max,
            long defaultValue,
            int mask,
            Object marker)
    {
        return ConfigParser.getLongDefault(key, min, max, defaultValue, mask, marker);
    }

    public static final long getLongParam(
            String key,
            long min,
            long max,
            long defaultValue)
    {
        return ConfigParser.getLong(key, min, max, defaultValue);
    }
}
