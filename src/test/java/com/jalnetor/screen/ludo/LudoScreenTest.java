/*
 * Covers ludo in two ways: a full game against the computer on the screen, and PlayerLogic on its
 * own with every callback logging one line, so that the order of events can be compared as a list.
 * The screen test gives each player one piece, puts red on auto and polls until a winner banner
 * appears, then reads its message from the banner's children. The unit tests set positions and
 * dice by hand: -1 is the yard, 56 the goal, cell 7 the only safe cell, and the listed cells hold
 * opponents. Play mode is set on the shared game, so each test that changes it restores it in
 * finally.
 */
package com.jalnetor.screen.ludo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnetor.TestGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LudoScreenTest {

    @Test
    public void redOnAutoRacesTheComputerHomeAndTheWinnerIsNamedByColour() throws Exception {
        // Bot mode makes the screen's second player a computer player, which the assertions below
        // check.
        TestGame.get().setPlayMode("bot");
        try {
            final LudoScreen screen = TestGame.open(LudoScreen::new);
            // A fixed seed makes the dice, and so the race, repeat on every run.
            TestGame.run(() -> MathUtils.random.setSeed(7924));
            TestGame.advance(0.3f);
            // One piece each, so the first piece to reach 56 wins.
            TestGame.tap(TestGame.find("btPieces1"));
            TestGame.tap(TestGame.find("btStart"));
            assertEquals(2, screen.players.size());
            assertEquals("yellow", screen.players.get(1).colorName);
            assertTrue(screen.players.get(1).isBot);
            TestGame.advance(0.2f);
            TestGame.tap(TestGame.find("btAuto_red"));
            Actor ok = null;
            // Polls for up to 80 seconds so that a game which never ends fails instead of hanging.
            for (int i = 0; i < 80 && ok == null; i++) {
                TestGame.advance(1f);
                ok = TestGame.find("btOk");
            }
            assertNotNull("someone wins", ok);
            // With a single piece each, the winner is the player whose piece 0 stands on 56.
            LudoScreen.Player winner = screen.players.get(0).logic.positions[0] == 56 ? screen.players.get(0) : screen.players.get(1);
            assertEquals(56, winner.logic.positions[0]);
            String name = winner.index == 0 ? "Red" : "Yellow";
            final Group banner = (Group) TestGame.find("result");
            assertEquals(name + " wins!", TestGame.call(() -> bannerText(banner)));

            TestGame.tap(ok);
            TestGame.advance(0.1f);
            // After OK every piece is back in the yard at -1.
            for (LudoScreen.Player player : screen.players) assertEquals(-1, player.logic.positions[0]);
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    /**
     * The message label sits in the banner's second child group; returns the first Label found
     * there, or null when there is none.
     */
    private static String bannerText(Group popup) {
        for (Actor actor : ((Group) popup.getChildren().get(1)).getChildren())
            if (actor instanceof Label) return ((Label) actor).getText().toString();
        return null;
    }

    /**
     * A PlayerLogic whose callbacks write what happened into the log; opponents stand on the
     * cells in the list.
     */
    private static PlayerLogic logic(final List<String> log, final List<Integer> opponents) {
        PlayerLogic logic = new PlayerLogic("red");
        logic.onLayout = v -> log.add("layout " + v);
        logic.onEnterBoard = v -> log.add("enter " + v);
        logic.onSendHome = v -> log.add("home " + v);
        logic.onArrange = v -> log.add("arrange " + v);
        logic.onLand = v -> log.add("land " + v);
        logic.onMove = (a, b) -> log.add("move " + a + " from " + b);
        logic.onTurnStart = () -> log.add("start");
        logic.onRoll = () -> log.add("roll");
        logic.onTurnEnd = () -> log.add("end");
        logic.onChoosePiece = () -> log.add("choose");
        logic.onRollAgain = () -> log.add("again");
        logic.onWin = () -> log.add("win");
        // A cell counts as held by an opponent when it is in the given list.
        logic.opponentCheck = opponents::contains;
        logic.safeCellCheck = cell -> cell == 7;
        return logic;
    }

    @Test
    public void aPieceLeavesTheYardOnASixAndReachesTheGoalOnlyByAnExactCount() {
        List<String> log = new ArrayList<>();
        PlayerLogic logic = logic(log, Arrays.asList());
        // start(2) puts two pieces in play, so on a six only pieces 0 and 1 can leave the yard.
        logic.start(2);
        logic.playTurn(() -> log.add("done"));
        logic.diceValue = 5;
        assertTrue(logic.movablePieces().isEmpty());
        // With every piece in the yard a 5 moves nothing, so the turn ends at once and the done
        // callback runs after onTurnEnd.
        logic.afterRoll();
        assertEquals(Arrays.asList("layout 2", "start", "end", "done"), log);

        logic.diceValue = 6;
        assertEquals(Arrays.asList(0, 1), logic.movablePieces());
        // Leaving the yard puts the piece on cell 0.
        logic.movePiece(1);
        assertArrayEquals(new int[]{-1, 0, -1, -1}, logic.positions);
        logic.positions[1] = 53;
        logic.diceValue = 4;
        // 53 + 4 = 57 passes the goal at 56, so no piece can move; with 3 it lands exactly on 56.
        assertTrue("53 + 4 passes the goal", logic.movablePieces().isEmpty());
        logic.diceValue = 3;
        assertTrue(logic.canFinish(1));
        assertFalse(logic.canCapture(1));
        logic.movePiece(1);
        assertEquals(56, logic.positions[1]);
        assertEquals("move 1 from 54", log.get(log.size() - 1));
        log.clear();
        // With piece 0 still in the yard, finishing earns another roll; once both pieces in play
        // stand on 56, finishing reports a win.
        logic.finishPiece();
        assertEquals("a piece home earns a roll while another is out", Arrays.asList("again"), log);
        logic.positions[0] = 56;
        log.clear();
        logic.finishPiece();
        assertEquals(Arrays.asList("win"), log);
    }

    @Test
    public void aCaptureOrASixRollsAgainAndCapturedPiecesGoBackToTheYard() {
        List<String> log = new ArrayList<>();
        PlayerLogic logic = logic(log, Arrays.asList(12));
        logic.start(4);
        logic.playTurn(() -> log.add("done"));
        // Piece 0 on 9 with a 3 reaches the opponent on 12, a capture but not a safe cell; piece 2
        // on 4 reaches the safe cell 7.
        logic.positions[0] = 9;
        logic.positions[2] = 4;
        logic.diceValue = 3;
        assertTrue(logic.canCapture(0));
        assertFalse(logic.canReachSafeCell(0));
        assertTrue(logic.canReachSafeCell(2));
        log.clear();
        logic.movePiece(0);
        logic.onMoveFinished(0);
        // A capture ends with another roll instead of the end of the turn.
        assertEquals(Arrays.asList("arrange 9", "move 0 from 10", "land 12", "again"), log);

        log.clear();
        logic.movePiece(2);
        logic.onMoveFinished(2);
        // Landing on the safe cell with a 3 ends the turn, and the done callback runs last.
        assertEquals(Arrays.asList("arrange 4", "move 2 from 5", "land 7", "end", "done"), log);

        logic.positions[3] = 7;
        assertEquals(Arrays.asList(2, 3), logic.piecesAt(7));
        log.clear();
        // capture(7) sends every own piece on cell 7 home in index order, leaving piece 0 alone on
        // 12.
        logic.capture(7);
        assertEquals(Arrays.asList("home 2", "home 3"), log);
        assertArrayEquals(new int[]{12, -1, -1, -1}, logic.positions);
    }
}
