/*
 * Drives a dialog in two modes on one IGroup. setOptions shows two labelled buttons that each run
 * a mapped Runnable, and setMax shows a number picker whose value goes to onChosen when OK is
 * clicked. The picker keeps selected between 1 and maxCount, and every change asks checkValid
 * again to enable or disable OK. Every choice and confirmation runs disableButtons, which makes
 * the root untouchable and plays its down action.
 */
package app.domino.panel;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChoiceDialog {
    public IGroup root;
    public int selected = 0;
    public int maxCount = 0;
    /**
     * Must be set before setMax or any arrow click, since updateNumber calls it on every change.
     */
    public GDX.Func1<Boolean, Integer> checkValid;
    /**
     * Must be set before OK is clicked, since confirm calls it with the current selection.
     */
    public GDX.Runnable<Integer> onChosen;

    public ChoiceDialog(IGroup root) {
        this.root = root;
        root.FindIGroup("selectNum").FindIChild("right").AddClick(this::increment);
        root.FindIGroup("selectNum").FindIChild("left").AddClick(this::decrement);
        root.FindIGroup("btOK").AddClick(this::confirm);
    }

    // hiện popup với 2 lựa chọn
    public void setOptions(Map<String, Runnable> options) {
        root.RunAction("reset");
        root.RunAction("option");
        // Old listeners are cleared so each button runs only the action given in this call.
        root.FindChild("bt1").clearListeners();
        root.FindChild("bt2").clearListeners();
        // Only the first two keys are used, in the map's iteration order; a map with fewer than
        // two entries throws when the labels are set.
        List<String> keys = new ArrayList<>(options.keySet());
        root.FindIGroup("bt1").FindILabel("lb").SetText(keys.get(0));
        root.FindIGroup("bt2").FindILabel("lb").SetText(keys.get(1));

        root.FindIGroup("bt1").AddClick(() -> chooseFirst(options, keys));
        root.FindIGroup("bt2").AddClick(() -> chooseSecond(options, keys));
        root.RunAction("up");
    }

    public void setMax(int max) {
        maxCount = max;
        root.RunAction("reset");
        root.RunAction("number");
        // The picker starts at the maximum, e.g. setMax(5) shows 5 and checks 5.
        updateNumber(max);
        root.RunAction("up"); // hiện dialog
    }

    private void chooseFirst(Map<String, Runnable> options, List<String> keys) {
        disableButtons();
        options.get(keys.get(0)).run();
    }

    private void chooseSecond(Map<String, Runnable> options, List<String> keys) {
        disableButtons();
        options.get(keys.get(1)).run();
    }

    private void increment() {
        increase();
    }

    private void decrement() {
        decrease();
    }

    private void confirm() {
        disableButtons();
        onChosen.Run(selected);
    }

    public final void disableButtons() {
        root.GetActor().setTouchable(Touchable.disabled);
        root.RunAction("down");
    }

    public final void increase() {
        selected++;
        // Clamped at maxCount: with maxCount 3 and selected 3, increase leaves 3.
        if (selected >= maxCount) selected = maxCount;
        updateNumber(selected);
    }

    public final void decrease() {
        selected--;
        // Clamped at 1: from 1, decrease stays at 1.
        if (selected <= 1) selected = 1;
        updateNumber(selected);
    }

    public final void updateNumber(int value) {
        selected = value;
        root.FindIGroup("selectNum").FindILabel("lb").SetText(selected);
        boolean valid = checkValid.Run(value);
        root.FindIChild("btOK").RunAction(valid ? "enable" : "disable");
    }
}
