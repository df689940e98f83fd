/*
 * Sets up a group of dice images, rolls each shown die to a random face and scores the results.
 * The constructor hides slots Util.For(1, 5) and then shows slots Util.For(1, diceCount), where
 * each slot is the child named "dice" plus its index. rollAll gives each shown slot a random
 * texture and appends the value to rolls, which countMatches then scans.
 */
package dice;

import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.Util;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.math.MathUtils;

public class DiceGroup {
    public IGroup group;
    public List<Integer> rolls = new ArrayList<>();
    public int diceCount;

    public DiceGroup(int diceCount, IGroup group) {
        this.group = group;
        this.diceCount = diceCount;
        Util.For(1, 5, (i) -> hideDie(group, i));
        Util.For(1, diceCount, (i) -> showDie(group, i));
    }

    private void rollDie(Integer i) {
        IImage die = group.FindIImage("dice" + i);
        rollImage(die);
    }

    public static void hideDie(IGroup group, Integer i) {
        group.FindChild("dice" + i).setVisible(false);
    }

    public static void showDie(IGroup group, Integer i) {
        group.FindChild("dice" + i).setVisible(true);
    }

    public int countMatches(int target) {
        int count = 0;
        // a roll of 1 matches any target
        for (int roll : rolls) {
            // Example: with target 4 and rolls [1, 4, 6], the 1 and the 4 count, so the result is
            // 2.
            if (roll == 1 || roll == target) count++;
        }
        return count;
    }

    public void rollAll() {
        Util.For(1, diceCount, (i) -> rollDie(i));
    }

    public final void rollImage(IImage img) {
        // libGDX MathUtils.random(int, int) includes both ends, so a roll of 3 sets the texture
        // "roll_3".
        int roll = MathUtils.random(1, 6);
        img.SetTexture("roll_" + roll);
        rolls.add(roll);
    }
}
