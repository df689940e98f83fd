package h8;

import java.util.ArrayList;
import java.util.List;

/**
 * The Ludo board: a 15 by 15 grid of 72 px cells drawn 12 px above the bottom of the 1080 by
 * 1104 board group. The shared ring has 52 cells, numbered clockwise from red's start cell; each
 * colour's own track runs 0..50 on the ring from its start cell, 51..55 up its home column and
 * 56 in the goal. Colours in seat order: red (left arm), green (top), yellow (right), blue
 * (bottom).
 */
public final class BoardData {
    public static final float CELL = 72f;
    public static final float BOTTOM = 12f;
    public static final String[] COLORS = {"red", "green", "yellow", "blue"};

    /**
     * Lower-left corner of each ring cell, lifted 10 px so a piece stands inside it.
     */
    public static final float[][] cellPositions = new float[52][];
    /**
     * The four start cells and the four star cells eight steps after them.
     */
    public static final int[] safeCells = {0, 8, 13, 21, 26, 34, 39, 47};
    /**
     * Dice positions in seat order: red and green above the board (y 1124), yellow and blue below
     * it (y -170).
     */
    public static final float[][] dicePositions = {
            {40f, 1124f}, {740f, 1124f}, {740f, -170f}, {40f, -170f}
    };
    /**
     * Lower-left corner of each yard: red top-left, green top-right, yellow bottom-right and
     * blue bottom-left.
     */
    public static final float[][] yardPositions = {
            {0f, 660f}, {648f, 660f}, {648f, 12f}, {0f, 12f}
    };
    /**
     * The four slots for pieces inside a yard, relative to the yard's corner.
     */
    public static final float[][] yardOffsets = {
            {126f, 110f}, {246f, 110f}, {126f, 250f}, {246f, 250f}
    };
    /**
     * The same array as yardOffsets, not a copy, so a change to one shows in both.
     */
    public static final float[][] returnOffsets = yardOffsets;

    private static final float[][][] HOME_COLUMNS = new float[4][6][];

    static {
        // Each leg of the ring: a starting cell, a step and a length, clockwise from red's start.
        int[][] legs = {
                {1, 8, 1, 0, 5}, {6, 9, 0, 1, 6}, {7, 14, 1, 0, 1}, {8, 14, 0, -1, 6},
                {9, 8, 1, 0, 6}, {14, 7, 0, -1, 1}, {14, 6, -1, 0, 6}, {8, 5, 0, -1, 6},
                {7, 0, -1, 0, 1}, {6, 0, 0, 1, 6}, {5, 6, -1, 0, 6}, {0, 7, 0, 1, 1}, {0, 8, 0, 0, 1}
        };
        // The leg lengths add up to 52, one entry per ring cell in clockwise order; the legs of
        // length 1 are the turns between arms.
        List<float[]> ring = new ArrayList<>();
        for (int[] leg : legs) {
            for (int i = 0; i < leg[4]; i++) ring.add(cell(leg[0] + leg[2] * i, leg[1] + leg[3] * i));
        }
        // Index 0 is red's start cell, grid (1, 8), at x 72 and y 598.
        for (int i = 0; i < 52; i++) cellPositions[i] = ring.get(i);

        // Home columns run from the edge towards the middle; the sixth entry is the goal.
        int[][] columns = {{1, 7, 1, 0}, {7, 13, 0, -1}, {13, 7, -1, 0}, {7, 1, 0, 1}};
        for (int c = 0; c < 4; c++) {
            for (int i = 0; i < 5; i++) HOME_COLUMNS[c][i] = cell(columns[c][0] + columns[c][2] * i, columns[c][1] + columns[c][3] * i);
            // The goal stands 0.7 cell short of the centre (7, 7) on the colour's side, e.g. red
            // at (6.3, 7), so the four goals do not overlap.
            HOME_COLUMNS[c][5] = cell(7f - 0.7f * columns[c][2], 7f - 0.7f * columns[c][3]);
        }
    }

    private BoardData() {
    }

    private static float[] cell(float col, float row) {
        // For example, cell(2, 3) gives x 144 and y 12 + 216 + 10 = 238.
        return new float[]{col * CELL, BOTTOM + row * CELL + 10f};
    }

    public static int colorIndex(String color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i].equals(color)) return i;
        }
        // An unknown colour gives -1.
        return -1;
    }

    public static int startCell(String color) {
        // Each arm is 13 cells: red starts at 0, green at 13, yellow at 26 and blue at 39.
        return colorIndex(color) * 13;
    }

    /**
     * The ring cell of a colour's track index, or -1 past the ring (home column and goal).
     */
    public static int boardCell(String color, int relIndex) {
        if (relIndex < 0 || relIndex > 50) return -1;
        // Wraps around the ring, e.g. green index 45 gives (13 + 45) % 52 = 6.
        return (startCell(color) + relIndex) % 52;
    }

    /**
     * The home column of a colour: entries 0..5 stand for track indices 51..56.
     */
    public static float[][] homeColumn(String color) {
        return HOME_COLUMNS[colorIndex(color)];
    }
}
