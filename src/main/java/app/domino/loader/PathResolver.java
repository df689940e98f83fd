package app.domino.loader;

import com.badlogic.gdx.files.FileHandle;

// tìm file theo đường dẫn cho các loader
public interface PathResolver {
    /**
     * Maps an asset path to the file handle that loaders read from.
     */
    FileHandle resolve(String path);
}
