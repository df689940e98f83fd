package CalmeVo;

import CalmeVo.AssetLoading.GameData;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads asset packages (see GameData) and hands out their textures, sounds and music by name:
 * the file name without folder and extension. Images are textures, audio in a "music" folder is
 * music and other audio is sounds; other files are not loaded. A path that starts with "/" (a
 * downloaded pack) is read from the file system, any other from the game's internal files.
 */
public class Assets {
    private static Assets instance;
    private GameData data = new GameData();
    private AssetManager manager;
    private final Map<String, String> files = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public Assets() {
        // The static methods work on the most recently made Assets.
        instance = this;
    }

    public void SetData(GameData data) {
        this.data = data;
    }

    public static GameData GetData() {
        return instance.data;
    }

    /**
     * Points a package at another folder; it is read from there the next time it loads.
     */
    public static void SetPath(String packageName, String path) {
        // A package name that is not known is ignored.
        GameData.Package pack = instance.data.packages.get(packageName);
        if (pack != null) pack.path = path;
    }

    /**
     * Loads the packages that are not loaded yet, then runs done (when not null).
     */
    public static void LoadPackages(Runnable done, String... packageNames) {
        for (String name : packageNames) {
            // Load only queues files; Finish then blocks once until every queued file is in.
            if (!instance.loaded.contains(name)) instance.Load(name);
        }
        instance.Finish(done);
    }

    /**
     * Loads the packages again even when they are loaded, so a changed path takes effect.
     */
    public static void ForceLoadPackages(Runnable done, String... packageNames) {
        for (String name : packageNames) {
            // Unload comes first so the manager drops the old files, and Load reads pack.path as
            // it is now.
            instance.Unload(name);
            instance.Load(name);
        }
        instance.Finish(done);
    }

    public static TextureRegion GetTexture(String name) {
        Texture texture = Get(name, Texture.class);
        // A new region over the whole texture each call, so a caller can change its region without
        // touching other callers.
        return texture == null ? null : new TextureRegion(texture);
    }

    public static Sound GetSound(String name) {
        return Get(name, Sound.class);
    }

    public static Music GetMusic(String name) {
        return Get(name, Music.class);
    }

    public static ParticleEffect GetParticle(String name) {
        return Get(name, ParticleEffect.class);
    }

    private static <T> T Get(String name, Class<T> type) {
        if (instance == null || instance.manager == null) return null;
        String path = instance.files.get(name);
        // A known name that has not finished loading, or that has another type, gives null instead
        // of a manager exception.
        if (path == null || !instance.manager.isLoaded(path, type)) return null;
        return instance.manager.get(path, type);
    }

    private void Load(String name) {
        GameData.Package pack = data.packages.get(name);
        // Marked loaded even when the package does not exist, so LoadPackages never tries it
        // again.
        loaded.add(name);
        if (pack == null) return;
        if (manager == null) {
            // Made on first load; the resolver reads "/" paths from the file system and all others
            // from internal files.
            manager = new AssetManager(path -> path.startsWith("/") ? Gdx.files.absolute(path) : Gdx.files.internal(path));
        }
        for (String file : pack.files) {
            Class<?> type = TypeOf(file);
            if (type == null) continue;
            String path = pack.path + "/" + file;
            manager.load(path, type);
            // Keys drop folder and extension, so "music/theme.ogg" is "theme"; the last file
            // queued under a name wins across all packages.
            files.put(NameOf(file), path);
        }
    }

    private void Unload(String name) {
        GameData.Package pack = data.packages.get(name);
        loaded.remove(name);
        // Names stay in files after unloading; Get then returns null because isLoaded fails.
        if (pack == null || manager == null) return;
        for (String file : pack.files) {
            String path = pack.path + "/" + file;
            // Only files the manager holds are unloaded.
            if (manager.isLoaded(path)) manager.unload(path);
        }
    }

    private void Finish(Runnable done) {
        // finishLoading blocks this thread until every queued asset is loaded, so done sees them
        // all.
        if (manager != null) manager.finishLoading();
        if (done != null) done.run();
    }

    private static Class<?> TypeOf(String file) {
        String lower = file.toLowerCase();
        // Extensions are matched in lower case, so ".PNG" counts.
        if (lower.endsWith(".png") || lower.endsWith(".jpg")) return Texture.class;
        // ".p" files are particle effects.
        if (lower.endsWith(".p")) return ParticleEffect.class;
        if (lower.endsWith(".mp3") || lower.endsWith(".ogg") || lower.endsWith(".wav")) {
            // "music/a.ogg" and "sfx/music/b.wav" are Music; "a.ogg" and "musicbox/c.ogg" are
            // Sound.
            return lower.startsWith("music/") || lower.contains("/music/") ? Music.class : Sound.class;
        }
        return null;
    }

    private static String NameOf(String file) {
        String name = file.substring(file.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // "ui/button.9.png" gives "button.9"; a name with no dot stays whole.
        return dot < 0 ? name : name.substring(0, dot);
    }

    public void Dispose() {
        // Disposing the manager frees everything it loaded.
        if (manager != null) manager.dispose();
    }
}
