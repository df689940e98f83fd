/*
 * Tests the three-in-a-row board game on TapatanScreen, built on MorrisScreen and BoardLogic. One
 * bot game is played through taps on hint images. The rest are direct BoardLogic checks of
 * placing, sliding, blocking, lines and the computer's choice of move. move takes a side, a token
 * slot and a point. findLine, isBlocked and findMove take the player number, which is the side
 * plus one. classic() builds the 7-point, 3-token board from the screen's adjacency and line
 * tables.
 */
package com.jalnetor.screen.tapatan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jalnetor.TestGame;

import org.junit.Test;

public class TapatanScreenTest {

    /**
     * Plays player 1's turn through the screen: the first target shown, after picking the first
     * token that can move once every token is placed.
     */
    public static void playFirstMove(final MorrisScreen screen) throws Exception {
        // Acts only when input is enabled and it is side 0's turn; otherwise the call does
        // nothing.
        if (!TestGame.call(() -> screen.inputEnabled && screen.turn == 0)) return;
        Actor hint = TestGame.call(() -> firstHint(screen));
        // When no hint is visible, a token must be picked first: the first slot with a non-empty
        // getTargets is tapped and the hints are read again.
        if (hint == null) {
            final MorrisScreen.Slot slot = TestGame.call(() -> {
                for (MorrisScreen.Slot s : screen.playerSlots.get(0))
                    if (screen.board.getTargets(0, s.index).length > 0) return s;
                return null;
            });
            // With no movable token there is nothing to tap, so the turn is left as it is.
            if (slot == null) return;
            TestGame.tap(slot.group);
            hint = TestGame.call(() -> firstHint(screen));
        }
        TestGame.tap(hint);
    }

    private static Image firstHint(MorrisScreen screen) {
        // A hint counts only when it is both visible and touchable, so hidden or disabled hint
        // images are skipped.
        for (Image hint : screen.hintImages)
            if (hint.isVisible() && hint.getTouchable() == Touchable.enabled) return hint;
        return null;
    }

    @Test
    public void computerWinsWithALineAndTheBoardClears() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            final TapatanScreen screen = TestGame.open(TapatanScreen::new);
            TestGame.run(() -> MathUtils.random.setSeed(3));
            TestGame.advance(0.3f);
            TestGame.tap(TestGame.find("btBoard0"));
            Actor ok = null;
            // Allows up to 100 moves, each followed by 1.6 s so the computer can reply, until btOk
            // appears.
            for (int move = 0; move < 100 && ok == null; move++) {
                playFirstMove(screen);
                TestGame.advance(1.6f);
                ok = TestGame.find("btOk");
            }
            assertNotNull("the game ends", ok);
            // Turn 1 is the computer's side, and the computer is player 2 in findLine.
            assertEquals(1, screen.turn);
            assertNotNull("the computer holds a line", screen.board.findLine(2));

            TestGame.tap(ok);
            // After OK every slot on both sides is empty (-1) and no line remains.
            for (int side = 0; side < 2; side++)
                for (MorrisScreen.Slot slot : screen.playerSlots.get(side))
                    assertEquals(-1, slot.occupant);
            assertNull(screen.board.findLine(2));
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void threeTokensInALineWinForTheirSideOnly() {
        BoardLogic board = classic();
        // Side 0 is player 1: its tokens on the bottom row 0, 1, 2.
        board.move(0, 0, 0);
        board.move(0, 1, 1);
        // Two tokens are not yet a line; the third one below completes it.
        assertNull(board.findLine(1));
        board.move(1, 0, 4);
        board.move(0, 2, 2);
        assertArrayEquals(new int[]{0, 1, 2}, board.findLine(1));
        assertNull(board.findLine(2));
    }

    @Test
    public void tokensArePlacedOnAnyEmptyPointThenSlideToAnEmptyNeighbour() {
        BoardLogic board = classic();
        board.move(0, 0, 0);
        board.move(1, 0, 4);
        assertFalse("occupied", board.canMove(0, 1, 4));
        assertTrue(board.canMove(0, 1, 6));
        board.move(0, 1, 6);
        assertArrayEquals(new int[]{1, 3}, board.getTargets(0, 0));
        assertFalse("not a neighbour", board.canMove(0, 0, 5));
        assertFalse("not a neighbour", board.canMove(0, 1, 0));
    }

    @Test
    public void aPlayerWhoseTokensAllFaceTheOpponentIsBlocked() {
        BoardLogic board = classic();
        // Player 1 on 1, 3, 6 and player 2 on 2, 4, 5: 0 is the only empty point, and only
        // player 1 touches it.
        int[] points = {1, 2, 3, 4, 6, 5};
        // i % 2 alternates the side and i / 2 picks the slot. Side 0 gets points[0], [2], [4] = 1,
        // 3, 6, and side 1 gets 2, 4, 5.
        for (int i = 0; i < points.length; i++) board.move(i % 2, i / 2, points[i]);
        assertTrue(board.isBlocked(2));
        // A blocked player has no move, so findMove returns null, while player 1 can still move.
        assertNull(board.findMove(2));
        assertFalse(board.isBlocked(1));
    }

    @Test
    public void computerCompletesItsLineElseBlocksTheOpponents() {
        MathUtils.random.setSeed(1);
        BoardLogic board = classic();
        board.move(0, 0, 0);
        board.move(1, 0, 3);
        board.move(0, 1, 1);
        // Side 0 holds 0 and 1, and side 1 has no line in reach, so the computer places on 2 to
        // block.
        assertEquals("blocks 0, 1, 2", 2, board.findMove(2).point);

        board = classic();
        // Player 1 on 0, 1, 6; player 2 on 3, 4, 2 with 5 empty: 2 -> 5 makes 3, 4, 5.
        int[] points = {0, 3, 1, 4, 6, 2};
        for (int i = 0; i < points.length; i++) board.move(i % 2, i / 2, points[i]);
        // Slot 2 is the token set on point 2 (i = 5, so i / 2 = 2). The computer slides it to 5 to
        // complete its own line.
        BoardLogic.GobbletMove move = board.findMove(2);
        assertEquals(2, move.slotIndex);
        assertEquals(5, move.point);
    }

    private static BoardLogic classic() {
        // 7 points and 3 tokens per side, using the screen's adjacency and line tables.
        return new BoardLogic(7, 3, TapatanScreen.tapatanAdjacency, TapatanScreen.tapatanLines);
    }
}
