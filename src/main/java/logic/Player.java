package logic;

import CalmeVo.GDX;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One ludo player's rules. A piece is in its room (-1), on its path (squares 0 to 55, counted from
 * its own start square) or home (56). A six brings a piece out of the room onto square 0 and gives
 * another roll; a piece goes home only with the exact count. The view hears of every step through
 * the callbacks.
 */
public class Player {
    public static final int ROOM = -1, HOME = 56;

    public final String color;
    public int diceValue;
    public int pieceCount;
    public int[] positions = {ROOM, ROOM, ROOM, ROOM};

    /**
     * Whether another player has pieces on a square / whether a square is safe, in this player's
     * squares.
     */
    public GDX.Func1<Boolean, Integer> blockedCheck, safeCheck;
    public GDX.Runnable<Integer> onStartTurn, onEnterBoard, onReturnToRoom, onMoved, onPreview;
    public GDX.Runnable2<Integer, Integer> onMovePiece;
    public Runnable onTurn, onDiceRolled, onChooseMove, onTurnEnd, onReadyToRoll, onWin;
    private Runnable turnDone;

    public Player(String color) {
        this.color = color;
    }

    /**
     * Every piece back in the room; the player plays with pieceCount pieces.
     */
    public void start(int pieceCount) {
        this.pieceCount = pieceCount;
        for (int i = 0; i < positions.length; i++) positions[i] = ROOM;
        onStartTurn.Run(pieceCount);
    }

    public void playTurn(Runnable done) {
        turnDone = done;
        onTurn.run();
    }

    public void roll() {
        diceValue = MathUtils.random(1, 6);
        onDiceRolled.run();
    }

    /**
     * The rolled dice is used: with no piece to move the turn ends, otherwise a piece is chosen.
     */
    public void useDice() {
        if (getMovablePieces().isEmpty()) endTurn();
        else onChooseMove.run();
    }

    public List<Integer> getMovablePieces() {
        List<Integer> pieces = new ArrayList<>();
        for (int i = 0; i < pieceCount; i++) {
            if (targetOf(i) != ROOM) pieces.add(i);
        }
        return pieces;
    }

    /**
     * Where the piece goes with the rolled dice, or ROOM when it cannot move.
     */
    public int targetOf(int piece) {
        int from = positions[piece];
        if (from == HOME) return ROOM;
        if (from == ROOM) return diceValue == 6 ? 0 : ROOM;
        return from + diceValue <= HOME ? from + diceValue : ROOM;
    }

    public void selectPiece(int piece) {
        int from = positions[piece];
        positions[piece] = targetOf(piece);
        if (from == ROOM) {
            onEnterBoard.Run(piece);
            return;
        }
        onPreview.Run(from);
        onMovePiece.Run(piece, from + 1);
    }

    /**
     * The piece has landed on its square: it takes the other players' pieces there.
     */
    public void finishMove(int piece) {
        onMoved.Run(positions[piece]);
        nextRoll();
    }

    /**
     * A piece has arrived home; with every piece home the player wins.
     */
    public void completeHome() {
        for (int i = 0; i < pieceCount; i++) {
            if (positions[i] != HOME) {
                nextRoll();
                return;
            }
        }
        onWin.run();
    }

    /**
     * Another player landed on square (in this player's squares): the pieces there go back to
     * the room.
     */
    public void capture(int square) {
        for (int piece : getPiecesAt(square)) {
            positions[piece] = ROOM;
            onReturnToRoom.Run(piece);
        }
    }

    public List<Integer> getPiecesAt(int square) {
        List<Integer> pieces = new ArrayList<>();
        for (int i = 0; i < pieceCount; i++) {
            if (positions[i] == square) pieces.add(i);
        }
        return pieces;
    }

    public boolean canCapture(int piece) {
        int to = targetOf(piece);
        return to >= 0 && to < HOME && blockedCheck.Run(to) && !safeCheck.Run(to);
    }

    public boolean canReachHome(int piece) {
        return targetOf(piece) == HOME;
    }

    public boolean landsOnSafe(int piece) {
        int to = targetOf(piece);
        return to >= 0 && to < HOME && safeCheck.Run(to);
    }

    /**
     * The nearest square up to six behind the piece's target with another player's pieces on
     * it, or -1 when none can reach it there.
     */
    public int findThreat(int piece) {
        int to = targetOf(piece);
        if (to < 0 || to >= HOME || safeCheck.Run(to)) return -1;
        for (int square = to - 1; square >= Math.max(0, to - 6); square--) {
            if (blockedCheck.Run(square)) return square;
        }
        return -1;
    }

    private void nextRoll() {
        if (diceValue == 6) onReadyToRoll.run();
        else endTurn();
    }

    private void endTurn() {
        onTurnEnd.run();
        turnDone.run();
    }
}
