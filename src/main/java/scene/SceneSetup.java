/*
 * Run makes the given stage libGDX's input processor, replacing whatever processor was set before.
 */
package scene;

import CalmeVo.Scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * The stage takes the touches.
 */
public class SceneSetup implements Scene.Setup {
    @Override
    public void Run(Stage stage) {
        Gdx.input.setInputProcessor(stage);
    }
}
