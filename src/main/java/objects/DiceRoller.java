package objects;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.math.MathUtils;

/**
 * One die. roll waits for the player's tap on the dice; rollAuto rolls at once. onRolled gets the
 * value, 1 to 6, once the roll has shown.
 */
public class DiceRoller {
    public IGroup group;
    public GDX.Runnable<Integer> onRolled;
    private boolean ready;

    public DiceRoller(IGroup group) {
        this.group = group;
        // A tap rolls only while roll() has armed the dice.
        group.AddClick(this::tapped);
    }

    private void tapped() {
        if (ready) rollAuto();
    }

    /**
     * Waits for the tap that rolls.
     */
    public void roll() {
        ready = true;
        group.RunAction("on");
    }

    public void rollAuto() {
        // Disarming first keeps a second tap during the shake from rolling again.
        ready = false;
        // Both ends are included, so the value is 1 to 6.
        int value = MathUtils.random(1, 6);
        GAudio.i.PlaySingleSound("diceshake");
        group.RunAction("roll");
        // The roll shows for a second before the value is played.
        group.Delay(() -> onRolled.Run(value), 1f);
    }

    /**
     * Whether the dice waits for the player's tap.
     */
    public boolean isReady() {
        return ready;
    }

    public void reset() {
        ready = false;
        group.RunAction("reset");
    }
}
