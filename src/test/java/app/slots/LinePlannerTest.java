package app.slots;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The board state of Pong Hau K'i (older build): a side that holds a whole line wins, the computer
 * places where it completes its line, and a side is stuck only with three pieces and nowhere to go.
 */
public class LinePlannerTest {

    private static LinePlanner board(String... lines) {
        LinePlanner.clearAll();
        for (int i = 1; i <= 6; i++) {
            int next = i % 6 + 1, previous = (i + 4) % 6 + 1;
            LinePlanner.registerNeighbors("slot" + i, Arrays.asList("slot" + previous, "slot" + next));
        }
        LinePlanner.addGroups(Arrays.asList(lines));
        return new LinePlanner();
    }

    @After
    public void clear() {
        LinePlanner.clearAll();
    }

    @Test
    public void aWholeLineWinsAndTheComputerPlacesToCompleteIt() {
        LinePlanner state = board("1,2,3", "4,5,6");
        state.place("slot1", 2);
        state.place("slot2", 2);
        state.place("slot4", 1);
        assertFalse(state.isWinner(2));
        assertEquals("slot3", state.pickSlot(2));

        state.place("slot3", 2);
        assertTrue(state.isWinner(2));
        assertFalse(state.isWinner(1));

        // A move takes the piece off its slot, so the line is broken again.
        state.move(2, "slot3", "slot5");
        assertFalse(state.isWinner(2));
        assertEquals(0, (int) state.slotStates.get("slot3"));
    }

    @Test
    public void aSideIsStuckOnlyWithThreePiecesAndNoFreeSlot() {
        LinePlanner state = board("1,3,5");
        state.place("slot1", 1);
        state.place("slot2", 2);
        state.place("slot3", 1);
        state.place("slot4", 2);
        state.place("slot5", 1);
        assertFalse(state.hasNoMoves(1));
        state.place("slot6", 2);
        assertTrue(state.hasNoMoves(1));
        assertTrue(state.hasNoMoves(2));

        state.release(2, "slot6");
        state.release(2, "slot4");
        // Two pieces never count as stuck.
        assertFalse(state.hasNoMoves(2));
        assertFalse(state.hasNoMoves(1));
    }
}
