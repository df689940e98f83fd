package x8;

/**
 * The SkillBall board, in pixels from its lower-left corner: the wall around its sides and top,
 * and its goals.
 */
public final class BoardLayout {
    /**
     * One closed band, 30 thick, along the left side, the top and the right side of the
     * 1000 x 1600 board; the bottom stays open for the balls to roll in.
     */
    public static final float[] outline = {
            0, 0, 0, 1600, 1000, 1600, 1000, 0,
            970, 0, 970, 1570, 30, 1570, 30, 0
    };

    /** Each goal's 60 x 60 zone as {x, y, points}, x and y its lower-left corner. */
    public static final float[][] goals = {
            {470, 500, 10},
            {470, 800, 20},
            {470, 1100, 30},
            {220, 1300, 50},
            {720, 1300, 50},
            {470, 1400, 100}
    };

    /**
     * Only static layout data; the private constructor keeps it from being instantiated.
     */
    private BoardLayout() {
    }
}
