package com.jalnetor.screen.gobblet;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import pieces.GobbleCell;
import pieces.GobblePiece;

/**
 * The rules of Gobblet Gobblers and the computer's choice of move. A piece goes from its reserve
 * or from the top of a stack onto an empty cell or over a smaller piece; three visible pieces of
 * one player in a line win.
 */
public class GobbletLogic {
    /**
     * The eight lines of three cells, by cell index (row * 3 + col).
     */
    public static final int[][] LINES = { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 }, { 0, 3, 6 }, { 1, 4, 7 },
            { 2, 5, 8 }, { 0, 4, 8 }, { 2, 4, 6 } };

    /**
     * One candidate move: the piece and the cell it would go to.
     */
    public static class GobbletMove {
        public final GobblePiece piece;
        public final GobbleCell cell;

        public GobbletMove(GobblePiece piece, GobbleCell cell) {
            this.piece = piece;
            this.cell = cell;
        }
    }

    public final Array<GobbleCell> cells;
    /**
     * Every piece of player 1 (bottom) and of player 2 (top), on the board or not.
     */
    public final Array<GobblePiece> bottomReserve;
    public final Array<GobblePiece> topReserve;

    public GobbletLogic(Array<GobbleCell> cells, Array<GobblePiece> bottomReserve, Array<GobblePiece> topReserve) {
        this.cells = cells;
        this.bottomReserve = bottomReserve;
        this.topReserve = topReserve;
    }

    /**
     * A piece may go onto an empty cell or over a smaller piece of either player. Its own cell
     * never qualifies, since it is not smaller than itself.
     */
    public boolean isValidMove(GobblePiece piece, GobbleCell cell) {
        // cell.piece is the top of the cell's stack, so only that piece has to be smaller.
        return piece != null && (cell.piece == null || cell.piece.size < piece.size);
    }

    /**
     * Puts the piece on top of the cell. The piece it covered on the cell it left, if any, shows
     * again.
     */
    public void applyMove(GobblePiece piece, GobbleCell cell) {
        // Read before piece.cell changes, or the old cell would be lost.
        GobbleCell from = piece.cell;
        piece.cell = cell;
        cell.piece = piece;
        // Runs after piece.cell is set, so the moved piece no longer counts on the cell it left.
        if (from != null) from.piece = topPieceOn(from);
    }

    /**
     * The biggest piece standing on the cell, which is the one on top of its stack; null when the
     * cell is empty.
     */
    private GobblePiece topPieceOn(GobbleCell cell) {
        GobblePiece top = null;
        // Both players' pieces are searched because one stack can hold pieces of both.
        int bottom = bottomReserve.size;
        for (int i = 0; i < bottom + topReserve.size; i++) {
            GobblePiece piece = i < bottom ? bottomReserve.get(i) : topReserve.get(i - bottom);
            if (piece.cell == cell && (top == null || piece.size > top.size)) top = piece;
        }
        return top;
    }

    /**
     * The cells of a line of the player's visible pieces, or null. Covered pieces do not count.
     */
    public int[] winningCells(int player) {
        for (int[] line : LINES) {
            if (ownerOf(line[0]) == player && ownerOf(line[1]) == player && ownerOf(line[2]) == player) return line;
        }
        return null;
    }

    /**
     * True when the player has no move at all.
     */
    public boolean isStalemate(int player) {
        return movesOf(player).size == 0;
    }

    /**
     * The computer's move: a winning move if there is one, else one that leaves the opponent no
     * win on the next move, building its own lines and blocking the opponent's. Equal moves are
     * told apart at random. Null when the player cannot move.
     */
    public GobbletMove suggestMove(int player) {
        int opponent = player == 1 ? 2 : 1;
        Array<GobbletMove> moves = movesOf(player);
        GobbletMove best = null;
        float bestScore = 0;
        for (int i = 0; i < moves.size; i++) {
            GobbletMove move = moves.get(i);
            GobbleCell from = move.piece.cell;
            GobblePiece covered = move.cell.piece;
            applyMove(move.piece, move.cell);
            float score;
            // 1000 and -1000 outweigh any line score, which is at most 72 (eight lines at 9 each).
            if (winningCells(player) != null) score = 1000;
            else if (canWinNext(opponent)) score = -1000;
            else score = lineScore(player) - lineScore(opponent);
            // The noise is under 1, the smallest gap between two line scores, so it only breaks
            // ties.
            score += MathUtils.random(0.5f);
            // The board goes back before the next move is tried, so every move is scored from the
            // same position.
            takeBack(move, from, covered);
            if (best == null || score > bestScore) {
                best = move;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Every move of the player: each piece in its reserve or on top of a stack, to each cell it
     * may take.
     */
    public Array<GobbletMove> movesOf(int player) {
        Array<GobblePiece> pieces = player == 1 ? bottomReserve : topReserve;
        Array<GobbletMove> moves = new Array<GobbletMove>();
        for (int i = 0; i < pieces.size; i++) {
            GobblePiece piece = pieces.get(i);
            // Reserve pieces have a null cell; a piece on the board moves only while it is on top
            // of its stack.
            if (piece.cell != null && piece.cell.piece != piece) continue;
            for (int c = 0; c < cells.size; c++) {
                if (isValidMove(piece, cells.get(c))) moves.add(new GobbletMove(piece, cells.get(c)));
            }
        }
        return moves;
    }

    /**
     * Whether the player already has a line or can make one with a single move.
     */
    private boolean canWinNext(int player) {
        // A line may already be showing, for example after a move uncovers the opponent's piece.
        if (winningCells(player) != null) return true;
        Array<GobbletMove> moves = movesOf(player);
        for (int i = 0; i < moves.size; i++) {
            GobbletMove move = moves.get(i);
            GobbleCell from = move.piece.cell;
            GobblePiece covered = move.cell.piece;
            applyMove(move.piece, move.cell);
            boolean wins = winningCells(player) != null;
            takeBack(move, from, covered);
            if (wins) return true;
        }
        return false;
    }

    /**
     * Undoes applyMove. The moved piece goes back on top of its old cell, where it was, since only
     * top pieces are moved.
     */
    private void takeBack(GobbletMove move, GobbleCell from, GobblePiece covered) {
        move.cell.piece = covered;
        move.piece.cell = from;
        if (from != null) from.piece = move.piece;
    }

    /**
     * Lines the player holds alone count the square of its pieces in them: two in a line is
     * worth more than two lines begun.
     */
    private int lineScore(int player) {
        int score = 0;
        for (int[] line : LINES) {
            int own = 0;
            boolean blocked = false;
            for (int cell : line) {
                int owner = ownerOf(cell);
                if (owner == player) own++;
                else if (owner != 0) blocked = true;
            }
            // A lone line with two pieces scores 4; two lines with one each score 1 + 1.
            if (!blocked) score += own * own;
        }
        return score;
    }

    /**
     * 0 for an empty cell, else the player of the piece on top.
     */
    private int ownerOf(int cell) {
        GobblePiece piece = cells.get(cell).piece;
        return piece == null ? 0 : piece.player;
    }
}
