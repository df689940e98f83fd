package CalmeVo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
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
     * Moves the actor into the group, keeping where it shows on the stage (position, rotation and
     * scale).
     */
    public static void AddActorKeepTransform(Actor actor, Group group) {
        Vector2 pos = actor.localToStageCoordinates(new Vector2());
        float rotation = StageRotation(actor);
        float scaleX = actor.getScaleX(), scaleY = actor.getScaleY();
        for (Group parent = actor.getParent(); parent != null; parent = parent.getParent()) {
            scaleX *= parent.getScaleX();
            scaleY *= parent.getScaleY();
        }
        for (Group parent = group; parent != null; parent = parent.getParent()) {
            scaleX /= parent.getScaleX();
            scaleY /= parent.getScaleY();
        }
        group.stageToLocalCoordinates(pos);
        group.addActor(actor);
        actor.setScale(scaleX, scaleY);
        actor.setRotation(StageToLocalRotation(rotation, actor));
        // The actor's (0,0) corner lands where it was; with a rotation about the origin the
        // corner is what localToStageCoordinates gave.
        Vector2 corner = new Vector2(actor.getX(), actor.getY());
        Vector2 now = actor.localToParentCoordinates(new Vector2());
        actor.setPosition(corner.x + pos.x - now.x, corner.y + pos.y - now.y);
    }

    /**
     * Moves the actor into the group, keeping where it shows on the stage.
     */
    public static void AddActorKeepPosition(Actor actor, Group group) {
        Vector2 pos = actor.localToStageCoordinates(new Vector2());
        group.stageToLocalCoordinates(pos);
        group.addActor(actor);
        actor.setPosition(pos.x, pos.y);
    }

    /**
     * The point of the actor at the align, in its parent's coordinates.
     */
    public static Vector2 GetPosition(Actor actor, int align) {
        return new Vector2(actor.getX(align), actor.getY(align));
    }

    /**
     * The point of the actor at the align (center, an edge's middle or a corner), in the actor's
     * own coordinates.
     */
    public static Vector2 GetLocal(Actor actor, int align) {
        float x = Align.isLeft(align) ? 0 : Align.isRight(align) ? actor.getWidth() : actor.getWidth() / 2;
        float y = Align.isBottom(align) ? 0 : Align.isTop(align) ? actor.getHeight() : actor.getHeight() / 2;
        return new Vector2(x, y);
    }

    /**
     * The rotation an actor shows on the stage.
     */
    public static float StageRotation(Actor actor) {
        float rotation = actor.getRotation();
        for (Group parent = actor.getParent(); parent != null; parent = parent.getParent()) {
            rotation += parent.getRotation();
        }
        return rotation;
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
