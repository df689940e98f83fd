package CalmeVo.GUIData.IAction;

import CalmeVo.GUIData.IChild.IActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * One named step of a layout action: Get builds the scene2d action for an actor, Run does the
 * step at once.
 */
public abstract class IAction {
    public String name = "";
    private IActor iActor;

    public abstract Action Get(IActor iActor);

    public void Run(IActor iActor) {
        // Get builds a new action on every call, so Run can be called again while an earlier run
        // is still going.
        iActor.GetActor().addAction(Get(iActor));
    }

    public void SetIActor(IActor iActor) {
        this.iActor = iActor;
    }

    public IActor GetIActor() {
        return iActor;
    }

    /**
     * A random whole number from a range written "min,max", both included.
     */
    public static String RandomNumber(String range) {
        // "3, 7" gives 3 to 7, and "5" gives 5 because first and last are the same; text that is
        // not a number throws NumberFormatException.
        String[] ends = range.split(",");
        int min = Integer.parseInt(ends[0].trim());
        int max = Integer.parseInt(ends[ends.length - 1].trim());
        return String.valueOf(MathUtils.random(min, max));
    }
}
