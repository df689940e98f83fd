package config;

/**
 * The GolfBall board, in pixels: its walls from the board's lower-left corner, and the ring and
 * the holes of the spinner from the spinner's lower-left corner.
 */
public final class GolfBallConfig {
    /** The board is 1000 x 1600; each wall is a closed band 30 thick. */
    public static final float[] LEFT_WALL = {0, 0, 0, 1600, 30, 1600, 30, 0};
    /**
     * Each wall is four x, y corners, in order around the band.
     */
    public static final float[] RIGHT_WALL = {970, 0, 970, 1600, 1000, 1600, 1000, 0};
    public static final float[] TOP_WALL = {30, 1570, 30, 1600, 970, 1600, 970, 1570};

    /**
     * The ring around the 700 x 700 spinner, radius 350 about its centre, open at the bottom
     * between 240 and 300 degrees so the balls roll in from below.
     */
    public static final float[] SPINNER_CHAIN = ring(350, 350, 350, -60, 240, 15);

    /** Each hole's 60 x 60 zone as {x, y, points}, x and y its lower-left corner. */
    public static final float[][] GOAL_POSITIONS = {
            {320, 320, 50},
            {320, 570, 20},
            {570, 320, 10},
            {320, 70, 20},
            {70, 320, 10}
    };

    private GolfBallConfig() {
    }

    /**
     * Points from fromDeg to toDeg inclusive, every stepDeg. For the spinner, -60 to 240 by 15
     * gives 21 points, 42 floats.
     */
    private static float[] ring(float cx, float cy, float radius, float fromDeg, float toDeg, float stepDeg) {
        // The cast drops a last partial step, so toDeg is reached only when the span divides
        // evenly.
        int count = (int) ((toDeg - fromDeg) / stepDeg) + 1;
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(fromDeg + i * stepDeg);
            points[i * 2] = cx + radius * (float) Math.cos(angle);
            points[i * 2 + 1] = cy + radius * (float) Math.sin(angle);
        }
        return points;
    }
}
