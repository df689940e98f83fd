/*
 * Splits loading into loadAsync followed by loadSync, which returns the finished asset; file
 * lookup is inherited from AssetLoader.
 */
package app.domino.loader;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

// Loader 2 giai đoạn: loadAsync rồi loadSync
public abstract class AsyncAssetLoader<T, P extends AssetLoaderParameters<T>> extends AssetLoader<T, P> {

    public AsyncAssetLoader(PathResolver resolver) {
        super(resolver);
    }

    public abstract void loadAsync(AssetManager manager, String fileName, FileHandle file, P parameter);

    public abstract T loadSync(AssetManager manager, String fileName, FileHandle file, P parameter);

    /**
     * Empty by default, so a subclass overrides it only if it has something to release.
     */
    public void unloadAsync (AssetManager manager, String fileName, FileHandle file, P parameter) {
    }
}
