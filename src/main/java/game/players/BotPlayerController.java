/*
 * Plays a turn without input: it hides the auto button, rolls after 0.4 seconds instead of waiting
 * for the slot, and picks moves itself.
 */
package game.players;

import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import logic.Player;

import java.util.List;

public class BotPlayerController extends PlayerController {
    public BotPlayerController(Player model, IGroup group) {
        super(model, group);
    }
    @Override
    public void startTurn(int totalCount) {
        super.startTurn(totalCount);
        panel.FindChild("btAuto").setVisible(false);
    }
    @Override
    public void rollAfterDelay() {
        panel.Delay(model::roll, 0.4f);
    }
    @Override
    public void chooseMove() {
        List<Integer> movable = model.getMovablePieces();
        if (movable.size() == 1) onMoveChosen(movable.get(0));
        else onMoveChosen(pickBestMove(movable));
    }
    @Override
    public void endTurnAndRoll() {
        showTurn();
        boardGroup.Delay(model::roll, 0.4f);
    }
    public final int pickBestMove(List<Integer> legal) {
        // The order of choice is a capture, then reaching home, then a safe square, then a square
        // with no threat. Failing all of these it picks a random legal square, or -1 when none is
        // legal.
        for (int sq : legal) if (model.canCapture(sq)) return sq;
        for (int sq : legal) if (model.canReachHome(sq)) return sq;
        for (int sq : legal) if (model.landsOnSafe(sq)) return sq;
        for (int sq : legal) if (model.findThreat(sq) == -1) return sq;
        return legal.size() > 0 ? Util.Random(legal) : -1;
    }
}
