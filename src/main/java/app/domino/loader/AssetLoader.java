/*
 * Base for asset loaders that keeps a PathResolver and turns file names into FileHandles through
 * it, while each subclass reports the dependencies of its own asset type.
 */
package app.domino.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.Array;

// Lớp cơ sở cho các loader, tìm file qua PathResolver
public abstract class AssetLoader<T, P extends AssetLoaderParameters<T>> {
    private PathResolver resolver;

    public AssetLoader(PathResolver resolver) {
        this.resolver = resolver;
    }

    public abstract Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, P parameter);
    /**
     * Delegates straight to the resolver given at construction.
     */
    public FileHandle resolve (String fileName) {
        return resolver.resolve(fileName);
    }
}
