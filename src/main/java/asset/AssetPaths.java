package asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Maps the logical asset paths of the screens to files.
 */
public final class AssetPaths {
    private AssetPaths() {
    }

    public static FileHandle get(String path) {
        // Every logical path is read as an internal file, unchanged.
        return Gdx.files.internal(path);
    }

    /**
     * True when the asset is not among the installed files, so it comes with the asset pack.
     */
    public static boolean isPackAsset(String path) {
        // Only the installed files are checked, so any path missing from them counts as a pack
        // asset.
        return !get(path).exists();
    }
}
