package six;

import com.badlogic.gdx.math.GridPoint2;

import java.util.ArrayList;
import java.util.List;

/**
 * The board of Six: 13 rows of hexagonal cells, 7 and 6 cells in turn, each short row shifted
 * half a cell so its cells touch two of the row below and two of the row above. A position is
 * (index in its row, row). The first player with six stones in a line along any of the three hex
 * directions wins; a full board without such a line is a draw.
 */
public class BoardLogic {
    private static final int ROWS = 13;
    private static final int LINE = 6;

    /**
     * A cell holds 0 when empty, else player 1 or 2. Rows differ in length.
     */
    private final int[][] owners = new int[ROWS][];

    public BoardLogic() {
        for (int row = 0; row < ROWS; row++) owners[row] = new int[rowSize(row)];
    }

    /**
     * Rows 0, 2, ... 12 hold 7 cells, the rows between them 6.
     */
    public static int rowSize(int row) {
        // 7 long rows of 7 and 6 short rows of 6 give 85 cells.
        return row % 2 == 0 ? 7 : 6;
    }

    public void reset() {
        for (int[] row : owners) java.util.Arrays.fill(row, 0);
    }

    public boolean canPlace(GridPoint2 pos) {
        return isOnBoard(pos.x, pos.y) && owners[pos.y][pos.x] == 0;
    }

    /**
     * Puts a stone of player 1 or 2 on the cell.
     */
    public void place(GridPoint2 pos, int owner) {
        // Nothing is checked here; call canPlace first.
        owners[pos.y][pos.x] = owner;
    }

    public int getOwner(GridPoint2 pos) {
        return owners[pos.y][pos.x];
    }

    /**
     * The cells of a line of six stones of one player, from its first cell, or null.
     */
    public List<GridPoint2> findWinLine() {
        // Lines are followed forwards only: to the right or upwards. Every line has a first cell,
        // and the scan reaches it from there.
        for (int row = 0; row < ROWS; row++) {
            for (int x = 0; x < owners[row].length; x++) {
                int owner = owners[row][x];
                if (owner == 0) continue;
                for (int direction = 0; direction < 3; direction++) {
                    List<GridPoint2> line = lineFrom(x, row, direction, owner);
                    if (line != null) return line;
                }
            }
        }
        return null;
    }

    public boolean isFull() {
        for (int[] row : owners) {
            for (int owner : row) {
                if (owner == 0) return false;
            }
        }
        return true;
    }

    /**
     * Six cells of the owner starting at (x, row): direction 0 runs along the row, 1 up and to the
     * right, 2 up and to the left.
     */
    private List<GridPoint2> lineFrom(int x, int row, int direction, int owner) {
        List<GridPoint2> line = new ArrayList<>();
        for (int i = 0; i < LINE; i++) {
            // A run stops at the board's edge or at a cell that is empty or another player's.
            if (!isOnBoard(x, row) || owners[row][x] != owner) return null;
            line.add(new GridPoint2(x, row));
            if (direction == 0) {
                x++;
            } else {
                // A long row's cell touches cells x - 1 and x of the short row above; a short
                // row's cell touches cells x and x + 1 of the long row above.
                boolean longRow = rowSize(row) == 7;
                if (direction == 1 && !longRow) x++;
                if (direction == 2 && longRow) x--;
                row++;
            }
        }
        // Only the first six cells are returned, even when the run is longer.
        return line;
    }

    private boolean isOnBoard(int x, int row) {
        return row >= 0 && row < ROWS && x >= 0 && x < owners[row].length;
    }
}
