/*
 * Plays the second side without input. It takes its placements, moves and captures from the
 * LinePlanner and uses delays so the animations can run.
 */
package game.slot;

import CalmeVo.GDX;
import CalmeVo.GUIData.IGroup;

public class RemoteSlotPlayer extends LocalPlayer {
    public GDX.Runnable<String> onSlotName;

    public RemoteSlotPlayer(int i, IGroup gameGroup) {
        super(i, gameGroup);
    }

    public static void removeFrom(LocalPlayer p, IGroup toMove) {
        p.removeChecker(toMove);
    }

    @Override
    public void disableTurn() {
        // Only hides the turn indicator; the root's touch state is left as it is.
        root.FindIGroup("player").FindChild("turn").setVisible(false);
    }

    @Override
    public void passTurn(LocalPlayer nextPlayer) {
        var victimSlot = sessionProvider.Run().chooseSlot(nextPlayer.index);
        var victim = (IGroup) slotLookup.Run(victimSlot).GetObject("checker");
        // The capture happens 0.6 s later through the opponent's own removeChecker.
        root.Delay(() -> removeFrom(nextPlayer, victim), .6f);
    }

    @Override
    public void startTurn(Runnable onTurnEnd) {
        this.onTurnEnd = onTurnEnd;
        root.FindIGroup("player").FindChild("turn").setVisible(true);
        if (freeSlots.size() > 0) { // place into free slot
            onSlotFilled.Run(freeSlots.get(0));
            // The queries are made for player number 2, and the chosen name goes through
            // onSlotName, the same path as a slot click.
            var s = sessionProvider.Run().pickSlot(2);
            onSlotName.Run(s);
        } else {
            var move = sessionProvider.Run().bestMove(2);
            var slot = slotLookup.Run(move.fromSlot);
            onSlotFilled.Run((IGroup) slot.GetObject("checker"));
            onSlotName.Run(move.toSlot);
        }
    }
}
