package logic;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Ludo (older build): a six brings a piece out and rolls again, home needs the exact count, a
 * capture sends pieces back to the room, the fourth piece home wins.
 */
public class PlayerTest {
    /**
     * Every callback appends here in order, and the first test compares the whole sequence.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Square 9 counts as blocked and square 8 as safe. start and playTurn have already run, so a
     * turn is open when this returns. "done" is logged at each turn end.
     */
    private Player player(int pieces) {
        Player p = new Player("red");
        p.onStartTurn = n -> calls.add("start" + n);
        p.onTurn = () -> calls.add("turn");
        p.onDiceRolled = () -> calls.add("rolled");
        p.onChooseMove = () -> calls.add("choose");
        p.onTurnEnd = () -> calls.add("end");
        p.onReadyToRoll = () -> calls.add("again");
        p.onWin = () -> calls.add("win");
        p.onEnterBoard = i -> calls.add("enter" + i);
        p.onMovePiece = (i, from) -> calls.add("move" + i + "from" + from);
        p.onMoved = square -> calls.add("landed" + square);
        p.onPreview = square -> { };
        p.onReturnToRoom = i -> calls.add("room" + i);
        p.blockedCheck = square -> square == 9;
        p.safeCheck = square -> square == 8;
        p.start(pieces);
        p.playTurn(() -> calls.add("done"));
        return p;
    }

    @Test
    public void aSixEntersAndRollsAgainAndOtherwiseTheTurnEnds() {
        Player p = player(2);
        p.diceValue = 5;
        // Every piece is still in the room, so a 5 moves nothing and useDice ends the turn ("end",
        // "done").
        assertEquals(Collections.emptyList(), p.getMovablePieces());
        p.useDice();
        p.diceValue = 6;
        // A six lets either piece in the room enter.
        assertEquals(Arrays.asList(0, 1), p.getMovablePieces());
        p.selectPiece(1);
        // Entering lands on square 0, and the six gives another roll ("again").
        p.finishMove(1);
        p.diceValue = 3;
        // Only piece 1 is on the board, so the 3 moves it from square 0 to square 3.
        assertEquals(Arrays.asList(1), p.getMovablePieces());
        p.selectPiece(1);
        p.finishMove(1);
        assertEquals(Arrays.asList("start2", "turn", "end", "done", "enter1", "landed0", "again",
                "move1from1", "landed3", "end", "done"), calls);

        // The capture of square 3 sends the piece back; none is left on the board.
        p.capture(3);
        // -1 marks a piece that is in the room.
        assertEquals(-1, p.positions[1]);
        assertTrue(calls.contains("room1"));
    }

    @Test
    public void homeNeedsTheExactCountAndTheLastPieceHomeWins() {
        Player p = player(1);
        // From 53, a 3 reaches home and a 4 overshoots, so only the exact count 53 + 3 = 56 is
        // accepted.
        p.positions[0] = 53;
        p.diceValue = 4;
        assertEquals(Collections.emptyList(), p.getMovablePieces());
        p.diceValue = 3;
        assertTrue(p.canReachHome(0));
        p.selectPiece(0);
        p.completeHome();
        assertTrue(calls.contains("win"));

        // The computer's view of a move: a capture on 9, safe on 8, a threat from 9 behind 12.
        Player bot = player(1);
        // From square 5, a 4 lands on 9 and a 3 on 8.
        bot.positions[0] = 5;
        bot.diceValue = 4;
        assertTrue(bot.canCapture(0));
        bot.diceValue = 3;
        assertTrue(bot.landsOnSafe(0));
        assertFalse(bot.canCapture(0));
        // -1 means no threat was found.
        assertEquals(-1, bot.findThreat(0));
        bot.diceValue = 6;
        assertEquals(9, bot.findThreat(0));
    }
}
