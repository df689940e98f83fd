/*
 * Owns the shared board and runs the game's rounds. It builds the piece actors and the board
 * boxes, creates two turn objects that share those boxes, and passes control between them. Dice
 * results flow from DiceRoller through onDiceRolled to the active turn. A turn signals its end
 * through the runnable that resumeTurn gives it, which calls switchTurn. setupTurn wires each
 * turn's callbacks back to the dice, the undo button and the game-over display.
 */
package ui.board;

import CalmeVo.GDX;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Ref;
import CalmeVo.Util;

import game.board.DiceRoller;
import game.board.PieceStack;

import java.util.ArrayList;
import java.util.List;

public class GameBoard {
    public List<PlayerTurn> turns = new ArrayList<>();
    public List<PieceStack> boxes = new ArrayList<>();
    public int turnCount;
    public DiceRoller selector;
    public IGroup group;
    public int activeIndex = 0;
    public GDX.Runnable<Integer> onGameOver;

    public GameBoard(IGroup root) {
        group = root;
        selector = new DiceRoller(root);
        // Every roll goes to whichever turn is active at that moment.
        selector.onRolled = this::onDiceRolled;
        buildSide("white");
        buildSide("black");
        Util.For(0, 23, e -> createBox(root, e));
        root.FindIChild("btUndo").AddClick(() -> undo());
    }

    private void handleGameOver(int idx) {
        showGameOver(idx);
    }

    private void notifyResult(int idx) {
        onGameOver.Run(idx);
    }

    private void createBox(IGroup rt, Integer e) {
        boxes.add(new PieceStack(rt.FindIGroup("box" + e)));
    }

    public void startGame() {
        clearTurns();
        // White is a human turn and black an AI turn; restartGame instead makes both sides
        // PlayerTurn.
        setupTurn(1, new PlayerTurn("white", group));
        setupTurn(2, new AiTurn("black", group));
        startNewRound();
    }

    /**
     * Copies the side's template piece i0 to build its other piece actors, which PlayerTurn.init
     * later collects by name.
     */
    public final void buildSide(String _side) {
        var root = group.FindIGroup(_side);
        IActor ref = root.FindIChild("i0");
        Util.For(1, 14, e -> addClone(root, ref, e));
        root.Refresh();
    }

    public static void addClone(IGroup grp, IActor ref, Integer e) {
        grp.AddChildAndConnect("i" + e, (IActor) ref.Clone());
    }

    public void restartGame() {
        clearTurns();
        setupTurn(1, new PlayerTurn("white", group));
        setupTurn(2, new PlayerTurn("black", group));
        startNewRound();
    }


    /**
     * idx is only the result passed on to onGameOver (1 or 2). The position in turns comes from
     * call order, so clearTurns must run before the two calls.
     */
    public final void setupTurn(int idx, PlayerTurn turn) {
        turn.onInterrupt = selector::enableRollButton;
        turn.onMoveMade = selector::dimDice;
        turn.onMoveUndone = selector::restoreDice;
        turn.onAllBorneOff = () -> handleGameOver(idx);
        turn.onUndoAvailable = group.FindChild("btUndo")::setVisible;
        // AiTurn.resetTurn calls this hook, so AI turns roll automatically; human turns use
        // onInterrupt to enable the roll button instead.
        turn.onInterruptAi = selector::roll;
        turns.add(turn);
    }

    /**
     * Only the shared boxes are emptied here; the caller discards and rebuilds the turn objects.
     */
    public final void clearTurns() {
        turns.clear();
        for (var box : boxes) {
            box.clearAll();
        }
    }

    public final void onDiceRolled(List<Ref> refs) {
        turns.get(activeIndex).setRefs(refs);
    }

    public final void startNewRound() {
        // the starting side alternates between rounds
        activeIndex = ((++turnCount % 2 == 0) ? 1 : 0);
        // The first turn gets forward true and the board order as is; the second gets a reversed
        // view of the same boxes.
        turns.get(0).init(true, boxes, turns.get(1));
        turns.get(1).init(false, boxes, turns.get(0));
        group.FindChild("btUndo").setVisible(false);
        resumeTurn();
    }

    public final void resumeTurn() {
        // The turn waits for dice; when it ends it runs switchTurn, which flips activeIndex
        // between 0 and 1 and waits again.
        turns.get(activeIndex).resetTurn(this::switchTurn);
    }

    public final void switchTurn() {
        if (++activeIndex > 1) {
            activeIndex = 0;
        }
        resumeTurn();
    }

    public final void undo() {
        turns.get(activeIndex).undoMove();
    }

    public final void showGameOver(int idx) {
        group.FindIChild("mid").RunAction("gameover");
        // The result callback fires 1.2 seconds after the game-over action starts.
        group.Delay(() -> notifyResult(idx), 1.2f);
    }
}
