package CalmeVo.GUIData.IAction;

import CalmeVo.Actions.MovePath;
import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the actor's lower left corner along a curve through the points GetPath gives.
 */
public abstract class IMovePath extends IBaseAction {
    /**
     * A point of the path: pos, or where the actor is when used is false.
     */
    public static class MPos {
        public Vector2 pos = new Vector2();
        public boolean used = true;

        public Vector2 Get(IActor iActor) {
            // A copy, so the curve cannot change pos.
            if (used) return new Vector2(pos);
            // Read when GetPath runs, that is when the action is built, not when it starts.
            return new Vector2(iActor.GetActor().getX(), iActor.GetActor().getY());
        }
    }

    public List<MPos> points = new ArrayList<>();

    public abstract Vector2[] GetPath(IActor iActor);

    @Override
    public Action Get(IActor iActor) {
        // The points are fixed here, when the action is built.
        return MovePath.Get(GetPath(iActor), GetDuration(), GetInterpolation());
    }
}
