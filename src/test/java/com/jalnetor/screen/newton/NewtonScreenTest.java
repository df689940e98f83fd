/*
 * Tests a five-column drop game with pop-outs. Screen tests drive NewtonScreen by sending touches
 * straight to its stage and advancing time. Logic tests build BoardLogic positions from strings
 * and check checkWin and the computer's getMove. checkWin gives a line as cell indexes row * 5 +
 * column, with row 0 at the bottom. resetMode runs after every test, so a test that switches to
 * the computer does not leave that mode behind.
 */
package com.jalnetor.screen.newton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.TestGame;

import org.junit.After;
import org.junit.Test;

public class NewtonScreenTest {

    @After
    public void resetMode() throws Exception {
        TestGame.get().setPlayMode("2player");
    }

    /**
     * Touches the board above the balls of a column, which drops a ball there.
     */
    private static void touchColumn(NewtonScreen screen, int col) throws Exception {
        // The board-local point is turned into stage and then screen coordinates, because
        // Stage.touchDown takes screen coordinates; a tap is touchDown then touchUp on pointer 0.
        TestGame.run(() -> {
            Vector2 point = screen.boardGroup.localToStageCoordinates(new Vector2(screen.getColumnX(col), 1100f));
            screen.stage.stageToScreenCoordinates(point);
            screen.stage.touchDown((int) point.x, (int) point.y, 0, 0);
            screen.stage.touchUp((int) point.x, (int) point.y, 0, 0);
        });
        // The 0.6-second wait lets the ball finish falling before the next touch.
        TestGame.advance(0.6f);
    }

    /**
     * Columns from left to right, each the players of its balls from the bottom up.
     */
    private static BoardLogic board(String... columns) {
        BoardLogic logic = new BoardLogic();
        for (int col = 0; col < columns.length; col++) {
            // Each digit character minus '0' gives the player number, and getDropRow stacks the
            // ball on top of its column.
            for (char player : columns[col].toCharArray()) logic.place(logic.getDropRow(col), player - '0');
        }
        return logic;
    }

    /**
     * Player 1 to move; only the pop-out in column 0, which turns 1,2,2 into 2,2,1, wins: row 2
     * across columns 0 to 3.
     */
    private static final String[] POP_OUT_WINS = {"122", "221", "121", "211"};

    @Test
    public void playsAgainstTheComputerToAResultAndStartsOver() throws Exception {
        TestGame.get().setPlayMode("bot");
        // Plays into the leftmost column that is not full, at most 25 times, waiting 1.3 seconds
        // each time for the computer's reply.
        NewtonScreen screen = TestGame.open(NewtonScreen::new);
        TestGame.run(() -> MathUtils.random.setSeed(5));
        TestGame.advance(0.3f);
        for (int move = 0; move < 25 && TestGame.find("btOk") == null; move++) {
            int col = 0;
            while (screen.logic.getDropRow(col) == -1) col++;
            touchColumn(screen, col);
            TestGame.advance(1.3f);
        }
        // The round ends on a line for either player or on a full board.
        assertTrue("the round ends", screen.logic.checkWin(1) != null || screen.logic.checkWin(2) != null || screen.logic.isFull());
        assertNotNull(TestGame.find("btOk"));

        // Confirming starts over: no balls, no drawn lines, empty columns, player 1 to move and
        // input on.
        TestGame.tap(TestGame.find("btOk"));
        TestGame.advance(0.3f);
        assertNull(TestGame.find("btOk"));
        assertEquals(0, screen.discGroup.getChildren().size);
        assertEquals(0, screen.lines.size);
        for (int col = 0; col < 5; col++) assertEquals(0, screen.logic.getColumnHeight(col));
        assertEquals(0, screen.turn);
        assertTrue(screen.inputEnabled);
    }

    @Test
    public void fourInARowWinsAcrossUpAndDiagonally() {
        // Row 0, columns 1 to 4, gives cells 1 to 4.
        assertArrayEquals(new int[]{1, 2, 3, 4}, board("2", "1", "1", "1", "1").checkWin(1));
        // Column 0, rows 0 to 3, gives cells 0, 5, 10 and 15.
        assertArrayEquals(new int[]{0, 5, 10, 15}, board("2222", "111").checkWin(2));
        assertArrayEquals(new int[]{0, 6, 12, 18}, board("1", "21", "221", "2221").checkWin(1));
        // The falling diagonal runs from column 1 row 3 (cell 16) to column 4 row 0 (cell 4) and
        // is reported in that order.
        assertArrayEquals(new int[]{16, 12, 8, 4}, board("", "2221", "221", "21", "1").checkWin(1));
        assertNull("three in a row", board("2", "1", "1", "1", "2").checkWin(1));
        assertNull("the other player's line", board("2222").checkWin(1));
    }

