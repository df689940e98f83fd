package app.snake;

import CalmeVo.GAudio;
import CalmeVo.GUIData.IGroup;
import CalmeVo.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.domino.panel.Option;

public class BotPlayer extends SnakeBoard {

    /**
     * One candidate move of a piece from board position start to target; next holds a second
     * piece's move when a seven is split between two pieces.
     */
    public class Move{
        public int piece;
        public int start;
        public int target;
        public Move next;
        public Move(int piece, int start, int target){
            this.piece = piece;
            this.start = start;
            this.target = target;
        }

        // The bot plays the move with the highest score
        public int score(){
            // Priority order: target 64 first, then start == -2, then entering at 0 while pieces
            // wait, then slip targets, and otherwise lower values.
            if(target == 64) return 1000;
            // Worked example: start 10, target 6 (four back) scores 64 - 10 = 54, while a plain
            // move to 12 scores 12.
            if(start == -2) return 800 + target;
            if(start == 0 && waitingPieces().size() > 0) return 600 + target;
            if(slipTarget(target) > 0) return 100;
            if(start - target == 4) return 64 - start;
            return target;
        }
    }

    public Runnable flipAction;
    /**
     * Move does not override equals or hashCode, so every queued Move is a separate key, even if
     * another has the same piece and target.
     */
    public Map<Move, Runnable> pendingMoves = new HashMap<>();

    public BotPlayer(String color, IGroup group, IGroup board) {
        super(color, group, board);
    }

    @Override
    public void addBackMove(int player) {
        // Target is one step back from the piece's current position; nothing is queued if the
        // piece is off the board or the spot is not valid.
        int target = shiftPosition(positions[player], -1);
        if (isOnBoard(player) && isValidSpot(target))
            queueAction(player, target,() -> moveBack(player));
    }

    @Override
    public void addZeroMove(int player) {
        if (isWaiting(player) && isValidSpot(0))
            queueAction(player, 0,() -> enterPiece(player));
    }


    @Override
    public void addSwapOption(int player, List<Option> options) {
        Util.For(options, op -> considerOption(player, op));
    }

    @Override
    public void queueMoveBy(int player, int steps) {
        int target = shiftPosition(positions[player],steps);
        if (isOnBoard(player) && isValidSpot(target)) {
            queueAction(player, target,() -> movePiece(player, steps));
        }
    }

    @Override
    public void chooseStep(String card) {
        phase = card;
        pendingMoves.clear();
        // Every piece gets a chance to queue its legal moves for the current phase before any is
        // chosen.
        Util.For(0, playerCount - 1, p -> this.buildMoves(p));

        // With nothing playable the bot plays the "wrong" sound and passes the turn.
        if (pendingMoves.size() <= 0) {
            GAudio.i.PlaySingleSound("wrong");
            endTurn();
        }
        else {
            List<Move> moves = new ArrayList<>(pendingMoves.keySet());
            // compareMoves sorts by descending score, so index 0 is the best move; ties come out
            // in the HashMap's unspecified key order.
            Collections.sort(moves, (m1, m2) -> compareMoves(m1, m2));
            pendingMoves.get(moves.get(0)).run();
        }
    }

    @Override
    public void queueSevenMove(int player) {
        List<Integer> active = activePieces();
        if (!active.contains(player)) return;
        // The Integer cast makes remove drop the value player, not the element at that index.
        active.remove((Integer) player);
        // Each value is how much of the seven this piece takes; value 7 moves only this piece,
        // smaller values pair it with a second piece.
        Util.For(1, 7, value -> evaluateMoves(player, active, value));
    }

    @Override
    public void turnPending(Runnable next) {
        // A finished player skips straight to the next turn without drawing.
        if (finished)
            next.run();
        else {
            root.RunAction("turn");
            pendingNext = next;
            // pendingNext is stored before the draw so the turn can continue once the drawn card
            // has been played.
            flipAction.run();
        }
    }

    private void moveBack(int player) {
        movePieceBy(player, -1);
    }

    private void enterPiece(int player) {
        scoreGoal(player);
    }

    private void finishDraw(Move move) {
        // Runs after the first half of a played move; with no chained Move the turn ends,
        // otherwise the second piece moves by its own target minus start.
        phase = "0";
        if(move.next == null)
            endTurn();
        else
            movePieceBy(move.next.piece, move.next.target - move.next.start);
    }

    private void playMove(Move move) {
        movePieceBy(move.piece, move.target - move.start);
        // finishDraw is deferred into pendingAction, so it runs only when SnakeBoard calls that
        // action after this move.
        pendingAction = () -> finishDraw(move);
    }

    // Sorts moves by descending score
    public static int compareMoves(Move m1, Move m2) {
        int score1 = m1.score();
        int score2 = m2.score();
        if (score1 > score2) return -1;
        if (score1 < score2) return 1;
        return 0;
    }

    public final void queueAction(int from, int to, Runnable action) {
        // The Move's start is the piece's position at queue time, which score uses to rank it.
        pendingMoves.put(new Move(from, positions[from], to), action);
    }

    public final void queueMove(Move move) {
        pendingMoves.put(move, () -> playMove(move));
    }

    private void considerOption(int player, Option op) {
        // The option's homeActor is parsed into a board position so this option can be scored and
        // ranked like any other move.
        queueAction(player, parsePosition(op.homeActor), () -> setLastIndex(player, op));
    }

    private void setLastIndex(int player, Option op) {
        // activeIndex is set to this piece before the option's own click action runs.
        activeIndex = player;
        op.onClickAction.run();
    }

    private void movePiece(int player, int value) {
        movePieceBy(player, value);
    }

    private void evaluateMoves(int from, List<Integer> active, Integer value) {
        if (canReachAt(from, value, active)) {
            int t1 = positions[from];
            int t2 = shiftPosition(positions[from], value);
            if (value == 7) {
                queueMove(new Move(from, t1, t2));
            }
            else {
                // split the seven between this piece and a second one
                for (Integer second : active)
                    if (canReachFrom(second, 7 - value, t2)) {
                        Move move = new Move(from, t1, t2);
                        move.next = new Move(second, positions[second], shiftPosition(positions[second], 7 - value));
                        queueMove(move);
                    }
            }
        }
    }
}
