/*
 * Loads a Music asset through Gdx.audio in two phases. loadAsync opens it from the file and parks
 * it in the shared data field, and loadSync returns it and clears the field. It declares no
 * dependencies, and because each instance holds one pending result, every loadAsync must be
 * followed by its loadSync before the next loadAsync.
 */
package app.domino.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.audio.Music;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.Array;

public class TextureAtlasLoader extends AsyncAssetLoader<Music, TextureAtlasLoader.AtlasParameter> {

	public static class AtlasParameter extends AssetLoaderParameters<Music> {
    }

    // dùng field đồng bộ hóa 2 giai đoạn load
	public Music data;

	public TextureAtlasLoader(PathResolver resolver) {
		super(resolver);
	}

	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AtlasParameter parameter) {
		return null;
	}

	public void loadAsync(AssetManager manager, String fileName, FileHandle file, AtlasParameter parameter) {
		this.data = Gdx.audio.newMusic(file); // đọc file, tạm vào biến data
	}

	public Music loadSync(AssetManager manager, String fileName, FileHandle file, AtlasParameter parameter) {
        Music atlas = this.data;
        // Clearing the field keeps the same Music from being handed out for a later file.
        this.data = null;
		return atlas;
	}

}
