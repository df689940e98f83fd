package com.jalnetor.screen.anquan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnetor.TestGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import ui.Popup;

public class AnQuanScreenTest {

    private static String bannerText() throws Exception {
        Popup popup = (Popup) TestGame.find("result");
        return TestGame.call(() -> {
            for (Actor actor : popup.panel.getChildren().toArray()) {
                if (actor instanceof Label) return ((Label) actor).getText().toString();
            }
            return null;
        });
    }

    /**
     * Runs one move to its end and returns the value of each step, in order.
     */
    private static List<Integer> play(RockBoard board, int player, int pit, int direction) {
        List<Integer> events = new ArrayList<>();
        board.start(player, pit, direction);
        while (!board.isMoveDone()) events.add(board.step());
        return events;
    }

    private static RockBoard board(int[] stones, boolean mandarin5, boolean mandarin11) {
        RockBoard board = new RockBoard();
        // Copies PITS values, so the array passed must hold at least that many.
        System.arraycopy(stones, 0, board.stones, 0, RockBoard.PITS);
        // The mandarin pits are 5 and 11.
        board.mandarins[5] = mandarin5;
        board.mandarins[11] = mandarin11;
        return board;
    }

    @Test
    public void playsARoundAgainstTheComputerAndStartsTheNext() throws Exception {
        // The play mode belongs to the shared game, so finally sets it back to "2player".
        TestGame.get().setPlayMode("bot");
        try {
            AnQuanScreen screen = TestGame.open(AnQuanScreen::new);
            // Late in a round: player 1 holds pits 1, 3 and 4, the computer pit 8, both mandarins
            // are in place and no one has captured anything yet.
            TestGame.run(() -> {
                System.arraycopy(new int[] {0, 1, 0, 1, 1, 0, 0, 0, 1, 0, 0, 0}, 0, screen.board.stones, 0, 12);
                screen.refresh();
                screen.setInputEnabled(true);
            });
            assertEquals(0, screen.turn);
            assertFalse("the arrows show once a pit is picked", screen.leftArrow.isVisible());
            TestGame.tap(screen.pits[8]);
            assertFalse("the computer's pits are not player 1's", screen.rightArrow.isVisible());
            TestGame.tap(screen.pits[4]);
            assertTrue(screen.rightArrow.isVisible());
            TestGame.tap(screen.rightArrow);
            TestGame.advance(1.5f);
            // 10 for the mandarin plus the one stone sown there: 11.
            assertEquals("the stone lies in the mandarin pit", 11, screen.board.value(5));
            assertEquals(1, screen.turn);

            // Either way, the computer's stone lands before an empty pit and its captures go on round
            // the ring, over both mandarins.
            TestGame.advance(5.5f);
            assertEquals("Player 2 wins!", bannerText());
            assertEquals(0, screen.board.score(0));
            // Everything on the board: the four stones plus two mandarins at 10 each, 4 + 20 = 24.
            assertEquals(24, screen.board.score(1));

            TestGame.tap(TestGame.find("btOk"));
            TestGame.advance(0.1f);
            assertNull(TestGame.find("result"));
            assertEquals("the computer starts the second round", 1, screen.turn);
            assertEquals(0, screen.board.score(1));
            // The new round puts 5 stones back in each pit.
            assertEquals(5, screen.board.stones[8]);
            assertTrue(screen.board.mandarins[5] && screen.board.mandarins[11]);
            TestGame.advance(1f);
            assertFalse("the computer is moving", screen.board.isMoveDone());
        } finally {
            TestGame.get().setPlayMode("2player");
        }
    }

    @Test
    public void sownStonesAreTakenUpAgainAndAnEmptyPitCapturesTheNext() {
        RockBoard board = new RockBoard();
        // Pit 0's five stones reach the mandarin pit; pit 6's five are taken up and sown round to
        // pit 11; empty pit 0 then captures pit 1, and stocked pit 2 stops the move.
        List<Integer> events = play(board, 0, 0, 1);
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 2, 4), events);
        // Pit 1's 5 stones plus the one sown from pit 0: 6.
        assertEquals(6, board.score(0));
        assertEquals(0, board.stones[1]);
        // The mandarin's 10 plus the last stone sown from pit 6: 11.
        assertEquals(11, board.value(11));

        // A stone that lands before a mandarin pit ends the move.
        board = board(new int[] {0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0}, true, true);
        assertEquals(Arrays.asList(0, 3), play(board, 0, 3, 1));
        assertEquals(0, board.score(0));

        // Captures go on while an empty pit is followed by stones: here the mandarin of pit 11 (10
        // and its 2 stones) and pit 1, the mandarin of pit 5 then stays.
        board = board(new int[] {0, 3, 1, 0, 0, 0, 0, 0, 1, 0, 0, 2}, true, true);
        assertEquals(Arrays.asList(0, 2, 2, 4), play(board, 1, 8, 1));
        // The mandarin's 10, its 2 stones and pit 1's 3: 15.
        assertEquals(15, board.score(1));
        assertEquals(1, board.capturedMandarins[1]);
        assertTrue(board.mandarins[5]);
        assertFalse(board.isOver());
    }

    @Test
    public void anEmptySideIsRefilledFromFiveCapturedStonesAndTheRoundEndsWithBothMandarins() {
        RockBoard board = board(new int[] {0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0}, false, false);
        board.capturedStones[0] = 4;
        assertFalse(board.hasStones(0));
        assertFalse("four stones are too few", board.refill(0));
        board.capturedStones[0] = 7;
        // Five captured stones go one to each of pits 0 to 4, leaving 7 - 5 = 2.
        assertTrue(board.refill(0));
        assertArrayEquals(new int[] {1, 1, 1, 1, 1}, Arrays.copyOfRange(board.stones, 0, 5));
        assertEquals(2, board.capturedStones[0]);

        // Over because both mandarins are gone.
        assertTrue(board.isOver());
        board.collectSides();
        // The 2 captured stones plus the 5 collected from player 1's side: 7; player 2 collects
        // pit 6's 2.
        assertEquals(7, board.score(0));
        assertEquals(2, board.score(1));
        assertEquals(1, board.winner());
        board.capturedStones[1] = 7;
        // 7 against 7.
        assertEquals("a tie goes to player 2", 2, board.winner());
    }

    @Test
    public void theComputerPicksOneOfItsThreeBestMoves() {
        // From the start, pit 6 leftward and pit 10 rightward capture a mandarin; every other move
        // captures 6, and of those pit 6 rightward comes first.
        Set<String> picked = new HashSet<>();
        RockBoard board = new RockBoard();
        for (int seed = 0; seed < 30; seed++) {
            // Seeding the shared generator makes each pick repeatable; 30 seeds give all three
            // moves a chance to show.
            MathUtils.random.setSeed(seed);
            int[] move = board.botMove(1);
            picked.add(move[0] + ":" + move[1]);
        }
        // Each move is written as pit:direction.
        assertEquals(new HashSet<>(Arrays.asList("6:-1", "10:1", "6:1")), picked);
    }
}
