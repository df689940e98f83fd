/*
 * Layout action that builds a moveToAligned action carrying the actor's align point to iPos over
 * the duration, with the interpolation.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Moves the actor's align point to iPos in its parent.
 */
public class IMove extends IBaseAction {
    public IPos iPos = new IPos();

    public IMove() {
        name = "move";
    }

    @Override
    public Action Get(IActor iActor) {
        // The target is read when the action is built, so a later change to iPos affects only
        // later actions.
        Vector2 pos = iPos.Get();
        return Actions.moveToAligned(pos.x, pos.y, iPos.align.value, GetDuration(), GetInterpolation());
    }
}
