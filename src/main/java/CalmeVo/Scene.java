package CalmeVo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * The stage every screen is shown on. The world keeps at least the design size (mWidth by
 * mHeight) and grows along the longer side of the window; width and height are its current size.
 */
public class Scene {
    /**
     * What the game does with the stage once it exists.
     */
    public interface Setup {
        void Run(Stage stage);
    }

    public static Stage stage;
    public static float width, height, mWidth, mHeight;

    public Scene(int width, int height, Setup setup) {
        mWidth = width;
        mHeight = height;
        stage = new Stage(new ExtendViewport(width, height));
        Resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        setup.Run(stage);
    }

    public void Resize(int screenWidth, int screenHeight) {
        stage.getViewport().update(screenWidth, screenHeight, true);
        width = stage.getViewport().getWorldWidth();
        height = stage.getViewport().getWorldHeight();
    }

    public void Render(float delta) {
        stage.act(delta);
        stage.getViewport().apply();
        stage.draw();
    }

    /**
     * The rotation an actor needs to show the given rotation on the stage.
     */
    public static float StageToLocalRotation(float rotation, Actor actor) {
        for (Group parent = actor.getParent(); parent != null; parent = parent.getParent()) {
            rotation -= parent.getRotation();
        }
        return rotation;
    }
}
