/*
 * Configures the three-token game with blue and red checkers and three board shapes chosen in the
 * setup dialog: a seven-point board, a three-by-three square and a circle. Each shape is a
 * BoardLayout of point positions, neighbour lists and winning lines. usesAi returning true makes
 * processTurn look for a completed line after each move.
 */
package com.jalnetor.screen.tapatan;

import com.jalnetor.MainGame;

import dialog.ResultDialog;

public class TapatanScreen extends MorrisScreen {
    /**
     * Three points along the bottom, three in the middle and apex 6 at the top; the lines are the
     * two rows plus three lines meeting at the apex.
     */
    public static final float[][] tapatanPoints = {
            {21, 23}, {477, 23}, {932, 21},
            {251, 499}, {472, 496}, {699, 499},
            {471, 922}
    };
    /**
     * Row i lists the points a token on point i can move to; point 4, for example, links to 1, 3,
     * 5 and 6.
     */
    public static final int[][] tapatanAdjacency = {
            {1, 3}, {0, 2, 4}, {1, 5}, {0, 4, 6}, {1, 3, 5, 6}, {2, 4, 6}, {3, 4, 5}
    };
    public static final int[][] tapatanLines = {
            {0, 1, 2}, {3, 4, 5}, {0, 3, 6}, {1, 4, 6}, {2, 5, 6}
    };

    /**
     * A three-by-three grid read from the bottom row up; centre point 4 links to all eight others,
     * and the lines are three rows, three columns and both diagonals.
     */
    public static final float[][] squarePoints = {
            {12, 12}, {485, 22}, {937, 25},
            {23, 470}, {478, 472}, {938, 475},
            {24, 931}, {484, 932}, {935, 932}
    };
    public static final int[][] squareAdjacency = {
            {1, 3, 4}, {0, 2, 4}, {1, 4, 5}, {0, 4, 6},
            {0, 1, 2, 3, 5, 6, 7, 8}, {2, 4, 8}, {3, 4, 7},
            {4, 6, 8}, {4, 5, 7}
    };
    public static final int[][] squareLines = {
            {0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6},
            {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}
    };

    /**
     * Point 0 is the centre and points 1 to 8 run around the rim, each linked to the centre and
     * its two rim neighbours, with 8 wrapping to 1.
     */
    public static final float[][] circlePoints = {
            {467, 454}, {464, 12}, {775, 140}, {911, 457},
            {780, 773}, {463, 908}, {141, 780}, {8, 463}, {146, 142}
    };
    public static final int[][] circleAdjacency = {
            {1, 2, 3, 4, 5, 6, 7, 8}, {0, 2, 8}, {0, 1, 3}, {0, 2, 4},
            {0, 3, 5}, {0, 4, 6}, {0, 5, 7}, {0, 6, 8}, {0, 7, 1}
    };
    /**
     * Each line joins two opposite rim points through the centre, such as 1, 0 and 5.
     */
    public static final int[][] circleLines = {
            {0, 1, 5}, {0, 2, 6}, {0, 3, 7}, {0, 4, 8}
    };

    @Override
    public boolean usesAi() {
        return true;
    }

    public TapatanScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBoardPath() {
        return "games/tapatan/atlas0/bg.png";
    }

    @Override
    public String getTokenPath(int player) {
        return player == 1 ? "games/tapatan/atlas0/checker_blue.png"
                : "games/tapatan/atlas0/checker_red.png";
    }

    @Override
    public void showSetupDialog() {
        new SetupDialog(game.getWidth(), game.getHeight(),
                new SetupDialog.SizeSelectListener() {
                    @Override
                    public void onSizeSelected(int type) {
                        setupBoard(createLayout(type));
                    }
                }).show(stage);
    }

    @Override
    public String getGlowPath() {
        return "menu/atlas0/new0/glow1.png";
    }

    @Override
    public String getHintPath() {
        return "menu/atlas0/new0/glowx.png";
    }

    @Override
    public int getSlotsPerSide() {
        return 3;
    }

    /**
     * Type 1 selects the square and type 2 the circle; any other value falls back to the
     * seven-point board, with sizes matching each layout image.
     */
    public final BoardLayout createLayout(int type) {
        if (type == 1)
            return new BoardLayout(
                    "games/tapatan/atlas0/vuong.png",
                    959, 951, squarePoints, squareAdjacency, squareLines);
        if (type == 2)
            return new BoardLayout(
                    "games/tapatan/atlas0/tron.png",
                    928, 924, circlePoints, circleAdjacency, circleLines);
        return new BoardLayout(
                "games/tapatan/atlas0/tacgiam.png",
                956, 947, tapatanPoints, tapatanAdjacency, tapatanLines);
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "tapatan", 4).show(stage);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }
}
