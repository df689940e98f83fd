package troublegame;

/**
 * The Trouble board inside the 1115 by 1107 board group: a ring of 28 cells, 7 on each side of a
 * square, and a lane of 4 finish cells for each colour. Colours sit clockwise: 0 at the bottom,
 * 1 on the left, 2 at the top and 3 on the right. A colour's track runs 0..27 round the ring from
 * the middle of its own side and 28..31 up its finish lane. The ring corners are bonus cells.
 */
public final class BoardLayout {
    public static final String[] COLORS = {"red", "blue", "yellow", "green"};
    private static final float CENTER_X = 557.5f;
    private static final float CENTER_Y = 553.5f;
    private static final float RADIUS = 420f;
    private static final float STEP = 120f;

    public static final float[][] HOME_POSITIONS = {
            {CENTER_X + 250f, CENTER_Y - 300f}, {CENTER_X - 250f, CENTER_Y - 300f},
            {CENTER_X - 250f, CENTER_Y + 200f}, {CENTER_X + 250f, CENTER_Y + 200f}
    };
    public static final float[][][] PIECE_OFFSETS = new float[4][][];
    public static final float[][] PANEL_POSITIONS = {
            {775f, -140f}, {40f, -140f}, {40f, 1137f}, {775f, 1137f}
    };

    // Direction of travel along each side, clockwise from the bottom right corner.
    private static final float[][] SIDES = {
            {CENTER_X + RADIUS, CENTER_Y - RADIUS, -1f, 0f}, {CENTER_X - RADIUS, CENTER_Y - RADIUS, 0f, 1f},
            {CENTER_X - RADIUS, CENTER_Y + RADIUS, 1f, 0f}, {CENTER_X + RADIUS, CENTER_Y + RADIUS, 0f, -1f}
    };

    static {
        for (int v = 0; v < 4; v++) {
            // Every colour gets the same 2 by 2 block, with pieces 90 apart across and 100 apart
            // up.
            PIECE_OFFSETS[v] = new float[][]{{-45f, 0f}, {45f, 0f}, {-45f, 100f}, {45f, 100f}};
        }
    }

    private BoardLayout() {
    }

    /**
     * The cell a colour's track position stands on: a ring cell 0..27 shared by all colours, or
     * one of the colour's own finish cells 28 + 4 * variant .. 31 + 4 * variant.
     */
    public static int toCell(int variant, int trackPos) {
        // Adding variant * 7 + 3 starts each colour at cell 3 of its own side: variant 2 at
        // trackPos 20 gives (14 + 3 + 20) % 28 = 9.
        if (trackPos < 28) return (variant * 7 + 3 + trackPos) % 28;
        // Colour 2 at trackPos 30 stands on cell 28 + 8 + 2 = 38.
        return 28 + variant * 4 + (trackPos - 28);
    }

    /**
     * The centre of the cell a colour's track position stands on.
     */
    public static float[] stepPosition(int variant, int trackPos) {
        int cell = toCell(variant, trackPos);
        if (cell < 28) {
            // Cells 0, 7, 14 and 21 are the corners. j steps 120 from the corner, so cell 6 lies
            // 720 along a side of 840.
            float[] side = SIDES[cell / 7];
            int j = cell % 7;
            return new float[]{side[0] + side[2] * STEP * j, side[1] + side[3] * STEP * j};
        }
        // The finish lane runs from the middle of the colour's side towards the centre.
        float[] side = SIDES[variant];
        // 3.5 steps is 420, the radius, so this is the middle of the side and (inX, inY) is a unit
        // vector towards the centre: (0, 1) for side 0.
        float midX = side[0] + side[2] * STEP * 3.5f, midY = side[1] + side[3] * STEP * 3.5f;
        float inX = (CENTER_X - midX) / RADIUS, inY = (CENTER_Y - midY) / RADIUS;
        // The four finish cells lie 90, 160, 230 and 300 in from the side.
        float distance = 90f + 70f * (cell - 28 - variant * 4);
        return new float[]{midX + inX * distance, midY + inY * distance};
    }

    public static boolean isBonusCell(int cell) {
        return cell < 28 && cell % 7 == 0;
    }
}
