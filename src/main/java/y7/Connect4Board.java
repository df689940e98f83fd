/*
 * Keeps a 7 by 6 grid indexed [column][row] with row 0 at the bottom, filled by dropping pieces
 * onto the lowest free row. Win detection walks four-cell runs from start cells that keep every
 * run in bounds and returns the first run found. The bot scans the same windows but keeps only
 * those whose every cell rests on the floor or a piece. It drops windows holding an opponent piece
 * and takes the window with the fewest empty cells. pickColumn then wins, blocks, builds or picks
 * a random column, in that order.
 */
package y7;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Connect Four on 7 columns by 6 rows: drops, four-in-a-row lines and a column-picking bot.
 * The screen's players 1 and 2 own their pieces as "1" and "2".
 */
public class Connect4Board {

    /**
     * Column first, row second; row 0 is the bottom, as dropPosition and hasSupport assume.
     */
    public Piece[][] cells = new Piece[7][6];

    public void place(Piece piece) {
        // Writes at the piece's own coordinates without checking support or bounds.
        cells[piece.column][piece.row] = piece;
    }

    /**
     * Drops a piece of player 1 or 2 into the column and returns the row it lands on.
     */
    public int place(int column, int player) {
        // Precondition: the column has room (columnFor is not -1), since createPiece gives null
        // for a full column.
        Piece piece = createPiece(String.valueOf(player), column);
        place(piece);
        return piece.row;
    }

    public void clear() {
        cells = new Piece[7][6];
    }

    /**
     * The column itself while it has room, or -1 once it is full.
     */
    public int columnFor(int column) {
        // dropPosition is null only when row 5 is taken, so a column holding six pieces gives -1.
        return dropPosition(column) != null ? column : -1;
    }

    /**
     * The column the bot plays for player 1 or 2, or -1 on a full board.
     */
    public int bestMove(int player) {
        // This guard keeps pickColumn's last step from reading the first free column of an empty
        // list.
        if (isFull()) {
            return -1;
        }
        // 3 - player turns 1 into 2 and 2 into 1.
        return pickColumn(String.valueOf(player), String.valueOf(3 - player));
    }

    /**
     * The player's four in a row as cell indices row * 7 + column, or null.
     */
    public int[] winLine(int player) {
        // Only one line comes back, so if both players have four, the one found first decides and
        // the other player gets null.
        List<Piece> line = findWinningLine();
        if (line == null || line.get(0).owner.equals(String.valueOf(player)) == false) {
            return null;
        }
        int[] indices = new int[line.size()];
        for (int i = 0; i < indices.length; ++i) {
            // E.g. column 2, row 1 gives 1 * 7 + 2 = 9.
            indices[i] = line.get(i).row * 7 + line.get(i).column;
        }
        return indices;
    }

    public boolean isFull() {
        for (int column = 0; column < 7; ++column) {
            for (int row = 0; row < 6; ++row) {
                if (cells[column][row] == null) {
                    return false;
                }
            }
        }
        return true;
    }

    public Piece getCell(int column, int row) {
        return cells[column][row];
    }

    public Piece getCellAt(Vector2 position) {
        // Coordinates are truncated to int and not range-checked here, so callers keep positions
        // inside the board.
        return cells[(int)position.x][(int)position.y];
    }

    // --- Column choice ---

    public int pickColumn(String player, String enemy) {
        // Each is null when no window qualifies for that player.
        List<Vector2> myLine = lineCandidates(player);
        List<Vector2> enemyLine = lineCandidates(enemy);

        // 1. Win now
        if (myLine != null && myLine.size() == 1) {
            // A window with one empty cell and no enemy piece already holds three own pieces, so
            // dropping there completes four.
            return (int) myLine.get(0).x;
        }

        // 2. Block enemy
        if (enemyLine != null && enemyLine.size() == 1) {
            return (int) enemyLine.get(0).x;
        }

        // 3. Build own line
        if (myLine != null && myLine.size() > 0) {
            // Any empty cell of the shortest own window is playable now, so the shuffle picks a
            // random one of them.
            Collections.shuffle(myLine);
            return (int) myLine.get(0).x;
        }

        // 4. Random free column
        List<Integer> freeColumns = freeColumns();
        // freeColumns is already shuffled, so the first entry is a random open column.
        return freeColumns.get(0);
    }

