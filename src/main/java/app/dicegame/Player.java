/*
 * Drives one seat's turn: beginTurn grants two picks and shows the roll button, and onRolled rolls
 * through onTurnEnd and lights free slots 2 s later. pick raises the chosen slot, plays a sound,
 * then flies it into this player's row or drops it back. Each pick's continuation waits in
 * pickFinishers until its animation ends, then tells onNext whether the turn's picks are used up.
 */
package app.dicegame;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Player {

    public GDX.Runnable<IGroup> onPick;
    public Runnable onTurnEnd;

    // Recently revealed slots, newest first.
    public static final List<IGroup> taken = new ArrayList<>();
    // How many of the remembered slots the bot looks through.
    public static int pickLimit = 3;

    /**
     * Picks left this turn; beginTurn sets it to 2 and pick decrements it.
     */
    public int remaining;
    public IGroup root;

    /**
     * Slots that matched a die this round; the count names the next target slot, and six ends the
     * round.
     */
    public List<IGroup> picked = new ArrayList<>();
    /**
     * Continuation per slot, run when that slot's animation completes.
     */
    public Map<IGroup, Runnable> pickFinishers = new HashMap<>();

    public Player(IGroup root) {
        this.root = root;
    }

    public boolean isExhausted() {
        return remaining <= 0;
    }

    public void clearTurn() {
        root.FindChild("turn").setVisible(false);
        picked.clear();
    }

    public void onRolled() {
        onTurnEnd.run();
        root.Delay(() -> showGlows(), 2.0f);
    }

    public void pick(boolean ok, IGroup s, GDX.Runnable<Boolean> onNext) {
        // Newest first, as findMatch expects; every pick is remembered, matched or not.
        taken.add(0, s);
        remaining--;
        // Captured now so the deferred finisher reports this pick's position: starting from 2, the
        // first pick sees 1 and gets false, the second sees 0 and gets true.
        boolean last = remaining <= 0;

        pickFinishers.put(s, () -> onTurnDone(onNext, last));

        // Read before the add below, so with two slots already collected this one flies to "i2".
        String slotName = "i" + picked.size();
        s.GetActor().setTouchable(Touchable.disabled);
        s.GetActor().toFront();
        s.RunAction("up");
        s.Delay(() -> confirmPick(slotName, ok, s), 0.6f);

        if (ok) picked.add(s);
    }

    public void showGlows() {
        var ss = root.GetIParent();
        Util.For(0, 11, (Integer i) -> glowIfFree(ss, i));
    }

    private void onTurnDone(GDX.Runnable<Boolean> onNext, boolean last) {
        root.FindChild("turn").setVisible(false);
        onNext.Run(last);
    }

    private void confirmPick(String slotName, boolean ok, IGroup s) {
        resolvePick(slotName, ok, s);
    }

    public static void glowIfFree(IGroup ss, Integer i) {
        var s = ss.FindIGroup("table").FindIGroup("i" + i);
        // Slots marked "take" by flyToSlot stay unlit and untouchable.
        if (s.HasObject("take")) return;
        s.RunAction("glow");
        s.GetActor().setTouchable(Touchable.enabled);
    }

    public final void resolvePick(String slotName, boolean ok, IGroup s) {
        GAudio.i.PlaySound(ok ? "sgoal" : "wrong");
        root.Delay(() -> settle(s, ok, slotName), 0.4f);
    }

    private void finishPick(IGroup s) {
        pickFinishers.get(s).run();
    }

    private void settle(IGroup s, boolean ok, String slotName) {
        s.RunAction("down");
        if (ok) {
            flyToSlot(slotName, s);
        } else {
            pickFinishers.get(s).run();
        }
    }

    public final void flyToSlot(String slotName, IGroup s) {
        s.PutObject("take", true);
        var pos = root.FindIChild(slotName).GetLocalPos(4);
        // Converts the target point into the slot's parent coordinates, which moveToAligned uses.
        root.FindChild(slotName).localToActorCoordinates(s.GetActor().getParent(), pos);
        var move = Actions.moveToAligned(pos.x, pos.y, 4, 0.6f, Interpolation.smooth);
        var cb = Actions.run(() -> finishPick(s));
        s.GetActor().addAction(Actions.sequence(move, cb));
    }

    public void beginTurn() {
        root.FindChild("turn").setVisible(true);
        remaining = 2;
        root.GetIParent().FindChild("btRoll").setVisible(true);
    }

    public boolean isFull() {
        return picked.size() >= 6;
    }
}
