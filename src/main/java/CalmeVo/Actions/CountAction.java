/*
 * Builds a pooled scene2d timed action that turns each frame's eased progress into a value between
 * start and end and passes it to a callback. Get fills an instance, and update does the mapping.
 */
package CalmeVo.Actions;

import CalmeVo.GDX;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Counts a value from start to end over the duration and hands every step to the callback.
 */
public class CountAction extends TemporalAction {
    private GDX.Runnable<Float> runnable;
    private float start, end;

    public static CountAction Get(GDX.Runnable<Float> runnable, float start, float end, float duration, Interpolation interpolation) {
        // Actions.action takes the instance from a pool, so every field is set here again.
        CountAction action = Actions.action(CountAction.class);
        action.runnable = runnable;
        action.start = start;
        action.end = end;
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    public static CountAction Get(GDX.Runnable<Float> runnable, float start, float end, float duration) {
        // A null interpolation leaves the progress as is, so the count moves at a steady rate.
        return Get(runnable, start, end, duration, null);
    }

    @Override
    protected void update(float percent) {
        // Example: start 0, end 100 and percent 0.25 give 25; a start above end counts down.
        runnable.Run(start + (end - start) * percent);
    }
}
