package util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;

import java.io.IOException;
import java.io.Reader;

/**
 * The texts shown on screen, looked up by key in "strings/strings_&lt;language&gt;.properties".
 */
public final class Strings {
    private static final String LANGUAGE = "en";
    private static ObjectMap<String, String> texts;

    private Strings() {
    }

    /**
     * Returns the text of the key, or the key itself when the file has none.
     */
    public static String get(String key) {
        if (texts == null) texts = load(LANGUAGE);
        return texts.get(key, key);
    }

    private static ObjectMap<String, String> load(String language) {
        ObjectMap<String, String> map = new ObjectMap<>();
        try (Reader reader = Gdx.files.internal("strings/strings_" + language + ".properties").reader("UTF-8")) {
            PropertiesUtils.load(map, reader);
        } catch (IOException e) {
            Gdx.app.error("Strings", "cannot read the " + language + " texts", e);
        }
        return map;
    }
}