    public final void scanAllLines(Consumer<List<Vector2>> runnable) {
        // This order decides which of several equally short windows lineCandidates keeps, since it
        // retains the first.
        scanHorizontal(runnable);
        scanDiagonalDown(runnable);
        scanDiagonalUp(runnable);
        scanVertical(runnable);
    }


    // --- Win detection ---

    public List<Piece> findWinningLine() {
        List<Piece> line;
        // Checks run vertical, horizontal, up-diagonal, then down-diagonal, and the first run
        // found is returned.
        line = findVerticalWin();
        if (line != null) {
            return line;
        }
        line = findHorizontalWin();
        if (line != null) {
            return line;
        }
        line = findDiagonalUpWin();
        if (line != null) {
            return line;
        }
        line = findDiagonalDownWin();
        if (line != null) {
            return line;
        }
        return null;
    }

    // --- Piece creation ---

    public Piece createPiece(String player, int column) {
        Vector2 pos = dropPosition(column);
        if (pos == null) {
            return null; // column full — caller must handle
        }
        return new Piece(player, pos);
    }

    // --- Playability ---

    public final boolean hasSupport(Vector2 position) {
        // Copies before shifting so the caller's position is not changed; a cell in row 0 rests on
        // the floor.
        Vector2 below = new Vector2(position).add(0, -1);
        if (below.y < 0) {
            return true; // floor
        }
        if (getCellAt(below) == null) {
            return false;
        }
        return true;
    }

    public final Vector2 dropPosition(int column) {
        // A taken top row means the column is full; otherwise the loop finds the highest piece
        // from the top down, e.g. pieces in rows 0 and 1 give row 2, and an empty column gives row
        // 0.
        if (getCell(column, 5) != null) {
            return null;
        }
        for (int row = 5; row >= 0; --row) {
            if (getCell(column, row) != null) {
                return new Vector2(column, row + 1);
            }
        }
        return new Vector2(column, 0);
    }

    public final boolean inBounds(Vector2 position) {
        if (position.x < 0 || position.x >= 7) {
            return false;
        }
        if (position.y < 0 || position.y >= 6) {
            return false;
        }
        return true;
    }

    // --- Line collection ---

    public final List<Vector2> lineCandidates(String player) {
        AtomicReference<List<Vector2>> result = new AtomicReference<>();
        // The AtomicReference lets the lambda replace the kept window, since locals captured by a
        // lambda must be effectively final.
        scanAllLines(line -> keepShortestLine(player, result, line));
        return result.get();
    }

    private void keepShortestLine(String player, AtomicReference<List<Vector2>> result, List<Vector2> line) {
        List<Vector2> playable = filterByOwner(player, line);
        if (playable == null) {
            return;
        }
        List<Vector2> current = result.get();
        // Strict > keeps the first of equally short windows.
        if (current == null || current.size() > playable.size()) {
            result.set(playable);
        }
    }

    /**
     * Returns the window's empty cells, or null as soon as a cell holds another owner's piece; a
     * window of only own pieces gives an empty list.
     */
    public final List<Vector2> filterByOwner(String player, List<Vector2> line) {
        List<Vector2> playable = new ArrayList<>();
        for (Vector2 position : line) {
            if (getCellAt(position) == null) {
                playable.add(position);
            } else if (getCellAt(position).owner.equals(player) == false) {
                return null; // kill this line
            }
        }
        return playable;
    }

    public final List<Vector2> collectPlayableLine(Vector2 start, Vector2 step) {
        List<Vector2> cells = new ArrayList<>();
        Vector2 current = start;
        // current is the start vector itself and is advanced in place, so each call needs a fresh
        // start; the stored cells are copies.
        while (inBounds(current)) {
            // Every cell, empty or filled, must rest on something, so a vertical window passes
            // only if it has at most one empty cell, its lowest.
            if (hasSupport(current) == false) {
                return null;
            }
            cells.add(new Vector2(current));
            if (cells.size() == 4) {
                return cells;
            }
            current.add(step);
        }
        return null;
    }

