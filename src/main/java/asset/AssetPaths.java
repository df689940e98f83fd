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
        return Gdx.files.internal(path);
    }
}
