/*
 * Layout action that builds a plain scene2d delay of the inherited duration, and its interpolation
 * is never used.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Waits for its duration.
 */
public class IDelay extends IBaseAction {

    public IDelay() {
        name = "delay";
    }

    @Override
    public Action Get(IActor iActor) {
        return Actions.delay(GetDuration());
    }
}
