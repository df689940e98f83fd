package com.jalnetor.screen.morris;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of Six, Nine and Twelve Men's Morris: the players first place their pieces on empty
 * points, then slide them to empty neighbours; a player down to three pieces may fly to any empty
 * point. Closing a mill takes one of the opponent's pieces. A piece is named by its side (0 or 1,
 * as MensMorrisScreen.Slot.player) and its index; questions about the board take the player
 * number 1 or 2, which is also what each point holds.
 */
public class GobbletLogic {
    /**
     * A computer move: the piece by its index, and the point it goes to.
     */
    public static class GobbletMove {
        public final int piece;
        public final int point;

        public GobbletMove(int piece, int point) {
            this.piece = piece;
            this.point = point;
        }
    }

    /**
     * neighbours[point] lists the points a piece there may slide to; each mill is an array of
     * points.
     */
    public final int[][] neighbours;
    public final int[][] mills;
    // 0 for an empty point, else the player number standing on it
    public final int[] owners;
    // [side][piece], -1 while the piece is off the board
    public final int[][] piecePoints;
    /**
     * True only for captured pieces; a piece still to be placed has point -1 but is not removed.
     */
    public final boolean[][] removed;
    // The point the last move went to; only a mill through it is new.
    public int lastPoint;

    public GobbletLogic(int pointCount, int piecesPerPlayer, int[][] neighbours, int[][] mills) {
        this.neighbours = neighbours;
        this.mills = mills;
        owners = new int[pointCount];
        piecePoints = new int[2][piecesPerPlayer];
        removed = new boolean[2][piecesPerPlayer];
        // Starts the board empty with every piece waiting to be placed.
        reset();
    }

    public void reset() {
        for (int point = 0; point < owners.length; point++) owners[point] = 0;
        for (int side = 0; side < 2; side++) {
            for (int piece = 0; piece < piecePoints[side].length; piece++) {
                piecePoints[side][piece] = -1;
                removed[side][piece] = false;
            }
        }
        lastPoint = -1;
    }

    public boolean isRemoved(int side, int piece) {
        return removed[side][piece];
    }

    public int pointOf(int side, int piece) {
        return piecePoints[side][piece];
    }

    /**
     * Any empty point for a piece off the board or of a side down to three pieces; else the
     * empty neighbours of its point.
     */
    public int[] targetsOf(int side, int piece) {
        IntArray targets = new IntArray();
        // A captured piece has no targets.
        if (removed[side][piece]) return targets.toArray();
        int from = piecePoints[side][piece];
        // Counts pieces still to be placed too, so flying starts only once captures bring the side
        // to three.
        if (from < 0 || pieceCount(side) <= 3) {
            for (int point = 0; point < owners.length; point++)
                if (owners[point] == 0) targets.add(point);
        } else {
            for (int point : neighbours[from])
                if (owners[point] == 0) targets.add(point);
        }
        return targets.toArray();
    }

    public boolean canMove(int side, int piece, int dst) {
        for (int target : targetsOf(side, piece))
            if (target == dst) return true;
        return false;
    }

    /**
     * Does not check legality; callers use canMove or targetsOf first. A point holds side + 1, the
     * player number.
     */
    public void movePiece(int side, int piece, int dst) {
        int from = piecePoints[side][piece];
        if (from >= 0) owners[from] = 0;
        owners[dst] = side + 1;
        piecePoints[side][piece] = dst;
        lastPoint = dst;
    }

    /**
     * The mill the player's last move closed, or null.
     */
    public int[] findMill(int player) {
        // A mill counts only if the last mover owns it, so after the opponent's move this gives
        // null.
        if (lastPoint < 0 || owners[lastPoint] != player) return null;
        for (int[] mill : mills)
            if (contains(mill, lastPoint) && holds(player, mill)) return mill;
        return null;
    }

    /**
     * True when the player, whose turn it is, has no move.
     */
    public boolean isDraw(int player) {
        // movesOf only tries the first unplaced piece while any remain, so this checks that piece
        // alone then.
        return movesOf(player - 1).size == 0;
    }

    /**
     * The victim's pieces on the board outside any mill; all of them when every one is in a mill.
     */
    public List<Integer> removableOf(int victim) {
        List<Integer> free = new ArrayList<Integer>();
        List<Integer> all = new ArrayList<Integer>();
        for (int piece = 0; piece < piecePoints[victim - 1].length; piece++) {
            int point = piecePoints[victim - 1][piece];
            if (point < 0) continue;
            all.add(piece);
            if (!inMill(victim, point)) free.add(piece);
        }
        // Pieces in mills can be taken only when no other piece is on the board.
        return free.isEmpty() ? all : free;
    }

