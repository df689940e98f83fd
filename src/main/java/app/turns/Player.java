/*
 * Holds one side's panel and the groups in its table that have not been placed on the board yet.
 * refresh rebuilds that list from the table, and each group's "move" runnable removes it once it
 * is placed. On activation the first unplaced group is selected; if none remain, the panel is made
 * touchable instead. The selection callback and the LinePlanner supplier are set from outside
 * before any turn starts.
 */
package app.turns;

import CalmeVo.GAudio;
import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;

import app.slots.LinePlanner;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.List;

public class Player {
    public GDX.Runnable<IGroup> onGroupSelected;
    /**
     * Unplaced pieces; bindSlot adds them and the "move" runnable removes them, so an empty list
     * means every piece is on the board.
     */
    public List<IGroup> slots = new ArrayList<>();
    public IGroup panel;

    /**
     * A supplier rather than a field, so each call sees the planner that is current after a game
     * reset.
     */
    public GDX.Func<LinePlanner> stateSupplier;

    public Player(int n, IGroup panel) {
        this.panel = panel;
    }

    private void removeSlot(IGroup group, IActor actor) {
        slots.remove(group);
    }

    private void selectSlot(IGroup group) {
        onGroupSelected.Run(group);
    }

    public static void showGlow(IGroup group) {
        group.FindChild("glow").setVisible(true);
    }

    public void bindSlot(IGroup group) {
        // Clearing the object map drops the "slot" link from an earlier game, so the piece counts
        // as unplaced again.
        group.GetObjectMap().clear();
        // A repeated move of an already placed piece finds nothing to remove, so the list is
        // unchanged.
        group.SetRunnable("move", actor -> removeSlot(group, actor));
        slots.add(group);
        group.AddClick(() -> selectSlot(group));
    }

    public void disableTurn() {
        panel.GetActor().setTouchable(Touchable.disabled);
        panel.FindIGroup("player").FindChild("turn").setVisible(false);
    }

    public void refresh() {
        slots.clear();
        panel.RunAction("reset");
        ITable table = panel.FindITable("table");
        table.Refresh();
        table.ForIChild(this::bindSlot);
        // Every refreshed player starts out inactive; the turn indicator comes back only through
        // activateTurn.
        disableTurn();
    }

    public void activateTurn() {
        panel.FindIGroup("player").FindChild("turn").setVisible(true);
        if (slots.size() > 0)
            onGroupSelected.Run(slots.get(0));
        else
            panel.GetActor().setTouchable(Touchable.enabled);
    }

    public void celebrate(Runnable onEnd) {
        GAudio.i.PlaySound("completed");
        for (int i = 0; i < 3; i++) {
            // The glows appear on table children i0, i1 and i2 at 0, 0.2 and 0.4 s, and onEnd runs
            // at 0.6 s, after the last one.
            IGroup slot = panel.FindITable("table").FindIGroup("i" + i);
            panel.Delay(() -> showGlow(slot), i * 0.2f);
        }
        panel.Delay(onEnd, 0.6f);
    }
}
