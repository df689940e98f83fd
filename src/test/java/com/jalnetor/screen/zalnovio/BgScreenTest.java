/*
 * Checks BgScreen's game: a full bear-off ending followed by the bot's next turn, then the move
 * search with blocked points, hits, the bar, undo, doubles and bearing off. Positions are built by
 * moving checkers between Point objects inside TestGame.run. remainingDice and moveSteps are set
 * by hand, and findMoves results are compared as lists of step sizes from a point index.
 */
package com.jalnetor.screen.zalnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.TestGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import zalnovio.Point;

public class BgScreenTest {

    /**
     * Touches the board at a point of its own (unturned) coordinates and lets go.
     */
    private static void tapBoard(final BgScreen screen, final float x, final float y) throws Exception {
        TestGame.run(() -> {
            // The board point goes to stage coordinates and then to screen coordinates, so the tap
            // passes through the stage's own hit testing. The casts to int drop the fraction.
            Vector2 point = screen.boardGroup.localToStageCoordinates(new Vector2(x, y));
            screen.stage.stageToScreenCoordinates(point);
            // touchDown followed by touchUp at the same spot, with pointer 0 and button 0, makes
            // one tap.
            screen.stage.touchDown((int) point.x, (int) point.y, 0, 0);
            screen.stage.touchUp((int) point.x, (int) point.y, 0, 0);
        });
    }

    private static List<BgScreen.Die> dice(int... values) {
        List<BgScreen.Die> list = new ArrayList<>();
        for (int value : values) list.add(new BgScreen.Die(value));
        return list;
    }

    private static int checkers(BgScreen screen, boolean white) {
        int count = 0;
        // Only the points array is counted, with each point matched by its white flag.
        for (Point point : screen.points) if (point.white == white) count += point.count();
        return count;
    }

    @Test
    public void whiteBearsOffItsLastCheckerThenTheBotOpensTheNextGame() throws Exception {
        TestGame.get().setPlayMode("bot");
        try {
            BgScreen screen = TestGame.open(BgScreen::new);
            BgScreen.Player white = screen.players.get(0);
            // White has borne off all but one checker, which waits on the last open point.
            TestGame.run(() -> {
                MathUtils.random.setSeed(4);
                // Every white checker is moved home, then one comes back to orderedPoints index
                // 22, leaving 14 home and 1 still on the board.
                for (Point point : white.orderedPoints) {
                    while (point.white && point.count() > 0) point.moveTo(white.home);
                }
                white.home.moveTo(white.orderedPoints.get(22));
            });
            TestGame.advance(0.5f);
            TestGame.tap(screen.rollButton);
            TestGame.advance(2.5f);
            // The end of white's way lies on the top row, at the right; home is beside it.
            tapBoard(screen, BgScreen.topXs[10], 1000f);
            tapBoard(screen, 1826f, 1000f);
            // Waits up to 5 seconds for the result popup.
            for (int i = 0; i < 10 && TestGame.find("result") == null; i++) TestGame.advance(0.5f);
            assertNotNull(TestGame.find("result"));
            assertEquals(15, white.home.count());
            TestGame.tap(TestGame.find("btOk"));
            assertNull(TestGame.find("result"));
            // 15 checkers of each colour on the points shows a fresh layout after OK.
            assertEquals(15, checkers(screen, true));
            assertEquals(15, checkers(screen, false));
            assertEquals("the other player opens the next game", 1, screen.currentPlayer);
            assertFalse(screen.rollButton.isVisible());
            // Waits up to 10 seconds for the bot to finish and hand the roll back.
            for (int i = 0; i < 20 && !screen.rollButton.isVisible(); i++) TestGame.advance(0.5f);
            assertEquals("the bot has played its turn", 0, screen.currentPlayer);
            assertTrue(screen.rollButton.isVisible());
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void blockedPointsHitsTheBarAndUndo() throws Exception {
        TestGame.get().setPlayMode("2player");
        BgScreen screen = TestGame.open(BgScreen::new);
        BgScreen.Player white = screen.players.get(0), black = screen.players.get(1);
        TestGame.run(() -> {
            white.remainingDice = dice(3, 5);
            // For 3 and 5 the sums are each die plus their total, 3 + 5 = 8.
            white.moveSteps = white.computeStepSums();
            assertEquals(Arrays.asList(3, 5, 8), white.moveSteps);
            // Five black checkers hold point 5; the 3 then the 5 reach 8 over the open point 3.
            assertEquals(Arrays.asList(3, 8), white.findMoves(0));
            // A lone black checker on point 3 is a blot.
            screen.points[23].moveTo(screen.points[3]);
            // subList(0, 1) copied into a new list holds only the 3. Played from point 0 it lands
            // on point 3 and hits the black blot there.
            white.applyMove(0, new ArrayList<>(white.remainingDice.subList(0, 1)));
        });
        TestGame.advance(1f);
        assertEquals(1, black.bar.count());
        assertTrue(screen.points[3].white);
        assertEquals(1, screen.points[3].count());
        assertTrue("the 5 is left to play, and the move can be taken back", screen.undoButton.isVisible());
        TestGame.tap(screen.undoButton);
        // Undo puts the checker back on point 0, which held 2, and returns the blot from the bar
        // along with the 3.
        TestGame.advance(1.5f);
        assertEquals(0, black.bar.count());
        assertFalse(screen.points[3].white);
        assertEquals(2, screen.points[0].count());
        assertEquals(2, white.remainingDice.size());
        TestGame.run(() -> {
            // The lone black checker on point 3 goes to the bar. findMoves(-1) then searches
            // entries from the bar.
            screen.points[3].moveTo(black.bar);
            black.remainingDice = dice(6, 2);
            black.moveSteps = black.computeStepSums();
            // From the bar one die at a time: the 6 lands on white's five, only the 2 enters.
            assertEquals(Arrays.asList(2), black.findMoves(-1));
            // Doubles are four moves of the same size.
            white.remainingDice = dice(4, 4, 4, 4);
            // Four 4s give the running sums 4, 8, 12 and 16.
            assertEquals(Arrays.asList(4, 8, 12, 16), white.computeStepSums());
            assertFalse("white has checkers outside its home", white.allHome());
        });
    }

    @Test
    public void bearingOffLooksOnlyAtOwnCheckersAndNeedsAnOpenPointForTheFirstDie() throws Exception {
        TestGame.get().setPlayMode("2player");
        BgScreen screen = TestGame.open(BgScreen::new);
        BgScreen.Player white = screen.players.get(0);
        TestGame.run(() -> {
            // White is cleared to home and one checker is returned to index 20, so it is white's
            // rearmost.
            for (Point point : white.orderedPoints) {
                while (point.white && point.count() > 0) point.moveTo(white.home);
            }
            white.home.moveTo(white.orderedPoints.get(20));
            // A black blot waits behind white's last checker; black also holds points 21 and 23.
            screen.points[12].moveTo(screen.points[18]);
            screen.points[12].moveTo(screen.points[21]);
            screen.points[12].moveTo(screen.points[21]);
            white.remainingDice = dice(6);
            white.moveSteps = white.computeStepSums();
            // A lone 6 from index 20 bears off, and no black point blocks it.
            assertEquals("the 6 bears off white's rearmost checker", Arrays.asList(6), white.findMoves(20));
            white.remainingDice = dice(1, 3);
            white.moveSteps = white.computeStepSums();
            // Both single dice land on black-held points, and the combined 4 needs one of them
            // played first, so the list is empty.
            assertEquals("the 1 and the 3 both land on black", new ArrayList<Integer>(), white.findMoves(20));
        });
    }
}
