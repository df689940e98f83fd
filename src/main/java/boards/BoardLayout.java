package boards;

/**
 * The Men's Morris boards: point positions (relative to the board's lower left point, y up),
 * the neighbours of each point and the mills. Points go round each square clockwise from its top
 * left corner, eight to a square, outer square first: 0 top left, 1 top middle, 2 top right, 3
 * right middle, 4 bottom right, 5 bottom middle, 6 bottom left, 7 left middle.
 */
public class BoardLayout {
    // Six men: two squares, joined at the middles of their sides.
    public static final float[][] sixPoints = {
            {0, 793}, {396.5f, 793}, {793, 793}, {793, 396.5f}, {793, 0}, {396.5f, 0}, {0, 0}, {0, 396.5f},
            {198.25f, 594.75f}, {396.5f, 594.75f}, {594.75f, 594.75f}, {594.75f, 396.5f},
            {594.75f, 198.25f}, {396.5f, 198.25f}, {198.25f, 198.25f}, {198.25f, 396.5f}
    };
    // Nine and twelve men: three squares.
    public static final float[][] largePoints = {
            {0, 793}, {396.5f, 793}, {793, 793}, {793, 396.5f}, {793, 0}, {396.5f, 0}, {0, 0}, {0, 396.5f},
            {132, 661}, {396.5f, 661}, {661, 661}, {661, 396.5f}, {661, 132}, {396.5f, 132}, {132, 132}, {132, 396.5f},
            {264, 529}, {396.5f, 529}, {529, 529}, {529, 396.5f}, {529, 264}, {396.5f, 264}, {264, 264}, {264, 396.5f}
    };

    /**
     * Each row lists the points one line step away from that point, as indices into sixPoints. The
     * two squares meet only at their side middles, so 1 links to 9, 3 to 11, 5 to 13 and 7 to 15.
     */
    public static final int[][] sixNeighbors = {
            {1, 7}, {0, 2, 9}, {1, 3}, {2, 4, 11}, {3, 5}, {4, 6, 13}, {5, 7}, {0, 6, 15},
            {9, 15}, {1, 8, 10}, {9, 11}, {3, 10, 12}, {11, 13}, {5, 12, 14}, {13, 15}, {7, 8, 14}
    };
    // Six men has mills only along the sides of the squares.
    public static final int[][] sixMills = {
            {0, 1, 2}, {2, 3, 4}, {4, 5, 6}, {6, 7, 0}, {8, 9, 10}, {10, 11, 12}, {12, 13, 14}, {14, 15, 8}
    };

    /**
     * The side middles of the middle square have four neighbours because they join the outer and
     * inner squares. Corners keep two.
     */
    public static final int[][] nineNeighbors = {
            {1, 7}, {0, 2, 9}, {1, 3}, {2, 4, 11}, {3, 5}, {4, 6, 13}, {5, 7}, {0, 6, 15},
            {9, 15}, {1, 8, 10, 17}, {9, 11}, {3, 10, 12, 19}, {11, 13}, {5, 12, 14, 21}, {13, 15}, {7, 8, 14, 23},
            {17, 23}, {9, 16, 18}, {17, 19}, {11, 18, 20}, {19, 21}, {13, 20, 22}, {21, 23}, {15, 16, 22}
    };
    /**
     * The last four mills cross the squares through the side middles, for example 1, 9, 17 along
     * the top.
     */
    public static final int[][] nineMills = {
            {0, 1, 2}, {2, 3, 4}, {4, 5, 6}, {6, 7, 0}, {8, 9, 10}, {10, 11, 12}, {12, 13, 14}, {14, 15, 8},
            {16, 17, 18}, {18, 19, 20}, {20, 21, 22}, {22, 23, 16}, {1, 9, 17}, {3, 11, 19}, {5, 13, 21}, {7, 15, 23}
    };

    // Twelve men adds the diagonals that join the corners of the three squares.
    public static final int[][] twelveNeighbors = {
            {1, 7, 8}, {0, 2, 9}, {1, 3, 10}, {2, 4, 11}, {3, 5, 12}, {4, 6, 13}, {5, 7, 14}, {0, 6, 15},
            {0, 9, 15, 16}, {1, 8, 10, 17}, {2, 9, 11, 18}, {3, 10, 12, 19}, {4, 11, 13, 20}, {5, 12, 14, 21},
            {6, 13, 15, 22}, {7, 8, 14, 23},
            {8, 17, 23}, {9, 16, 18}, {10, 17, 19}, {11, 18, 20}, {12, 19, 21}, {13, 20, 22}, {14, 21, 23}, {15, 16, 22}
    };
    /**
     * These are the nine men mills plus the four corner diagonals, for example 0, 8, 16 from the
     * top left.
     */
    public static final int[][] twelveMills = {
            {0, 1, 2}, {2, 3, 4}, {4, 5, 6}, {6, 7, 0}, {8, 9, 10}, {10, 11, 12}, {12, 13, 14}, {14, 15, 8},
            {16, 17, 18}, {18, 19, 20}, {20, 21, 22}, {22, 23, 16}, {1, 9, 17}, {3, 11, 19}, {5, 13, 21}, {7, 15, 23},
            {0, 8, 16}, {2, 10, 18}, {4, 12, 20}, {6, 14, 22}
    };
}
