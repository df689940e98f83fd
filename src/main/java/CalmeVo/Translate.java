package CalmeVo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The texts of the current language, read from translate/&lt;code&gt;.properties. A key with no
 * text translates to itself.
 */
public class Translate {
    /**
     * Each new Translate replaces i.
     */
    public static Translate i = new Translate();
    public String code = "";
    private final ObjectMap<String, String> texts = new ObjectMap<>();
    private final Map<String, Runnable> callbacks = new LinkedHashMap<>();

    public Translate() {
        i = this;
    }

    /**
     * Switches the language, loads its texts and runs every change callback.
     */
    public void SetCode(String code) {
        this.code = code;
        // Cleared first, so keys of the previous language do not stay.
        texts.clear();
        // Gdx.files is null before the application starts. Then no texts load and every key shows
        // itself.
        FileHandle file = Gdx.files == null ? null : Gdx.files.internal("translate/" + code + ".properties");
        if (file != null && file.exists()) {
            try (Reader reader = file.reader("UTF-8")) {
                PropertiesUtils.load(texts, reader);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // Callbacks run even when no file was found, in the order their keys were first added.
        for (Runnable callback : callbacks.values()) callback.run();
    }

    public String Get(String key) {
        // A key with no text comes back as the key itself.
        return texts.get(key, key);
    }

    /**
     * A second callback under the same key replaces the first.
     */
    public void AddChangeCallback(String key, Runnable callback) {
        callbacks.put(key, callback);
    }
}