    /**
     * The piece whose loss leaves the victim the fewest lines of two and frees the most of the
     * attacker's.
     */
    public int chooseRemoval(int attacker, int victim, List<Integer> options) {
        // options must not be empty, or get(0) throws.
        int best = options.get(0);
        int bestScore = Integer.MAX_VALUE;
        for (int piece : options) {
            int point = piecePoints[victim - 1][piece];
            // The point is cleared for scoring and given back to the victim, so owners ends
            // unchanged.
            owners[point] = 0;
            // Lower is better: leaving the victim 1 open two-line and the attacker 3 scores -2.
            int score = twoLines(victim) - twoLines(attacker);
            owners[point] = victim;
            if (score < bestScore) {
                bestScore = score;
                best = piece;
            }
        }
        return best;
    }

    public void removePiece(int side, int piece) {
        // The piece must be on the board; a point of -1 would throw here.
        owners[piecePoints[side][piece]] = 0;
        piecePoints[side][piece] = -1;
        removed[side][piece] = true;
    }

    /**
     * Pieces still in the game, on the board or waiting to be placed.
     */
    public int pieceCount(int side) {
        int count = 0;
        // Pieces waiting to be placed count as still in the game.
        for (boolean gone : removed[side]) if (!gone) count++;
        return count;
    }

    /**
     * Takes a move that closes a mill, else one that leaves the opponent no mill next move and
     * makes the most lines of two; a random one among equals. Null when the player cannot move.
     */
    public GobbletMove findMove(int player) {
        int opponent = player == 1 ? 2 : 1;
        Array<int[]> best = new Array<int[]>();
        int bestScore = Integer.MIN_VALUE;
        Array<int[]> moves = movesOf(player - 1);
        for (int i = 0; i < moves.size; i++) {
            int[] move = moves.get(i);
            // The origin and lastPoint are saved so undo can restore the board exactly after the
            // trial.
            int from = piecePoints[player - 1][move[0]], last = lastPoint;
            movePiece(player - 1, move[0], move[1]);
            int score;
            // 1000 and -1000 lie outside any count of lines of two, so closing a mill always wins
            // and allowing one always loses.
            if (findMill(player) != null) score = 1000;
            else if (canMillNext(opponent)) score = -1000;
            else score = twoLines(player);
            undo(player - 1, move[0], move[1], from, last);
            if (score > bestScore) {
                bestScore = score;
                best.clear();
            }
            // A new best clears the list first, so the list holds only moves with the top score.
            if (score == bestScore) best.add(move);
        }
        if (best.size == 0) return null;
        // MathUtils.random(int) includes its bound, so any index from 0 to size - 1 can come up.
        int[] move = best.get(MathUtils.random(best.size - 1));
        return new GobbletMove(move[0], move[1]);
    }

    /**
     * Pairs of {piece, point}. While the side has a piece off the board only the first such piece
     * is played, as the screen does.
     */
    private Array<int[]> movesOf(int side) {
        Array<int[]> moves = new Array<int[]>();
        for (int piece = 0; piece < piecePoints[side].length; piece++) {
            if (removed[side][piece]) continue;
            if (piecePoints[side][piece] < 0) {
                // Moves collected for pieces already placed earlier in index order are dropped
                // during placement.
                moves.clear();
                for (int point : targetsOf(side, piece)) moves.add(new int[]{piece, point});
                return moves;
            }
            for (int point : targetsOf(side, piece)) moves.add(new int[]{piece, point});
        }
        return moves;
    }

    private void undo(int side, int piece, int point, int from, int last) {
        // Clearing is enough, since the move only went to an empty point.
        owners[point] = 0;
        if (from >= 0) owners[from] = side + 1;
        piecePoints[side][piece] = from;
        lastPoint = last;
    }

    private boolean canMillNext(int player) {
        Array<int[]> moves = movesOf(player - 1);
        for (int i = 0; i < moves.size; i++) {
            int[] move = moves.get(i);
            int from = piecePoints[player - 1][move[0]], last = lastPoint;
            movePiece(player - 1, move[0], move[1]);
            boolean mill = findMill(player) != null;
            undo(player - 1, move[0], move[1], from, last);
            if (mill) return true;
        }
        return false;
    }

    private boolean inMill(int player, int point) {
        for (int[] mill : mills)
            if (contains(mill, point) && holds(player, mill)) return true;
        return false;
    }

    private boolean holds(int player, int[] mill) {
        for (int point : mill)
            if (owners[point] != player) return false;
        return true;
    }

    private static boolean contains(int[] mill, int point) {
        for (int p : mill)
            if (p == point) return true;
        return false;
    }

    /**
     * A line of two is a mill with two of the player's pieces and its third point empty.
     */
    private int twoLines(int player) {
        int count = 0;
        for (int[] mill : mills) {
            int mine = 0, empty = 0;
            for (int point : mill) {
                if (owners[point] == player) mine++;
                else if (owners[point] == 0) empty++;
            }
            if (mine == 2 && empty == 1) count++;
        }
        return count;
    }
}
