/*
 * Tests a mill game on two levels. Screen tests open MensMorrisScreen through TestGame, pick a
 * board size with the "bt6" or "bt9" button, then tap highlight rings and piece groups, advancing
 * time so animations and the computer's reply can finish. Logic tests build GobbletLogic directly
 * from BoardLayout neighbour and mill tables. movePiece takes a side (0 or 1), a piece index and a
 * point. findMill, removableOf, findMove and isDraw take the player number, which is the side plus
 * one.
 */
package com.jalnetor.screen.morris;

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

import java.util.Arrays;

import org.junit.Test;

import boards.BoardLayout;

public class MensMorrisScreenTest {

    /**
     * Plays player 1's turn through the screen: the first piece it may take, else the first
     * target shown, after picking the first piece that can move once all are placed.
     */
    private static void playFirstMove(final MensMorrisScreen screen) throws Exception {
        // Does nothing unless input is on and it is player 1's turn (turn 0), so the driving loop
        // simply waits out the computer's turn and any animation.
        if (!TestGame.call(() -> screen.inputEnabled && screen.turn == 0)) return;
        if (TestGame.call(() -> screen.removing)) {
            // After player 1 closes a mill, any listed piece may be taken, so the first one is
            // tapped.
            TestGame.tap(TestGame.call(() -> screen.removable.get(0).group));
            return;
        }
        // A visible, touchable ring is an empty point that can be tapped, as while placing; with
        // none, a piece must be chosen first.
        Actor ring = TestGame.call(() -> firstRing(screen));
        if (ring == null) {
            // Takes the first of player 1's slots for which targetsOf gives at least one point;
            // null means player 1 cannot move, and the turn is left alone.
            final MensMorrisScreen.Slot slot = TestGame.call(() -> {
                for (MensMorrisScreen.Slot s : screen.pieces.get(0))
                    if (screen.game.targetsOf(0, s.position).length > 0) return s;
                return null;
            });
            if (slot == null) return;
            TestGame.tap(slot.group);
            // Rings are looked up again because tapping the piece is what shows its targets.
            ring = TestGame.call(() -> firstRing(screen));
        }
        TestGame.tap(ring);
    }

    /**
     * Returns the first matching ring in list order, so the one with the lowest point index, or
     * null when none is both visible and touchable.
     */
    private static Image firstRing(MensMorrisScreen screen) {
        for (Image ring : screen.highlights)
            if (ring.isVisible() && ring.getTouchable() == Touchable.enabled) return ring;
        return null;
    }