    @Test
    public void aPopOutSlidesTheColumnDownAndCanWin() throws Exception {
        NewtonScreen screen = TestGame.open(NewtonScreen::new);
        TestGame.advance(0.3f);
        // Touches alternate players starting with player 1 and build POP_OUT_WINS; twelve touches
        // hand the turn back to player 1.
        for (int col : new int[]{0, 0, 2, 2, 2, 3, 3, 1, 3, 1, 1, 0}) touchColumn(screen, col);
        assertNull(screen.logic.checkWin(1));
        assertEquals(0, screen.turn);

        // discs[0] is the bottom ball of column 0; popping it brings it back on top, so the column
        // height stays three.
        TestGame.tap(screen.discs[0]);
        TestGame.advance(2f);
        int[] players = new int[3];
        for (int row = 0; row < 3; row++) players[row] = screen.discs[row * 5].getPlayer();
        assertArrayEquals(new int[]{2, 2, 1}, players);
        assertEquals(3, screen.logic.getColumnHeight(0));
        // Row 2 now holds player 1 in columns 0 to 3, which are cells 10 to 13.
        assertArrayEquals(new int[]{10, 11, 12, 13}, screen.logic.checkWin(1));
        assertEquals("the winning line is drawn", 3, screen.lines.size);
        TestGame.advance(1f);
        assertNotNull(TestGame.find("btOk"));
    }

    @Test
    public void aBallCannotBePoppedByTheOtherPlayerNorDroppedIntoAFullColumn() throws Exception {
        NewtonScreen screen = TestGame.open(NewtonScreen::new);
        TestGame.advance(0.3f);
        // Nine alternating drops fill column 0 and leave player 2 to move.
        for (int i = 0; i < 9; i++) touchColumn(screen, 0);
        assertEquals(-1, screen.logic.getDropRow(0));
        assertEquals(1, screen.turn);

        // A tenth drop into the full column adds no ball and keeps the turn.
        touchColumn(screen, 0);
        assertEquals(9, screen.discGroup.getChildren().size);
        assertEquals(1, screen.turn);

        // Player 2 taps player 1's bottom ball; it stays in place and the turn does not pass.
        TestGame.tap(screen.discs[0]);
        TestGame.advance(2f);
        assertEquals("player 1's ball stays at the bottom", 1, screen.discs[0].getPlayer());
        assertEquals(1, screen.turn);
    }

    @Test
    public void theComputerWinsAtOnceElseBlocks() {
        BoardLogic.MoveResult move = board(POP_OUT_WINS).getMove(1);
        assertTrue("a pop-out is its only win", move.popOut);
        assertEquals(0, move.column);

        // Player 1 has three in column 0 and completes four by dropping there.
        move = board("111", "22").getMove(1);
        assertFalse(move.popOut);
        assertEquals(0, move.column);

        // Player 2 has no line of its own, so it drops onto player 1's three in column 4.
        move = board("2", "", "", "", "111").getMove(2);
        assertFalse(move.popOut);
        assertEquals("it blocks the line of three", 4, move.column);
    }

    @Test
    public void aBallDraggedOverAFullColumnIsTakenAway() throws Exception {
        NewtonScreen screen = TestGame.open(NewtonScreen::new);
        TestGame.advance(0.3f);
        // With column 0 full, a drag starts above column 1 and is released above column 0.
        for (int i = 0; i < 9; i++) touchColumn(screen, 0);
        TestGame.run(() -> {
            Vector2 from = screen.boardGroup.localToStageCoordinates(new Vector2(screen.getColumnX(1), 1100f));
            Vector2 to = screen.boardGroup.localToStageCoordinates(new Vector2(screen.getColumnX(0), 1100f));
            screen.stage.stageToScreenCoordinates(from);
            screen.stage.stageToScreenCoordinates(to);
            screen.stage.touchDown((int) from.x, (int) from.y, 0, 0);
            screen.stage.touchDragged((int) to.x, (int) to.y, 0);
            screen.stage.touchUp((int) to.x, (int) to.y, 0, 0);
        });
        TestGame.advance(0.6f);
        // No ball is added anywhere: the count stays nine and player 2 keeps the turn.
        assertEquals(9, screen.discGroup.getChildren().size);
        assertEquals(1, screen.turn);
    }
}
