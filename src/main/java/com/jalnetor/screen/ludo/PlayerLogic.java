package com.jalnetor.screen.ludo;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One colour's Ludo rules. A piece leaves the yard (-1) onto track index 0 on a 6, walks the
 * ring 0..50 and its home column 51..55, and must reach the goal, 56, by an exact count. A 6, a
 * capture or a piece reaching the goal earns another roll; the first colour with every piece in
 * the goal wins. The screen shows each step through the callbacks and reports back when an
 * animation has ended (onMoveFinished, finishPiece).
 */
public class PlayerLogic {
    public interface IntCallback {
        void call(int value);
    }

    public interface TwoIntCallback {
        void call(int first, int second);
    }

    public interface CellPredicate {
        boolean test(int cell);
    }

    private static final int LAST_RING = 50;
    private static final int GOAL = 56;

    public final String colorName;
    /**
     * One entry per piece: -1 in the yard, 0..56 otherwise. Only the first pieceCount are played;
     * the rest stay -1.
     */
    public final int[] positions = {-1, -1, -1, -1};
    public int diceValue;
    private int pieceCount = 4;
    /**
     * Set by playTurn and run by endTurn, so the screen learns when the turn is over.
     */
    private Runnable turnDone;

    public IntCallback onLayout, onEnterBoard, onSendHome, onArrange, onLand;
    public TwoIntCallback onMove;
    public Runnable onTurnStart, onRoll, onTurnEnd, onChoosePiece, onRollAgain, onWin;
    public CellPredicate opponentCheck, safeCellCheck;

    public PlayerLogic(String colorName) {
        this.colorName = colorName;
    }

    /**
     * Puts every piece back in the yard for a new game with the given number of pieces.
     */
    public void start(int pieceCount) {
        this.pieceCount = pieceCount;
        for (int i = 0; i < positions.length; i++) positions[i] = -1;
        onLayout.call(pieceCount);
    }

    public void playTurn(Runnable onTurnDone) {
        turnDone = onTurnDone;
        onTurnStart.run();
    }

    public void rollDice() {
        diceValue = MathUtils.random(1, 6);
        onRoll.run();
    }

    /**
     * With no piece to move the turn passes; otherwise the player picks a piece.
     */
    public void afterRoll() {
        if (movablePieces().isEmpty()) {
            endTurn();
        } else {
            onChoosePiece.run();
        }
    }

    public List<Integer> movablePieces() {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < pieceCount; i++) {
            if (canMove(i)) result.add(i);
        }
        return result;
    }

    private boolean canMove(int piece) {
        int pos = positions[piece];
        // A piece in the yard moves only on a 6.
        if (pos < 0) return diceValue == 6;
        // A piece at the goal cannot move, and one that would pass it cannot either: from 53 a 4
        // gives 57.
        return pos < GOAL && pos + diceValue <= GOAL;
    }

    public void movePiece(int piece) {
        int from = positions[piece];
        if (from < 0) {
            // A piece coming out of the yard always lands on 0, whatever the dice show.
            positions[piece] = 0;
            onEnterBoard.call(piece);
            return;
        }
        // The position is set at once; the screen animates the walk and then calls onMoveFinished.
        positions[piece] = from + diceValue;
        // The pieces left behind on the old cell close up before the walk starts.
        onArrange.call(from);
        // The walk starts on the cell after the old one.
        onMove.call(piece, from + 1);
    }

    /**
     * The piece has landed: opponents on an unsafe ring cell go back to their yards.
     */
    public void onMoveFinished(int piece) {
        int cell = positions[piece];
        // Tested before onLand is called, so it sees the cell as the piece found it.
        boolean captured = opponentCheck.test(cell);
        onLand.call(cell);
        // A 6 earns another roll even without a capture.
        if (captured || diceValue == 6) {
            onRollAgain.run();
        } else {
            endTurn();
        }
    }

    /**
     * A piece has reached the goal: the colour wins with its last piece, else rolls again.
     */
    public void finishPiece() {
        for (int i = 0; i < pieceCount; i++) {
            // Only the first pieceCount pieces have to reach the goal.
            if (positions[i] != GOAL) {
                onRollAgain.run();
                return;
            }
        }
        onWin.run();
    }

    /**
     * relCell is counted in this colour's own track numbers; every piece of this colour on that
     * cell goes back to the yard.
     */
    public void capture(int relCell) {
        for (int i = 0; i < pieceCount; i++) {
            if (positions[i] == relCell) {
                positions[i] = -1;
                onSendHome.call(i);
            }
        }
    }

    public List<Integer> piecesAt(int relCell) {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < pieceCount; i++) {
            if (positions[i] == relCell) result.add(i);
        }
        return result;
    }

    public boolean canCapture(int piece) {
        int target = target(piece);
        // Only ring cells, 0..50, are tested; the home column and the goal never hold opponents.
        return target <= LAST_RING && opponentCheck.test(target);
    }

    public boolean canFinish(int piece) {
        // A piece in the yard has target 0, never the goal.
        return positions[piece] >= 0 && target(piece) == GOAL;
    }

    public boolean canReachSafeCell(int piece) {
        return positions[piece] >= 0 && safeCellCheck.test(target(piece));
    }

    private int target(int piece) {
        // From 48 a 5 gives 53, a cell of the home column.
        return positions[piece] < 0 ? 0 : positions[piece] + diceValue;
    }

    private void endTurn() {
        onTurnEnd.run();
        turnDone.run();
    }
}
