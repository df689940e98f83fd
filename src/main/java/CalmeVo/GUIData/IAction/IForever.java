package CalmeVo.GUIData.IAction;

import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Repeats its first child for as long as the actor lives.
 */
public class IForever extends IParallel {

    public IForever() {
        name = "forever";
    }

    @Override
    public Action Get(IActor iActor) {
        // Only the first child repeats, as the same action instance; an empty list throws
        // IndexOutOfBoundsException.
        return Actions.forever(list.get(0).Get(iActor));
    }
}