    // --- Win detection by line scan ---

    public final List<Piece> collectLine(Vector2 start, Vector2 step) {
        List<Piece> cells = new ArrayList<>();
        // The whole run is compared with the owner of its start cell, and an empty start ends the
        // check at once.
        Piece startCell = getCellAt(start);
        if (startCell == null) {
            return null;
        }
        String owner = startCell.owner;
        Vector2 current = start;
        while (inBounds(current)) {
            Piece cell = getCellAt(current);
            if (cell == null || cell.owner.equals(owner) == false) {
                return null;
            }
            cells.add(cell);
            if (cells.size() == 4) {
                return cells;
            }
            current.add(step);
        }
        return null;
    }

    public final List<Piece> findVerticalWin() {
        for (int column = 0; column < 7; ++column) {
            // Start rows 0 to 2 keep all four cells inside the six rows, e.g. start row 2 ends at
            // row 5.
            for (int row = 0; row <= 2; ++row) {
                Vector2 start = new Vector2(column, row);
                List<Piece> found = collectLine(start, new Vector2(0, 1));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public final List<Piece> findHorizontalWin() {
        for (int row = 0; row < 6; ++row) {
            for (int column = 0; column <= 3; ++column) {
                Vector2 start = new Vector2(column, row);
                List<Piece> found = collectLine(start, new Vector2(+1, 0));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public final List<Piece> findDiagonalUpWin() {
        // Columns 0 to 3 and rows 0 to 2 let an up-right run end at most at column 6, row 5.
        for (int column = 0; column <= 3; ++column) {
            for (int row = 0; row <= 2; ++row) {
                Vector2 start = new Vector2(column, row);
                List<Piece> found = collectLine(start, new Vector2(+1, +1));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public final void scanHorizontal(Consumer<List<Vector2>> runnable) {
        for (int row = 0; row < 6; ++row) {
            for (int column = 0; column <= 3; ++column) {
                Vector2 start = new Vector2(column, row);
                List<Vector2> playable = collectPlayableLine(start, new Vector2(+1, 0));
                if (playable != null) {
                    runnable.accept(playable);
                }
            }
        }
    }

    public final void scanVertical(Consumer<List<Vector2>> runnable) {
        for (int column = 0; column < 7; ++column) {
            for (int row = 0; row <= 2; ++row) {
                Vector2 start = new Vector2(column, row);
                List<Vector2> playable = collectPlayableLine(start, new Vector2(0, 1));
                if (playable != null) {
                    runnable.accept(playable);
                }
            }
        }
    }

    public final void scanDiagonalUp(Consumer<List<Vector2>> runnable) {
        for (int column = 0; column <= 3; ++column) {
            for (int row = 0; row <= 2; ++row) {
                Vector2 start = new Vector2(column, row);
                List<Vector2> playable = collectPlayableLine(start, new Vector2(+1, +1));
                if (playable != null) {
                    runnable.accept(playable);
                }
            }
        }
    }

    public final List<Piece> findDiagonalDownWin() {
        for (int column = 0; column <= 3; ++column) {
            // Start rows 5 down to 3, stepping -1, end at rows 2 down to 0, so the run never
            // leaves the board.
            for (int row = 5; row >= 3; --row) {
                Vector2 start = new Vector2(column, row);
                List<Piece> found = collectLine(start, new Vector2(+1, -1));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public final void scanDiagonalDown(Consumer<List<Vector2>> runnable) {
        for (int column = 0; column <= 3; ++column) {
            for (int row = 5; row >= 3; --row) {
                Vector2 start = new Vector2(column, row);
                List<Vector2> playable = collectPlayableLine(start, new Vector2(+1, -1));
                if (playable != null) {
                    runnable.accept(playable);
                }
            }
        }
    }

    public final List<Integer> freeColumns() {
        List<Integer> result = new ArrayList<>();
        for (int column = 0; column < 7; ++column) {
            if (dropPosition(column) != null) {
                result.add(column);
            }
        }
        // The order is new on each call, and the list is empty only on a full board.
        Collections.shuffle(result);
        return result;
    }
}