    @Test
    public void computerTakesThePlayerDownToTwoPiecesAndTheBoardResets() throws Exception {
        // The finally block puts two-player mode back, so later tests are not played against the
        // computer.
        TestGame.get().setPlayMode("bot");
        try {
            final MensMorrisScreen screen = TestGame.open(MensMorrisScreen::new);
            // Seeds the shared generator so that the computer's choices, and with them the whole
            // game, repeat on every run.
            TestGame.run(() -> MathUtils.random.setSeed(4));
            TestGame.advance(0.3f);
            TestGame.tap(TestGame.find("bt6"));
            Actor ok = null;
            // Plays at most 200 turns for player 1, waiting 1.6 seconds after each for the
            // computer's reply, and stops once the result's "btOk" button appears.
            for (int move = 0; move < 200 && ok == null; move++) {
                playFirstMove(screen);
                TestGame.advance(1.6f);
                ok = TestGame.find("btOk");
            }
            assertNotNull("the game ends", ok);
            // Turn 1 at the end shows that the computer made the last move, leaving player 1 with
            // two pieces.
            assertEquals(1, screen.turn);
            assertEquals(2, screen.game.pieceCount(0));

            // Confirming the result restarts with six pieces a side, and pointOf gives -1 for
            // every piece, so none is on the board.
            TestGame.tap(ok);
            assertEquals(6, screen.game.pieceCount(0));
            for (int side = 0; side < 2; side++)
                for (MensMorrisScreen.Slot slot : screen.pieces.get(side))
                    assertEquals(-1, screen.game.pointOf(side, slot.position));
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void closingAMillTakesAnOpponentPieceOutsideItsMills() throws Exception {
        // Placements alternate starting with player 1, so in the list below the entries at even
        // positions are player 1's and those at odd positions are player 2's.
        final MensMorrisScreen screen = TestGame.open(MensMorrisScreen::new);
        TestGame.advance(0.3f);
        TestGame.tap(TestGame.find("bt9"));
        // Player 2 closes 16, 17, 18 and takes player 1's piece on 9.
        for (int point : new int[]{0, 16, 1, 17, 9, 18}) place(point);
        TestGame.advance(0.5f);
        assertTrue(screen.removing);
        // Player 1's pieces on 0, 1 and 9 form no mill, so all three may be taken.
        assertEquals(3, screen.removable.size());
        TestGame.tap(TestGame.call(() -> pieceOn(screen, 0, 9)).group);
        assertEquals(8, screen.game.pieceCount(0));
        // Player 1 closes 0, 1, 2: of player 2's pieces only the one on 5 stands outside a mill.
        for (int point : new int[]{10, 5, 2}) place(point);
        TestGame.advance(0.5f);
        assertTrue(screen.removing);
        assertEquals(Arrays.asList(pieceOn(screen, 1, 5)), screen.removable);
        TestGame.tap(screen.removable.get(0).group);
        assertEquals(8, screen.game.pieceCount(1));
        // The removal ends player 1's turn and hands it to player 2.
        assertEquals("player 2 moves next", 1, screen.turn);
    }

    /**
     * Waits half a second for the last move to settle, then taps the ring of the point; the
     * highlights list is indexed by board point.
     */
    private static void place(int point) throws Exception {
        TestGame.advance(0.5f);
        MensMorrisScreen screen = (MensMorrisScreen) TestGame.get().getScreen();
        TestGame.tap(screen.highlights.get(point));
    }

    /**
     * Returns the slot of that side whose piece stands on the point, or null if none does.
     */
    private static MensMorrisScreen.Slot pieceOn(MensMorrisScreen screen, int side, int point) {
        for (MensMorrisScreen.Slot slot : screen.pieces.get(side))
            if (screen.game.pointOf(side, slot.position) == point) return slot;
        return null;
    }

    @Test
    public void onlyTheMoveThatClosesAMillCounts() {
        GobbletLogic game = nine();
        // Side 0 is player 1.
        game.movePiece(0, 0, 0);
        game.movePiece(0, 1, 1);
        game.movePiece(1, 0, 9);
        // A piece of player 2 on 9 closes nothing.
        assertNull(game.findMill(1));
        game.movePiece(0, 2, 2);
        // Placing the third piece closes 0, 1, 2, and the mill is reported as its points.
        assertArrayEquals(new int[]{0, 1, 2}, game.findMill(1));
        assertNull(game.findMill(2));
        // After player 2 moves, player 1's mill still stands, but findMill is expected to report a
        // mill only right after the move that closed it.
        game.movePiece(1, 1, 10);
        assertNull("the old mill is not new", game.findMill(1));
    }

    @Test
    public void millPiecesAreSafeUnlessEveryPieceIsInOne() {
        GobbletLogic game = nine();
        int[] mine = {0, 1, 2, 12};
        // Player 2 (side 1) puts pieces 0 to 3 on points 0, 1, 2 and 12, so pieces 0 to 2 form a
        // mill.
        for (int i = 0; i < mine.length; i++) game.movePiece(1, i, mine[i]);
        // removableOf gives piece indexes: only piece 3, on point 12, stands outside a mill.
        assertEquals(Arrays.asList(3), game.removableOf(2));
        game.removePiece(1, 3);
        // With piece 3 gone, every piece left is in the mill, so all may be taken; nine less one
        // leaves eight.
        assertEquals(Arrays.asList(0, 1, 2), game.removableOf(2));
        assertEquals(8, game.pieceCount(1));
    }

    @Test
    public void piecesSlideToEmptyNeighboursAndFlyWhenThreeAreLeft() {
        // On the six-piece board of 16 points, side 0 fills 0 to 5 and side 1 fills 8 to 13,
        // leaving 6, 7, 14 and 15 empty.
        GobbletLogic game = new GobbletLogic(16, 6, BoardLayout.sixNeighbors, BoardLayout.sixMills);
        for (int i = 0; i < 6; i++) {
            game.movePiece(0, i, i);
            game.movePiece(1, i, 8 + i);
        }
        // Piece 1 on point 1 has no empty neighbour, while pieces 5 and 0 each have one.
        assertArrayEquals(new int[]{}, game.targetsOf(0, 1));
        assertArrayEquals(new int[]{6}, game.targetsOf(0, 5));
        assertArrayEquals(new int[]{7}, game.targetsOf(0, 0));
        assertFalse("not a neighbour", game.canMove(0, 0, 14));
        assertFalse("occupied", game.canMove(0, 0, 1));
        // Taking pieces 0 to 2 leaves side 0 with three, which may then go to any empty point but
        // not onto an occupied one such as 9.
        for (int i = 0; i < 3; i++) game.removePiece(0, i);
        assertTrue("three left: any empty point", game.canMove(0, 3, 14));
        assertFalse(game.canMove(0, 3, 9));
    }

    @Test
    public void aPlayerWithNoMoveIsReported() {
        GobbletLogic game = new GobbletLogic(24, 12, BoardLayout.twelveNeighbors, BoardLayout.twelveMills);
        // Twelve each fill all 24 points without a mill: points alternate round each square.
        int[] ones = {0, 2, 4, 6, 9, 11, 13, 15, 16, 18, 20, 22};
        int[] twos = {1, 3, 5, 7, 8, 10, 12, 14, 17, 19, 21, 23};
        for (int i = 0; i < 12; i++) {
            game.movePiece(0, i, ones[i]);
            game.movePiece(1, i, twos[i]);
        }
        // Neither player can move, so both are reported as drawn and findMove finds no move for
        // player 1.
        assertTrue(game.isDraw(1));
        assertTrue(game.isDraw(2));
        assertNull(game.findMove(1));
    }

    @Test
    public void computerClosesAMillElseBlocksOneAndTakesAPieceThatBreaksATwo() {
        // Seeds the generator so that any random choice in findMove or chooseRemoval repeats on
        // every run.
        MathUtils.random.setSeed(1);
        GobbletLogic game = nine();
        game.movePiece(0, 0, 0);
        game.movePiece(1, 0, 20);
        game.movePiece(0, 1, 1);
        // Player 1 holds 0 and 1, so player 2's move goes to 2.
        assertEquals("blocks 0, 1, 2", 2, game.findMove(2).point);
        game.movePiece(1, 1, 2);
        game.movePiece(0, 2, 12);
        game.movePiece(1, 2, 4);
        game.movePiece(0, 3, 22);
        // With 2 and 4 already held, point 3 closes a mill for player 2.
        assertEquals("closes 2, 3, 4", 3, game.findMove(2).point);

        game = nine();
        // Player 1 on 8 and 9 (a two) and on 19 alone: the piece on 8 or 9 goes.
        int[] points = {8, 9, 19};
        for (int i = 0; i < points.length; i++) game.movePiece(0, i, points[i]);
        game.movePiece(1, 0, 0);
        // chooseRemoval returns a piece index: pieces 0 and 1 stand on 8 and 9.
        int taken = game.chooseRemoval(2, 1, game.removableOf(1));
        assertTrue(taken == 0 || taken == 1);
    }

    /**
     * Builds the nine-piece board of 24 points.
     */
    private static GobbletLogic nine() {
        return new GobbletLogic(24, 9, BoardLayout.nineNeighbors, BoardLayout.nineMills);
    }
}
