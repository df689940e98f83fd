package CalmeVo;

import CalmeVo.AssetLoading.GameData;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * The game: makes the assets and the scene, then hands over to DoneLoading, and draws the scene
 * every frame.
 */
public abstract class GDXGame extends ApplicationAdapter {
    /**
     * The file that lists the asset packages.
     */
    public static final String DATA_FILE = "GameData.json";
    public Assets assets;
    public Scene scene;
    /**
     * Set when the app leaves for an ad (a click or a fullscreen ad), so the coming resume is the
     * return from it.
     */
    public boolean isResumeFromAds;

    @Override
    public void create() {
        // Assets come first, because its constructor sets the instance the static asset methods
        // need while the scene is made.
        assets = NewAssets();
        scene = NewScene();
        // Runs once, inside create; the subclass loads its packages and opens the first screen
        // here.
        DoneLoading();
    }

    @Override
    public void resize(int width, int height) {
        scene.Resize(width, height);
    }

    @Override
    public void render() {
        // Cleared every frame, so nothing from the last frame shows where the scene does not draw.
        ScreenUtils.clear(Color.BLACK);
        // The time of the last frame, in seconds.
        scene.Render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void dispose() {
        // The stage is static and is disposed with the game.
        Scene.stage.dispose();
        assets.Dispose();
    }

    public abstract void DoneLoading();

    /**
     * With build, the packages are collected again (LoadPackages); otherwise the list is read from
     * DATA_FILE, and no file gives no packages.
     */
    public GameData GetGameData(boolean build) {
        // DATA_FILE is passed as the default package name.
        if (build) return LoadPackages(DATA_FILE);
        FileHandle file = Gdx.files.internal(DATA_FILE);
        if (!file.exists()) return new GameData();
        // Json fills GameData field by field: packages, each with its path and files.
        return new com.badlogic.gdx.utils.Json().fromJson(GameData.class, file);
    }

    public abstract GameData LoadPackages(String defaultPackage);

    public abstract Assets NewAssets();

    public abstract Scene NewScene();
}
