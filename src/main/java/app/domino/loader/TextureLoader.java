/*
 * Builds an e_2 synchronously from a file and picks one of three ways to fill it from the
 * TextureParameter. When a format name is given, that name is first declared as a g_2 dependency,
 * so the AssetManager has it loaded when loadSync fetches it with manager.get.
 */
package app.domino.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.Array;

public class TextureLoader extends SyncAssetLoader<com.badlogic.gdx.graphics.g2d.e_2, TextureLoader.TextureParameter> {

	public static class TextureParameter extends AssetLoaderParameters<com.badlogic.gdx.graphics.g2d.e_2> {
        public String format;
        public String filter;
        public FileHandle file;
    }

    public TextureLoader(PathResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureParameter parameter) {
        // Stays null, meaning no dependencies, unless a parameter with a format is given.
        Array<AssetDescriptor> deps = null;

        if (parameter != null) {
            if (parameter.format != null) {
                deps = new Array<>();
                deps.add(new AssetDescriptor(parameter.format, com.badlogic.gdx.graphics.g2d.g_2.class));
            }
        }

        return deps;
    }

    @Override
    public com.badlogic.gdx.graphics.g2d.e_2 loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        com.badlogic.gdx.graphics.g2d.e_2 textureData = new com.badlogic.gdx.graphics.g2d.e_2();

        // Order of precedence: a format with its g_2 from the manager and the filter, then an
        // explicit file, then the file's parent directory; filter is used only in the first case.
        if (parameter != null && parameter.format != null) textureData.r(file, manager.get(parameter.format, com.badlogic.gdx.graphics.g2d.g_2.class),
                parameter.filter);
        else if (parameter != null && parameter.file != null) textureData.w(file, parameter.file);
        else textureData.w(file, file.parent());

        return textureData;
    }
}
