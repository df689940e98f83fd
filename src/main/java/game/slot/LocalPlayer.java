/*
 * Holds one side's checkers and turn logic in a slot game, driven by SlotController through
 * callbacks. onSlotFilled selects a checker, slotLookup maps slot names to board actors, and
 * sessionProvider supplies the current LinePlanner. A checker starts in both freeSlots (not yet
 * placed) and pendingSlots (still in play). Placing a checker removes it from freeSlots, and a
 * capture removes it from pendingSlots. initSlots must run before startTurn.
 */
package game.slot;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.List;

import app.slots.LinePlanner;

public class LocalPlayer {
    public int index;
    public IGroup root;
    public List<IGroup> freeSlots = new ArrayList<>();
    public List<IGroup> pendingSlots = new ArrayList<>();
    public List<IGroup> allSlots = new ArrayList<>();
    public GDX.Func<LinePlanner> sessionProvider;
    public Runnable onTurnEnd;
    /**
     * Set in startTurn when three or fewer checkers remain; SlotController then lets this player
     * move a checker to any empty slot.
     */
    public boolean fewSlots;
    public GDX.Runnable<IGroup> onSlotFilled;
    public GDX.Func1<IActor, String> slotLookup;

    public LocalPlayer(int i, IGroup gameGroup) {
        index = i;
        root = gameGroup;
    }

    private void onMoved(IGroup iGroup, IActor iActor) {
        freeSlots.remove(iGroup);
    }

    private void onGroupClick(IGroup g) {
        onSlotFilled.Run(g);
    }

    private void onGlowClick(IGroup g) {
        // Only checkers already placed on the board carry a "slot" entry, so only those can be
        // removed.
        if (!g.HasObject("slot"))
            return;
        removeChecker(g);
    }

    //region  *** inner logic ***
    public List<IGroup> findMovable() {
        var free = new ArrayList<IGroup>();
        // Every remaining checker's image is made unclickable, so during a capture only the glows
        // respond.
        for (var g : pendingSlots)
            g.FindChild("img").setTouchable(Touchable.disabled);
        for (var g : sessionProvider.Run().availableSlots(index)) {
            var group = (IGroup) slotLookup.Run(g).GetObject("checker");
            group.FindChild("img").setTouchable(Touchable.disabled);
            // Checkers not yet placed are left out, so only board checkers in slots named by the
            // planner are offered.
            if (freeSlots.contains(group))
                continue;
            free.add(group);
        }
        return free;
    }

    public void registerSlot(IGroup g) {
        // The checker's index in allSlots is kept in delX, and clearing the map drops any "slot"
        // link left from a previous game.
        g.iPos.delX = allSlots.size();
        g.GetObjectMap().clear();
        g.SetRunnable("move", i -> onMoved(g, i));
        allSlots.add(g);
        g.FindIChild("img").AddClick(() -> onGroupClick(g));
        g.FindIChild("glow").AddClick(() -> onGlowClick(g));
    }

    public boolean canEnd() {
        // Every checker must be placed first; after that, two or fewer remaining checkers, or no
        // available moves, give true.
        if (freeSlots.size() > 0)
            return false;
        return (pendingSlots.size() <= 2 || sessionProvider.Run().hasNoMoves(index));
    }

    public void disableTurn() {
        root.GetActor().setTouchable(Touchable.disabled);
        root.FindIGroup("player").FindChild("turn").setVisible(false);
    }

    public void removeChecker(IGroup g) {
        root.GetActor().setTouchable(Touchable.disabled);

        for (var p : pendingSlots) { // reset the remaining checkers
            p.FindChild("img").setTouchable(Touchable.enabled);
            p.FindChild("glow").setTouchable(Touchable.disabled);
            p.RunAction("reset");
        }
        var s = (IActor) g.GetObject("slot");
        s.PutObject("checker", null); // clear the slot
        g.GetActor().toFront();
        g.RunAction("drop");
        GAudio.i.PlaySound("sgoal");
        pendingSlots.remove(g);
        sessionProvider.Run().release(index, s.GetName());
        // The turn ends one second later, giving the drop animation time to play before endTurn
        // runs.
        root.Delay(onTurnEnd, 1f);
    }

    public void initSlots(int size) {
        allSlots.clear();
        freeSlots.clear();
        pendingSlots.clear();

        var t = root.FindITable("table");
        t.CloneChild(size);
        t.ForIChild(this::registerSlot);
        freeSlots.addAll(allSlots);
        pendingSlots.addAll(allSlots);
        root.RunAction("reset");
        disableTurn();
    }

    public void highlightMoves() {
        root.GetActor().setTouchable(Touchable.enabled);
        var free = findMovable();
        for (var f : free) {
            f.FindChild("glow").setTouchable(Touchable.enabled);
            f.FindChild("glow").setVisible(true);
        }
    }

    public void passTurn(LocalPlayer nextPlayer) {
        root.GetActor().setTouchable(Touchable.disabled);
        // The opponent's board checkers glow and become clickable, so the current player picks one
        // to remove through onGlowClick.
        nextPlayer.highlightMoves();
    }

    public void startTurn(Runnable endTurn) {
        onTurnEnd = endTurn;
        fewSlots = pendingSlots.size() <= 3;
        root.FindIGroup("player").FindChild("turn").setVisible(true);
        if (freeSlots.size() > 0) { // place into free slot
            // While unplaced checkers remain, the first one is selected automatically and the
            // player only chooses its target slot.
            onSlotFilled.Run(freeSlots.get(0));
        } else {
            root.GetActor().setTouchable(Touchable.enabled);
        }
    }

    public void finishTurn(Runnable win) {
        GAudio.i.PlaySound("completed");
        root.Delay(win, .4f);
    }
    //endregion
}
