/*
 * Plays a turn without input by selecting the cached best move's piece and dropping it into that
 * move's slot.
 */
package game.board3;

import CalmeVo.GUIData.IGroup;

public class BoardSlotPlayer extends BoardPlayer {
    public BoardSlotPlayer(int i, IGroup gameGroup) {
        super(i, gameGroup);
    }

    @Override
    public void beginTurn() {
        var s = slotInfo;
        selectedActor = s.piece;
        var dropSlot = (Runnable) s.slot.GetObject("toSlot");
        dropSlot.run();
    }
}
