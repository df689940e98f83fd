package com.jalnetor.screen.newton;

import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

/**
 * The rules of Newton: 5 columns of 9 cells, cell index = row * COLS + column, row 0 at the
 * bottom; 0 is an empty cell, 1 and 2 the players' balls. A player drops a ball into a column, or
 * pops one of their own balls out of the bottom row: the column slides down one cell and the ball
 * goes back in on top. Four in a row across, up or diagonally wins.
 */
public class BoardLogic {
    private static final int COLS = 5;
    private static final int ROWS = 9;
    private static final int CONNECT = 4;
    /**
     * Right, up, up-right and down-right; lines running the other way are found from their far
     * end, as every cell is tried.
     */
    private static final int[][] DIRECTIONS = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};

    /**
     * A move: a drop into column, or with popOut the pop-out of the column's bottom ball.
     */
    public static class MoveResult {
        public final int column;
        public final boolean popOut;

        public MoveResult(int column, boolean popOut) {
            this.column = column;
            this.popOut = popOut;
        }
    }

    private final int[] cells = new int[COLS * ROWS];

    public void reset() {
        Arrays.fill(cells, 0);
    }

    public int getColumnHeight(int col) {
        int height = 0;
        while (height < ROWS && cells[height * COLS + col] != 0) height++;
        return height;
    }

    /**
     * The cell index (not the row) of the lowest empty cell in the column, or -1 when it is full.
     */
    public int getDropRow(int col) {
        int height = getColumnHeight(col);
        // Column 2 with three balls gives 3 * 5 + 2 = 17.
        return height == ROWS ? -1 : height * COLS + col;
    }

    /**
     * The cell index of the top ball in the column.
     */
    public int getTopIndex(int col) {
        // Meaningful only for a column with a ball; for an empty one the result is col - COLS.
        return (getColumnHeight(col) - 1) * COLS + col;
    }

    public void place(int index, int player) {
        cells[index] = player;
    }

    /**
     * Takes the bottom ball out of the column, slides the others down one cell and puts the ball
     * back in on top, so the column keeps its height.
     */
    public void popOut(int col) {
        int top = getTopIndex(col);
        int ball = cells[col];
        // Column 1 with three balls: cells 1 and 6 take the balls above them, then cell 11 takes
        // the old bottom ball.
        for (int i = col; i < top; i += COLS) cells[i] = cells[i + COLS];
        cells[top] = ball;
    }

    /**
     * The cells of a line of four of the player's balls, in order along the line, or null.
     */
    public int[] checkWin(int player) {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != player) continue;
            for (int[] d : DIRECTIONS) {
                int[] line = new int[CONNECT];
                int col = i % COLS, row = i / COLS, n = 0;
                // Bounds are checked before the cell is read, so a line off the board stops short
                // of four.
                while (n < CONNECT && col >= 0 && col < COLS && row < ROWS && row >= 0 && cells[row * COLS + col] == player) {
                    line[n++] = row * COLS + col;
                    col += d[0];
                    row += d[1];
                }
                if (n == CONNECT) return line;
            }
        }
        return null;
    }

    public boolean isFull() {
        for (int col = 0; col < COLS; col++) {
            if (getDropRow(col) != -1) return false;
        }
        return true;
    }

    /**
     * The computer's move for the player: one that wins at once; else one after which the
     * opponent cannot win at once, a drop before a pop-out and a middle column before an outer
     * one; null when the player has no move.
     */
    public MoveResult getMove(int player) {
        Array<MoveResult> moves = getMoves(player);
        if (moves.size == 0) return null;
        // Shuffled so equally good moves are picked at random.
        moves.shuffle();
        // play changes the board, so it is restored from this copy after every trial move.
        int[] saved = cells.clone();
        MoveResult best = null;
        int bestScore = Integer.MIN_VALUE;
        for (int i = 0; i < moves.size; i++) {
            MoveResult move = moves.get(i);
            play(move, player);
            boolean wins = checkWin(player) != null;
            // 3 - player turns 1 into 2 and 2 into 1.
            boolean safe = !opponentCanWin(3 - player);
            System.arraycopy(saved, 0, cells, 0, cells.length);
            // Returns at once, before the board copy is needed again; the board is already
            // restored.
            if (wins) return move;
            // Safety outweighs the rest, whose most is 10: a safe drop in the middle column scores
            // 110 and an unsafe pop-out in column 0 scores -2.
            int score = (safe ? 100 : 0) + (move.popOut ? 0 : 10) - Math.abs(move.column - COLS / 2);
            if (score > bestScore) {
                bestScore = score;
                best = move;
            }
        }
        return best;
    }

    private Array<MoveResult> getMoves(int player) {
        Array<MoveResult> moves = new Array<>();
        for (int col = 0; col < COLS; col++) {
            if (getDropRow(col) != -1) moves.add(new MoveResult(col, false));
            // A pop-out is allowed only when the bottom ball is the player's own.
            if (cells[col] == player) moves.add(new MoveResult(col, true));
        }
        return moves;
    }

    private void play(MoveResult move, int player) {
        if (move.popOut) popOut(move.column);
        else place(getDropRow(move.column), player);
    }

    private boolean opponentCanWin(int opponent) {
        Array<MoveResult> replies = getMoves(opponent);
        // Its own copy, since the caller's trial move is still on the board.
        int[] saved = cells.clone();
        for (int i = 0; i < replies.size; i++) {
            play(replies.get(i), opponent);
            boolean wins = checkWin(opponent) != null;
            System.arraycopy(saved, 0, cells, 0, cells.length);
            if (wins) return true;
        }
        return false;
    }
}
