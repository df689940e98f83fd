/*
 * Base of the timed layout actions: it holds a duration in seconds and an interpolation that
 * starts as linear, and subclasses pass both into the scene2d actions they build.
 */
package CalmeVo.GUIData.IAction;

import com.badlogic.gdx.math.Interpolation;

/**
 * An action that takes time, with its interpolation.
 */
public abstract class IBaseAction extends IAction {
    public static class IInter {
        public Interpolation value = Interpolation.linear;
    }

    public float duration;
    public IInter iInter = new IInter();

    public float GetDuration() {
        return duration;
    }

    public void SetDuration(float duration) {
        this.duration = duration;
    }

    public Interpolation GetInterpolation() {
        return iInter.value;
    }

    /**
     * Text that is not a number throws NumberFormatException.
     */
    public float GetFloat(String value) {
        return Float.parseFloat(value);
    }
}
