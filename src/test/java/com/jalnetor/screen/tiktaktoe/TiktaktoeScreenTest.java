/*
 * Tests TiktaktoeScreen and BoardLogic for k in a row on an n by n grid. One test plays a bot game
 * through cell taps, one checks that a marked cell ignores further taps, and the rest check
 * winning lines, draws and the bot's choice directly on BoardLogic. Marks are triples {player, x,
 * y} passed to place, and cells are indexed cells[x][y]. Player 1 draws "x", and winning lines
 * come back as GridPoint2 lists in order along the line. The bot test sets play mode to "bot" and
 * restores "2player" in finally.
 */
package com.jalnetor.screen.tiktaktoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import c9.BoardLogic;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnetor.TestGame;

import java.util.Arrays;

import org.junit.Test;

public class TiktaktoeScreenTest {

    /**
     * Builds a size by size board needing connect in a row, then places each {player, x, y} mark
     * in order.
     */
    private static BoardLogic board(int size, int connect, int[][] marks) {
        BoardLogic logic = new BoardLogic(size, connect);
        for (int[] mark : marks) logic.place(mark[0], mark[1], mark[2]);
        return logic;
    }

    /**
     * The board size is chosen through the button "bt" plus the size. The assert fails early if
     * the size dialog did not show.
     */
    private static TiktaktoeScreen openWithSize(int size) throws Exception {
        TiktaktoeScreen screen = TestGame.open(TiktaktoeScreen::new);
        Actor button = TestGame.find("bt" + size);
        assertNotNull("the size dialog shows", button);
        TestGame.tap(button);
        return screen;
    }

    @Test
    public void playsAgainstTheBotToAResultThenStartsAnEmptyBoard() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            TiktaktoeScreen screen = openWithSize(3);
            assertEquals(3, screen.cells.length);
            // At most 5 taps, because player 1 can mark at most 5 of 9 cells. i % 3 is x and i / 3
            // is y, so the first free cell is found row by row.
            for (int move = 0; move < 5 && TestGame.find("result") == null; move++) {
                TiktaktoeScreen.Cell free = TestGame.call(() -> {
                    for (int i = 0; i < 9; i++) {
                        TiktaktoeScreen.Cell cell = screen.cells[i % 3][i / 3];
                        if (cell.isTouchable()) return cell;
                    }
                    return null;
                });
                TestGame.tap(free);
                TestGame.advance(1f);
            }
            // The extra 1.2 s gives the result banner time to show its OK button.
            TestGame.advance(1.2f);
            Actor ok = TestGame.find("btOk");
            assertNotNull("the result banner shows", ok);
            TestGame.tap(ok);
            // OK resets the board: no marks, no winner for either player, turn 0 and the board
            // touchable again.
            for (int i = 0; i < 9; i++) assertNull(screen.cells[i % 3][i / 3].mark);
            assertTrue(screen.logic.getWinningLine(1) == null && screen.logic.getWinningLine(2) == null);
            assertEquals(0, screen.turn);
            assertEquals(Touchable.enabled, screen.boardGroup.getTouchable());
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void aMarkedCellTakesNoSecondMark() throws Exception {
        TestGame.get().setPlayMode("2player");
        TiktaktoeScreen screen = openWithSize(5);
        // In two-player mode the first tap marks x and passes the turn to player 2 (turn 1).
        // Player 2's tap on the same cell is ignored.
        TiktaktoeScreen.Cell centre = screen.cells[2][2];
        TestGame.tap(centre);
        TestGame.advance(0.3f);
        TestGame.tap(centre);
        TestGame.advance(0.3f);
        assertEquals("x", centre.mark);
        assertEquals(1, screen.logic.grid[2][2]);
        assertEquals("it is still player 2's turn", 1, screen.turn);
    }

    @Test
    public void kInARowWinsInEveryDirection() {
        // On 5x5 four in a row wins and three do not.
        assertNull(board(5, 4, new int[][] {{1, 0, 0}, {1, 1, 0}, {1, 2, 0}}).getWinningLine(1));
        // The lines are listed in order along the line: horizontal left to right, vertical bottom
        // to top, the diagonal from (0,0), and the anti-diagonal from (2,0).
        assertEquals(Arrays.asList(new GridPoint2(1, 3), new GridPoint2(2, 3), new GridPoint2(3, 3), new GridPoint2(4, 3)),
                board(5, 4, new int[][] {{1, 1, 3}, {1, 2, 3}, {1, 3, 3}, {1, 4, 3}}).getWinningLine(1));
        assertEquals(Arrays.asList(new GridPoint2(4, 0), new GridPoint2(4, 1), new GridPoint2(4, 2), new GridPoint2(4, 3)),
                board(5, 4, new int[][] {{2, 4, 0}, {2, 4, 1}, {2, 4, 2}, {2, 4, 3}}).getWinningLine(2));
        assertEquals(Arrays.asList(new GridPoint2(0, 0), new GridPoint2(1, 1), new GridPoint2(2, 2)),
                board(3, 3, new int[][] {{1, 0, 0}, {1, 1, 1}, {1, 2, 2}}).getWinningLine(1));
        BoardLogic antiDiagonal = board(3, 3, new int[][] {{2, 2, 0}, {2, 1, 1}, {2, 0, 2}});
        assertEquals(Arrays.asList(new GridPoint2(2, 0), new GridPoint2(1, 1), new GridPoint2(0, 2)),
                antiDiagonal.getWinningLine(2));
        // The anti-diagonal belongs to player 2 only, so player 1 gets null for it.
        assertNull("the line is player 2's", antiDiagonal.getWinningLine(1));
    }

    @Test
    public void aFullBoardWithoutALineIsADraw() {
        // x o x / x o o / o x x
        BoardLogic logic = board(3, 3, new int[][] {{1, 0, 2}, {2, 1, 2}, {1, 2, 2}, {1, 0, 1}, {2, 1, 1},
                {2, 2, 1}, {2, 0, 0}, {1, 1, 0}, {1, 2, 0}});
        // The board is full and neither player has a line, which is a draw.
        assertTrue(logic.isFull());
        assertNull(logic.getWinningLine(1));
        assertNull(logic.getWinningLine(2));
    }

    @Test
    public void theBotTakesItsWinElseBlocks() {
        // The bot (o) can finish the bottom row while x threatens the middle row.
        assertEquals(new GridPoint2(2, 0),
                board(3, 3, new int[][] {{2, 0, 0}, {2, 1, 0}, {1, 0, 1}, {1, 1, 1}, {1, 2, 2}}).findBestMove());
        // x holds two corners of the diagonal and the bot must take the third cell.
        assertEquals(new GridPoint2(2, 2), board(3, 3, new int[][] {{1, 0, 0}, {1, 1, 1}, {2, 0, 1}}).findBestMove());
    }
}
