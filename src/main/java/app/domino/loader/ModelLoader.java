/*
 * Loads a Model in steps that share the loaded list. getDependencies parses the file through the
 * subclass's getModelData, stores the file name with its ProjectData, and requests one Texture per
 * emitter name. loadSync later takes that stored data back out, builds the Model with textures
 * drawn from the AssetManager, and removes those textures from the model's managed disposables.
 * loadAsync does no work.
 */
package app.domino.loader;

import app.scene.model.Emitter;
import app.scene.model.NodeData;
import app.scene.model.ProjectData;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.l_2;

import g3d.Model;

import graphics.Texture;

import providers.TextureProvider;

import utils.Disposable;

import java.util.Iterator;

public abstract class ModelLoader<P extends ModelLoader.ModelParameter> extends AsyncAssetLoader<Model, P> {

	static public class ModelParameter extends AssetLoaderParameters<Model> {
		/**
		 * Used for every emitter texture: linear min and mag filtering, repeat wrapping on both
		 * axes.
		 */
		public ImageLoader.ImageParameter parameters = new ImageLoader.ImageParameter();
		{
			parameters.minFilter = parameters.magFilter = Texture.TextureFilter.Linear;
			parameters.wrapU = parameters.wrapV = Texture.TextureWrap.Repeat;
		}
	}

	/** loadSync xong thì mới remove */
	public Array<l_2.b_2<String, ProjectData>> loaded = new Array<>();

	/**
	 * Supplies the texture parameters when getDependencies receives a null parameter.
	 */
	public ModelParameter defaultParameters = new ModelParameter();

	public ModelLoader(PathResolver resolver) {
		super(resolver);
	}

	public Array<AssetDescriptor> getDependencies(final String fileName, final FileHandle file, final P parameter) {
		Array<AssetDescriptor> deps = new Array<>();
		ProjectData data = getModelData(file, parameter);
		// When there is no data, nothing is stored, so loadSync later finds no entry and returns
		// null.
		if (data == null) return deps;
		
		l_2.b_2<String, ProjectData> pair = new l_2.b_2<>();
		pair.a = fileName;
		pair.b = data;
		// Both methods that touch the list lock on it.
		synchronized (loaded) {
			loaded.add(pair);
		}

		ImageLoader.ImageParameter p = parameter != null ? parameter.parameters : defaultParameters.parameters;
		for(NodeData node : data.nodes){
			Array<Emitter> emitters = node.emitters;
			if (emitters != null){
				for (Emitter e : emitters)
					deps.add(new AssetDescriptor(e.name, Texture.class, p));
			}
		}
		return deps;
	}

	public Model loadSync(AssetManager manager, String fileName, FileHandle file, P parameter) {
		ProjectData data = null;
		synchronized (loaded) {
			// Looks up the data stored for this file name and removes its entry, so a name is
			// matched once per getDependencies call.
			for (int i = 0; i < loaded.size; i++) {
				if (loaded.get(i).a.equals(fileName)) {
					data = loaded.get(i).b;
					loaded.removeIndex(i);
				}
			}
		}
		if (data == null) return null;

		Model model = new Model(data, new TextureProvider.AssetTextureProvider(manager));
		// Texture entries are dropped from the managed disposables because those textures came
		// from the AssetManager as dependencies declared in getDependencies.
		Iterator<Disposable> iter = model.getManagedDisposables().iterator();
		while (iter.hasNext()) {
			Disposable res = iter.next();
			if (res instanceof Texture) iter.remove();
		}

		return model;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, final FileHandle file, final P parameter) { }

	public abstract ProjectData getModelData(FileHandle file, P parameter);
}
