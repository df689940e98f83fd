/*
 * Drag-driven number slider: a touch x maps to an integer step, which moves a dot, fills a
 * progress bar and updates the dot's label. setRange must run after the root has its width and
 * before any value is set, because it fixes the pixels per step used by setValue; the change
 * callback must be assigned before the first touch.
 */
package app.slider;

import CalmeVo.Actors.ProgressBar;
import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ILabel;

import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class NumberStepper {
    public int min;
    public int max;
    public float scale;
    public GDX.Runnable<Integer> onChange;
    public IGroup root;

    public NumberStepper(IGroup root) {
        this.root = root;

        // touchDown returns true so later drag events on the same touch reach this listener.
        root.GetActor().addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                NumberStepper.this.dragTo(x);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                NumberStepper.this.dragTo(x);
            }
        });
    }

    public GDX.Func1<String, Integer> formatter = (Integer integer) -> format(integer);

    public static String format(Integer integer) {
        return integer + "";
    }

    // Maps a touch x position to a step index along the bar.
    public final void dragTo(float x) {
        float width = root.GetActor().getWidth();
        // Width 200 and max 10 give 20 pixels per step; x 65 becomes 65 / 20 = 3.25, truncated to
        // 3.
        int whole = (int) (x / (width / max));
        setValue(whole);
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        float width = root.GetActor().getWidth();
        // Pixels per step, stored for setValue; it is read from the width at this call, so a later
        // resize keeps the old value.
        this.scale = width / max;
    }

    public void setValue(int value) {
        // Out-of-range values are ignored without moving the dot or firing onChange.
        if (value < min) return;
        if (value > max) return;
        float width = value * scale;
        IGroup dot = root.FindIGroup("dot");
        // Align 1 in libGDX is center, so the dot's center sits at value × scale; with scale 20
        // and value 3 that is x 60 and a bar fill of 0.3.
        dot.GetActor().setX(width, 1);
        float percent = width / root.GetActor().getWidth();
        ProgressBar bar = (ProgressBar) root.FindChild("bar");
        bar.SetValue(percent);
        ILabel lb = dot.FindILabel("lb");
        lb.SetText(formatter.Run(value));
        onChange.Run(value);
    }
}
