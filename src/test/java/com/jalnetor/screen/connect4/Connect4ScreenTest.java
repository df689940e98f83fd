/*
 * Checks the Connect 4 screen and its Connect4Board model. Cells are numbered row * 7 + column
 * from the bottom row, and winLine arrays and cellCenters share that index, so cell 9 is row 1,
 * column 2. tapColumn drives the stage with real touch events, while board() builds positions from
 * {column, player} pairs without a screen. Together they cover drops, win lines in all four
 * directions, a full board and the bot's choice of move.
 */
package com.jalnetor.screen.connect4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.TestGame;

import org.junit.Test;

import y7.Connect4Board;

public class Connect4ScreenTest {

    /**
     * Touches the board above the centre of a column and lets go.
     */
    private static void tapColumn(final Connect4Screen screen, final int column) throws Exception {
        TestGame.run(() -> {
            // The point is taken at the column's centre but high above the board. It is converted
            // from root coordinates to stage coordinates and then to screen pixels, which is what
            // Stage.touchDown expects.
            Vector2 point = screen.root.localToStageCoordinates(new Vector2(screen.cellCenters[column].x, 1000f));
            screen.stage.stageToScreenCoordinates(point);
            screen.stage.touchDown((int) point.x, (int) point.y, 0, 0);
            screen.stage.touchUp((int) point.x, (int) point.y, 0, 0);
        });
    }

    private static Connect4Board board(int[][] moves) {
        Connect4Board board = new Connect4Board();
        for (int[] move : moves) board.place(move[0], move[1]);
        return board;
    }

    @Test
    public void playsAgainstTheBotToAResultThenStartsAnEmptyBoard() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            Connect4Screen screen = TestGame.open(Connect4Screen::new);
            // Player 1 plays the bot's own best move each turn. Twenty-one turns of a chip plus a
            // reply fill all 42 cells, so the loop ends by then even without a win, and it stops
            // early once the result banner exists.
            for (int move = 0; move < 21 && TestGame.find("result") == null; move++) {
                int column = TestGame.call(() -> screen.board.bestMove(1));
                tapColumn(screen, column);
                TestGame.advance(2f);
            }
            TestGame.advance(1.2f);
            Actor ok = TestGame.find("btOk");
            assertNotNull("the result banner shows", ok);
            TestGame.tap(ok);
            assertEquals(0, (int) TestGame.call(() -> screen.pieces.getChildren().size));
            assertNull(TestGame.call(() -> screen.board.winLine(1)));
            assertNull(TestGame.call(() -> screen.board.winLine(2)));
            assertEquals(0, (int) TestGame.call(() -> screen.winLines.size));
        } finally {
            // The play mode is global, so it is set back to two players even when an assert fails.
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void aChipLandsOnTheChipsAlreadyInItsColumn() throws Exception {
        TestGame.get().setPlayMode("2player");
        Connect4Screen screen = TestGame.open(Connect4Screen::new);
        tapColumn(screen, 3);
        TestGame.advance(0.8f);
        tapColumn(screen, 3);
        TestGame.advance(0.8f);
        float[] y = TestGame.call(() -> new float[] {
                screen.pieces.getChild(0).getY(Align.center), screen.pieces.getChild(1).getY(Align.center)});
        assertEquals(screen.cellCenters[3].y, y[0], 0.01f);
        assertEquals("the second chip sits in row 1", screen.cellCenters[7 + 3].y, y[1], 0.01f);
    }

    @Test
    public void fourInARowWinsInEveryDirection() {
        // Player 1 stacks column 2 while player 2 plays alongside.
        assertArrayEquals(new int[] {2, 9, 16, 23},
                board(new int[][] {{2, 1}, {3, 2}, {2, 1}, {3, 2}, {2, 1}, {3, 2}, {2, 1}}).winLine(1));
        // Player 1 takes (1,0) to (4,0) along the bottom while player 2 piles onto row 1 above.
        assertArrayEquals(new int[] {1, 2, 3, 4},
                board(new int[][] {{1, 1}, {1, 2}, {2, 1}, {2, 2}, {3, 1}, {3, 2}, {4, 1}}).winLine(1));
        // A rising diagonal from (0,0) to (3,3), on columns filled underneath by player 2.
        Connect4Board rising = board(new int[][] {{0, 1}, {1, 2}, {1, 1}, {2, 2}, {2, 2}, {2, 1},
                {3, 2}, {3, 2}, {3, 2}, {3, 1}});
        // Each step of 8 moves one column right and one row up: 0, 8, 16, 24.
        assertArrayEquals(new int[] {0, 8, 16, 24}, rising.winLine(1));
        assertNull("the line is player 1's", rising.winLine(2));
        // A falling diagonal from (3,3) to (6,0).
        assertArrayEquals(new int[] {24, 18, 12, 6}, board(new int[][] {{3, 1}, {3, 1}, {3, 1}, {3, 2},
                {4, 1}, {4, 1}, {4, 2}, {5, 1}, {5, 2}, {6, 2}}).winLine(2));
    }

    @Test
    public void aFullBoardHoldsNoLineAndAFullColumnTakesNoChip() {
        Connect4Board board = new Connect4Board();
        for (int column = 0; column < 7; column++) {
            // columnFor returns the column while it has room and -1 once its six rows are filled.
            assertEquals(column, board.columnFor(column));
            // Pairs of rows swap owners, and neighbouring columns start with the other player.
            for (int row = 0; row < 6; row++) board.place(column, 1 + (column + row / 2) % 2);
            assertEquals(-1, board.columnFor(column));
        }
        // Owners switch every two rows and alternate between neighbouring columns, so no four of a
        // kind line up. The full board therefore has no winner and no best move.
        assertTrue(board.isFull());
        assertNull(board.winLine(1));
        assertNull(board.winLine(2));
        assertEquals(-1, board.bestMove(2));
        board.clear();
        // After clear, a chip placed in column 4 gets 0 back, as a first chip on an empty board
        // would.
        assertEquals(0, board.place(4, 1));
    }

    @Test
    public void theBotTakesItsWinBeforeItBlocks() {
        // Both players have three: player 2 up column 0, player 1 along the bottom.
        Connect4Board board = board(new int[][] {{0, 2}, {1, 1}, {0, 2}, {2, 1}, {0, 2}, {3, 1}});
        // Player 2 can finish column 0 at row 3, and player 1 could finish the bottom row at
        // column 4; the bot plays column 0, taking its own win.
        assertEquals(0, board.bestMove(2));
        // Player 1 has (0,0), (1,0) and (2,0); only (3,0) completes the row.
        board = board(new int[][] {{0, 1}, {0, 2}, {1, 1}, {1, 2}, {2, 1}});
        // Player 2 holds only (0,1) and (1,1) here, so it has no win and must block at column 3.
        assertEquals(3, board.bestMove(2));
    }
}
