/*
 * Rolls two six-sided dice and reports the values. A click on btRoll runs roll, which hides the
 * button, animates both dice frames to their drawn faces and, two seconds later, calls showResult.
 * showResult fills the result table, records in diceImages which image shows each Ref, and passes
 * the list to onRolled. dimDice and restoreDice look up those same Ref keys, so they expect Refs
 * from a list that has already been shown.
 */
package game.board;

import Extend.Frame.IAnim;
import Extend.Frame.IFrame;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.GUIData.ITable;
import CalmeVo.Ref;
import CalmeVo.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.math.MathUtils;

public class DiceRoller {
    public IGroup group;
    public GDX.Runnable<List<Ref>> onRolled;
    public Map<Ref, IImage> diceImages = new HashMap<>();
    public DiceRoller(IGroup group) {
       this.group=group;
        group.FindIChild("btRoll").AddClick(this::roll);
    }
    private void finishRoll(List refs) {
        showResult(refs);
    }
    private void mapDiceImage(List refs, ITable table, Integer i) {
        diceImages.put((Ref) refs.get(i), table.FindIImage("i" + i));
    }
    private void mapDiceImageShifted(List refs, ITable table, Integer i) {
        diceImages.put((Ref) refs.get(i - 1), table.FindIImage("i" + i));
    }
    private void setDiceTexture(List refs, Integer i) {
        int v1 = (int) ((Ref) refs.get(i)).Get();
        diceImages.get(refs.get(i)).SetTexture("dice_" + v1);
    }
    public void dimDice(List<Ref> values) {
        for (Ref d : values)
            diceImages.get(d).GetActor().getColor().a = 0.5f;
    }
    public void restoreDice(List<Ref> values) {
        for (Ref d : values)
            diceImages.get(d).GetActor().getColor().a = 1f;
    }
    public void roll() {
        group.RunAction("newTurn");
        group.FindChild("btRoll").setVisible(false);
        int d1 = MathUtils.random(1, 6);
        int d2 = MathUtils.random(1, 6);
        List<Ref> dice = new ArrayList<>();
        dice.add(new Ref(d1));
        dice.add(new Ref(d2));
        // A double yields four entries, each a new Ref holding d1. So 4 and 4 becomes [4, 4, 4, 4]
        // and shows the four-image layout.
        if (d1 == d2) {
            dice.add(new Ref(d1));
            dice.add(new Ref(d1));
        }
        rollFrame((IFrame) group.FindIGroup("dice").FindIChild("dice1"), d1);
        rollFrame((IFrame) group.FindIGroup("dice").FindIChild("dice2"), d2);
        group.Delay(() -> finishRoll(dice), 2f);
    }

    public final void rollFrame(IFrame f, int target) {
        GAudio.i.PlaySingleSound("diceshake");
        IAnim a = f.iAniMap.get("idle");
        // Giving the idle animation the same start and end pins the frame on that face once
        // Refresh runs, so the roll action ends on the drawn value.
        a.end = target;
        a.start = target;
        f.Refresh();
        f.RunAction("roll");
    }

    public final void showResult(List<Ref> refs) {
        group.FindChild("dice").setVisible(false);
        group.RunAction("result" + refs.size());
        ITable table = group.FindITable("table");
        // Four values fill images i0 to i3 from indices 0 to 3. Two values fill i1 and i2 from
        // indices 0 and 1, so a plain roll uses the middle pair.
        if (refs.size() >= 4)
            Util.For(0, 3, i -> mapDiceImage(refs, table, i));
        else Util.For(1, 2, i -> mapDiceImageShifted(refs, table, i));
        Util.For(0, refs.size() - 1, i -> setDiceTexture(refs, i));
        onRolled.Run(refs);
    }
    public void enableRollButton() {
        group.RunAction("newTurn");
        group.RunAction("button");
    }
}
