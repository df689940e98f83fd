package com.jalnetor.screen.tapatan;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

/**
 * The rules of Tapatan and Pong Hau K'i: each player first places tokens on empty points, then
 * slides one token at a time to an empty neighbouring point. A token is named by its side (0 or
 * 1, as MorrisScreen.Slot.player) and its index; questions about the board take the player
 * number 1 or 2, which is also what each point holds.
 */
public class BoardLogic {
    /**
     * A computer move: the token by its index, and the point it goes to.
     */
    public static class GobbletMove {
        public final int slotIndex;
        public final int point;

        public GobbletMove(int slotIndex, int point) {
            this.slotIndex = slotIndex;
            this.point = point;
        }
    }

    /**
     * adjacency[point] lists the neighbours a token may slide to; each entry of lines is a set of
     * points that wins when one player holds them all.
     */
    public final int[][] adjacency;
    public final int[][] lines;
    // 0 for an empty point, else the player number standing on it
    public final int[] owners;
    // [side][slotIndex], -1 while the token is off the board
    public final int[][] tokenPoints;

    public BoardLogic(int pointCount, int slotsPerSide, int[][] adjacency, int[][] lines) {
        this.adjacency = adjacency;
        this.lines = lines;
        owners = new int[pointCount];
        tokenPoints = new int[2][slotsPerSide];
        reset();
    }

    public void reset() {
        for (int point = 0; point < owners.length; point++) owners[point] = 0;
        for (int side = 0; side < 2; side++)
            for (int index = 0; index < tokenPoints[side].length; index++) tokenPoints[side][index] = -1;
    }

    /**
     * Any empty point for a token still off the board; else the empty neighbours of its point.
     */
    public int[] getTargets(int side, int slotIndex) {
        int from = tokenPoints[side][slotIndex];
        IntArray targets = new IntArray();
        if (from < 0) {
            for (int point = 0; point < owners.length; point++)
                if (owners[point] == 0) targets.add(point);
        } else {
            for (int point : adjacency[from])
                if (owners[point] == 0) targets.add(point);
        }
        // Empty when the token has no empty point to go to.
        return targets.toArray();
    }

    public boolean canMove(int side, int slotIndex, int point) {
        for (int target : getTargets(side, slotIndex))
            if (target == point) return true;
        return false;
    }

    /**
     * Does not check the move; canMove does. The point must be empty, or its old owner is
     * overwritten.
     */
    public void move(int side, int slotIndex, int point) {
        int from = tokenPoints[side][slotIndex];
        // A token coming from off the board leaves no point to free.
        if (from >= 0) owners[from] = 0;
        // owners keeps the player number, which is side + 1.
        owners[point] = side + 1;
        tokenPoints[side][slotIndex] = point;
    }

    /**
     * True when no token of the player has a point to go to.
     */
    public boolean isBlocked(int player) {
        return movesOf(player).size == 0;
    }

    /**
     * The points of a line the player holds whole, or null.
     */
    public int[] findLine(int player) {
        for (int[] line : lines) {
            boolean whole = true;
            for (int point : line) whole &= owners[point] == player;
            if (whole) return line;
        }
        return null;
    }

    /**
     * Takes a move that wins at once, else one that leaves the opponent no winning reply and
     * makes the most lines of two; a random one among equals. Null when the player is blocked.
     */
    public GobbletMove findMove(int player) {
        int opponent = player == 1 ? 2 : 1;
        Array<int[]> best = new Array<int[]>();
        // Starts below any score, so the first move always becomes the best.
        int bestScore = Integer.MIN_VALUE;
        Array<int[]> moves = movesOf(player);
        for (int i = 0; i < moves.size; i++) {
            int[] move = moves.get(i);
            // Kept before the move so undo can put the token back; -1 for a token still off the
            // board.
            int from = tokenPoints[player - 1][move[0]];
            move(player - 1, move[0], move[1]);
            int score;
            // 1000 and -1000 outrank any count of lines of two.
            if (wins(player)) score = 1000;
            else if (canWinNext(opponent)) score = -1000;
            else score = twoLines(player);
            undo(player - 1, move[0], move[1], from);
            if (score > bestScore) {
                bestScore = score;
                best.clear();
            }
            if (score == bestScore) best.add(move);
        }
        // Empty only when movesOf found nothing, that is when the player is blocked.
        if (best.size == 0) return null;
        // MathUtils.random(n) includes n, so the index runs from 0 to size - 1.
        int[] move = best.get(MathUtils.random(best.size - 1));
        return new GobbletMove(move[0], move[1]);
    }

    /**
     * Pairs of {slotIndex, point}. While the player has a token off the board only the first such
     * token is played, as the screen does.
     */
    private Array<int[]> movesOf(int player) {
        Array<int[]> moves = new Array<int[]>();
        int[] slots = tokenPoints[player - 1];
        for (int index = 0; index < slots.length; index++) {
            if (slots[index] < 0) {
                // Drops the slides gathered for earlier tokens: placing comes before sliding.
                moves.clear();
                for (int point : getTargets(player - 1, index)) moves.add(new int[]{index, point});
                return moves;
            }
            for (int point : getTargets(player - 1, index)) moves.add(new int[]{index, point});
        }
        return moves;
    }

    /**
     * Reverses move. The point was empty before it, since targets are only ever empty points.
     */
    private void undo(int side, int slotIndex, int point, int from) {
        owners[point] = 0;
        if (from >= 0) owners[from] = side + 1;
        tokenPoints[side][slotIndex] = from;
    }

    // A board without lines (Pong Hau K'i) is won by leaving the opponent no move.
    private boolean wins(int player) {
        // With no lines, findLine would never find one, so blocking the opponent is the only way
        // to win.
        if (lines.length == 0) return isBlocked(player == 1 ? 2 : 1);
        return findLine(player) != null;
    }

    private boolean canWinNext(int player) {
        Array<int[]> moves = movesOf(player);
        for (int i = 0; i < moves.size; i++) {
            int[] move = moves.get(i);
            int from = tokenPoints[player - 1][move[0]];
            move(player - 1, move[0], move[1]);
            boolean won = wins(player);
            undo(player - 1, move[0], move[1], from);
            if (won) return true;
        }
        return false;
    }

    private int twoLines(int player) {
        int count = 0;
        for (int[] line : lines) {
            int mine = 0, empty = 0;
            for (int point : line) {
                if (owners[point] == player) mine++;
                else if (owners[point] == 0) empty++;
            }
            // Counts a line only when it has two of the player's points and one empty point.
            if (mine == 2 && empty == 1) count++;
        }
        return count;
    }
}
