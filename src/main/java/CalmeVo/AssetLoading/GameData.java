package CalmeVo.AssetLoading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The asset packages of the game: each package is a folder of files under a path.
 */
public class GameData {
    /**
     * The folder whose sub-folders are the packages.
     */
    public static final String ROOT = "packages";

    public static class Package {
        public String path = "";
        /**
         * File names relative to path.
         */
        public List<String> files = new ArrayList<>();
    }

    public Map<String, Package> packages = new LinkedHashMap<>();

    /**
     * Collects every sub-folder of ROOT as a package, with all the files below it.
     */
    public void LoadPackages() {
        FileHandle root = Gdx.files.internal(ROOT);
        // LinkedHashMap keeps packages in listing order.
        for (FileHandle folder : root.list()) {
            if (!folder.isDirectory()) continue;
            Package pack = new Package();
            pack.path = folder.path();
            // Entries are relative paths with "/" separators, e.g. "music/theme.ogg".
            AddFiles(folder, "", pack.files);
            // The folder name is the key; a second folder of the same name replaces the first.
            packages.put(folder.name(), pack);
        }
    }

    private static void AddFiles(FileHandle folder, String prefix, List<String> files) {
        for (FileHandle file : folder.list()) {
            // The prefix grows by one folder at each level, so nested files keep their full
            // relative path.
            if (file.isDirectory()) AddFiles(file, prefix + file.name() + "/", files);
            else files.add(prefix + file.name());
        }
    }

    public Set<String> GetKeys() {
        // A live view: it changes as packages change.
        return packages.keySet();
    }
}
