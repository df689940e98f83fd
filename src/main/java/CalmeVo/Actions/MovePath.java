package CalmeVo.Actions;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves the actor's lower left corner along the Bezier curve of the given points.
 */
public class MovePath extends TemporalAction {
    private final Bezier<Vector2> path = new Bezier<>();
    private final Vector2 point = new Vector2();

    /**
     * libGDX Bezier takes 2 to 4 points (linear, quadratic or cubic); any other count throws.
     */
    public static MovePath Get(Vector2[] points, float duration, Interpolation interpolation) {
        MovePath action = Actions.action(MovePath.class);
        action.path.set(points);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    @Override
    protected void update(float percent) {
        // point is reused every frame, so no vector is allocated while moving.
        path.valueAt(point, percent);
        target.setPosition(point.x, point.y);
    }

    /**
     * The point off the middle of a to b, along the normal, by percent of their distance.
     */
    public static Vector2 GetNormalPos(Vector2 a, Vector2 b, float percent) {
        // rotate90(1) turns counter-clockwise; a (0,0), b (10,0) and percent 0.2 give (5,2), and a
        // negative percent bends to the other side.
        Vector2 normal = new Vector2(b).sub(a).rotate90(1).scl(percent);
        return new Vector2(a).add(b).scl(0.5f).add(normal);
    }
}
