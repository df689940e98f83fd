/*
 * Configures the shared node-and-token board screen for a five-point game with no AI. Player 1
 * gets white checkers and any other player gets black. getSlotsPerSide returns 2. showSetupDialog
 * shows no dialog and passes the fixed node coordinates and neighbour lists straight to
 * setupBoard.
 */
package com.jalnetor.screen.ponghauki;

import com.jalnetor.MainGame;
import com.jalnetor.screen.tapatan.MorrisScreen;

import dialog.ResultDialog;

public class PonghaukiScreen extends MorrisScreen {

    /**
     * Row i is node i in adjacency. Node 3 sits near the middle and the other four sit near the
     * corners.
     */
    public static final float[][] nodePositions = {
        {166f, 233f},
        {914f, 236f},
        {162f, 938f},
        {534f, 590f},
        {919f, 929f},
    };

    // Neighbours of each node, by index
    public static final int[][] adjacency = {
        /* 0 */ {1, 2, 3},
        /* 1 */ {0, 3, 4},
        /* 2 */ {0, 3},
        /* 3 */ {0, 1, 2, 4},
        /* 4 */ {1, 3},
    };
    /**
     * adjacency lists every link from both ends, seven links in all; nodes 2 and 4 share no link.
     * noLinks is an empty array handed to BoardLayout.
     */
    public static final int[][] noLinks = new int[0][];

    public PonghaukiScreen(MainGame game){
        super(game);
    }

    @Override
    public void showSetupDialog() {
        setupBoard(new BoardLayout(null, 0f, 0f, nodePositions, adjacency, noLinks));
    }

    @Override
    public String getBoardPath(){
        return "games/ponghauki/atlas0/board.png";
    }

    @Override
    public String getBackgroundPath(){
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public String getTokenPath(int player){
        // Any player value other than 1 gets the black checker.
        return player == 1 ? "menu/atlas0/new0/checker_white.png" : "menu/atlas0/new0/checker_black.png";
    }

    @Override
    public String getHintPath(){
        return "menu/atlas0/new0/glowx.png";
    }

    @Override
    public String getGlowPath(){
        return "menu/atlas0/new0/glow1.png";
    }

    @Override
    public int getSlotsPerSide(){
        return 2;
    }

    @Override
    public boolean usesAi(){
        return false;
    }

    @Override
    public void showHelp(){
        ResultDialog dialog = new ResultDialog(game.getWidth(), game.getHeight(), "ponghauki", 3);
        dialog.show(stage);
    }
}
