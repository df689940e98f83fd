/*
 * Cycles an integer through the range min to max using the group's "left" and "right" buttons,
 * wrapping past either end, and passes each new value to onChange. onChange must be set before any
 * click or setRange call, because every change runs it.
 */
package dice;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;

public class ValueSelector {
    public int min;
    public int max;
    public int value;
    public GDX.Runnable<Integer> onChange;

    public ValueSelector(IGroup group) {
        group.Refresh();
        group.FindIChild("left").AddClick(() -> {
            decrement();
        });
        group.FindIChild("right").AddClick(() -> {
            increment();
        });
    }

    public final void decrement() {
        value--;
        // Example: with min 1, max 5 and value 1, a decrement gives 0, which wraps to 5.
        if (value < min) {
            value = max;
        }

        onChange.Run(value);
    }

    public final void increment() {
        value++;
        if (value > max) {
            value = min;
        }

        onChange.Run(value);
    }

    public void setRange(int value, int min, int max) {
        this.min = min;
        this.max = max;
        this.value = value;
        onChange.Run(value);
    }
}
