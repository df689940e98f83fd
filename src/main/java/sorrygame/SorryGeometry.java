package sorrygame;

/**
 * The Sorry! board inside the 1082 by 1091 board group: a ring of 60 cells, 15 on each side of a
 * square, numbered clockwise from the bottom right corner. Colour c sits on side c: its start
 * cell is 15c + 4 and its path runs 0..58 round the ring from the cell after it, 59..63 up its
 * safety lane and 64 in its home. Each side has two slides, from 15c + 1 (3 cells) and from
 * 15c + 9 (4 cells); a pawn slides on the slides of the other colours only.
 */
public final class SorryGeometry {
    /**
     * Index c is colour c, on side c. The keys are joined into region names such as pawn_yel.
     */
    public static final String[] COLOR_KEYS = {"red", "blue", "yel", "green"};
    public static final String[] COLOR_NAMES = {"red", "blue", "yellow", "green"};
    public static final int[] START_CELLS = {4, 19, 34, 49};
    /**
     * These are filled by the static block, so they are ready before any other member is used.
     */
    public static final float[][] HOME_POSITIONS = new float[4][];
    public static final float[][] PAWN_OFFSETS = {{-35f, -20f}, {35f, -20f}, {-35f, 40f}, {35f, 40f}};
    public static final float[][] LABEL_POSITIONS = {
            {730f, -110f}, {50f, -110f}, {50f, 1111f}, {730f, 1111f}
    };

    private static final float CENTER_X = 541f;
    private static final float CENTER_Y = 545.5f;
    private static final float HALF = 480f;
    /**
     * 15 cells of 64 make 960, twice HALF, so a side's cells run exactly from corner to corner.
     */
    private static final float STEP = 64f;
    // Each side's first corner and the direction along it, clockwise from the bottom right.
    private static final float[][] SIDES = {
            {CENTER_X + HALF, CENTER_Y - HALF, -1f, 0f}, {CENTER_X - HALF, CENTER_Y - HALF, 0f, 1f},
            {CENTER_X - HALF, CENTER_Y + HALF, 1f, 0f}, {CENTER_X + HALF, CENTER_Y + HALF, 0f, -1f}
    };

    static {
        for (int c = 0; c < 4; c++) {
            float[] start = ringPosition(START_CELLS[c]);
            // The home point lies 170 inward from the start cell.
            HOME_POSITIONS[c] = new float[]{start[0] + inwardX(c) * 170f, start[1] + inwardY(c) * 170f};
        }
    }

    private SorryGeometry() {
    }

    /**
     * The ring cell of a colour's path position: the start cell for -1, a ring cell for 0..58,
     * else -1 (start area, safety lane and home belong to no ring cell).
     */
    public static int cellOf(int color, int pathPos) {
        if (pathPos < -1 || pathPos > 58) return -1;
        // For colour 3 (start 49), -1 gives 49, 0 gives 50, and 58 gives (49 + 1 + 58) % 60 = 48,
        // the cell just before the start cell.
        return (START_CELLS[color] + 1 + pathPos) % 60;
    }

    public static float[] positionOf(int color, int pathPos) {
        if (pathPos <= 58) return ringPosition(cellOf(color, pathPos));
        // The safety lane leaves the ring from the cell before the start cell, towards the middle.
        float[] entry = ringPosition((START_CELLS[color] + 59) % 60);
        // 59 is 64 in from the lane entry, 63 is 320, and home (64) is 448, one extra step past
        // the lane's end.
        float distance = STEP * (pathPos - 58) + (pathPos >= 64 ? STEP : 0f);
        return new float[]{entry[0] + inwardX(color) * distance, entry[1] + inwardY(color) * distance};
    }

    /**
     * How many cells a pawn of the colour slides from the cell: the slide's length, 0 on a
     * slide of its own colour, or -1 where no slide starts.
     */
    public static int slideLength(int color, int boardCell) {
        if (boardCell < 0) return -1;
        // For example, cell 24 lies on side 1 at offset 9, a 4-cell slide for every colour but 1.
        int side = boardCell / 15, offset = boardCell % 15;
        int length = offset == 1 ? 3 : offset == 9 ? 4 : -1;
        if (length < 0) return -1;
        return side == color ? 0 : length;
    }

    private static float[] ringPosition(int cell) {
        float[] side = SIDES[cell / 15];
        // Cells are centred half a step from the corner: offset 0 at 32, offset 14 at 928.
        float along = STEP * (cell % 15) + STEP / 2f;
        return new float[]{side[0] + side[2] * along, side[1] + side[3] * along};
    }

    private static float inwardX(int side) {
        // The inward direction is the side's direction turned a quarter turn: (dx, dy) becomes
        // (dy, -dx). Side 0 runs (-1, 0), so inward is (0, 1), up.
        return SIDES[side][3];
    }

    private static float inwardY(int side) {
        return -SIDES[side][2];
    }
}
