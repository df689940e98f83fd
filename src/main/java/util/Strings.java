package util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;

import java.io.IOException;
import java.io.Reader;

/**
 * The texts shown on screen, looked up by key in "strings/strings_&lt;language&gt;.properties".
 */
public final class Strings {
    /**
     * The languages that have a texts file; the first is the default and fills in the keys
     * another one lacks.
     */
    public static final String[] LANGUAGES = {"en", "es"};

    private static String language;
    private static ObjectMap<String, String> texts;

    private Strings() {
    }

    /**
     * Returns the text of the key, or the key itself when the file has none.
     */
    public static String get(String key) {
        // Loaded lazily, and again after setLanguage drops the texts.
        if (texts == null) {
            texts = load(LANGUAGES[0]);
            // The chosen language's texts overwrite the default ones, so any key its file lacks
            // keeps the default text.
            if (!getLanguage().equals(LANGUAGES[0])) texts.putAll(load(getLanguage()));
        }
        return texts.get(key, key);
    }

    /**
     * The language chosen in the "game_settings" file.
     */
    public static String getLanguage() {
        // Read once and cached; only setLanguage replaces it.
        if (language == null) language = Gdx.app.getPreferences("game_settings").getString("language", LANGUAGES[0]);
        return language;
    }

    /**
     * Switches the texts to the language and keeps the choice.
     */
    public static void setLanguage(String newLanguage) {
        language = newLanguage;
        // The next get reloads both files for the new language.
        texts = null;
        Preferences settings = Gdx.app.getPreferences("game_settings");
        settings.putString("language", newLanguage);
        // Flushing writes the choice to storage so it survives a restart.
        settings.flush();
    }

    private static ObjectMap<String, String> load(String language) {
        ObjectMap<String, String> map = new ObjectMap<>();
        try (Reader reader = Gdx.files.internal("strings/strings_" + language + ".properties").reader("UTF-8")) {
            PropertiesUtils.load(map, reader);
        } catch (IOException e) {
            // An unreadable file gives an empty map, so lookups fall back to the default texts or
            // to the key itself.
            Gdx.app.error("Strings", "cannot read the " + language + " texts", e);
        }
        return map;
    }
}
