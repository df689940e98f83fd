/*
 * Layout action that builds a CountAction writing the rounded count into the actor's label text
 * every frame, using the inherited duration and interpolation.
 */
package CalmeVo.GUIData.IAction;

import CalmeVo.Actions.CountAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.ILabel;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Counts a label's number from start to end over its duration.
 */
public class ICountAction extends IBaseAction {
    public float start, end;

    public ICountAction() {
        name = "count";
    }

    public void Set(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public Action Get(IActor iActor) {
        // The actor must be an ILabel, or the cast fails at the first update; for example, 12.5
        // rounds to 13.
        return CountAction.Get(value -> ((ILabel) iActor).SetText(Math.round(value)), start, end, GetDuration(),
                GetInterpolation());
    }
}
