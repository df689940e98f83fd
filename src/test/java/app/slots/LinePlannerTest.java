package app.slots;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older build's morris rules on a 3 by 3 grid of slots joined to their side neighbours:
 * a closed line protects its men, more than three men move only to neighbours, and the computer
 * closes a line when it can.
 */
public class LinePlannerTest {

    /**
     * Neighbours and groups are static in LinePlanner, so each test clears and rebuilds them. Slot
     * i sits at row i / 3 and column i % 3. It joins the slots left, right, above and below.
     */
    @Before
    public void grid() {
        LinePlanner.clearAll();
        for (int i = 0; i < 9; i++) {
            List<String> neighbours = new ArrayList<>();
            if (i % 3 > 0) neighbours.add("slot" + (i - 1));
            if (i % 3 < 2) neighbours.add("slot" + (i + 1));
            if (i >= 3) neighbours.add("slot" + (i - 3));
            if (i < 6) neighbours.add("slot" + (i + 3));
            LinePlanner.registerNeighbors("slot" + i, neighbours);
        }
        // Lines are the three rows and three columns, with no diagonals.
        LinePlanner.addGroups(Arrays.asList("0,1,2", "3,4,5", "6,7,8", "0,3,6", "1,4,7", "2,5,8"));
    }

    @Test
    public void aClosedLineProtectsItsMenFromBeingTaken() {
        LinePlanner plan = new LinePlanner();
        plan.place("slot0", 1);
        plan.place("slot1", 1);
        plan.place("slot2", 1);
        plan.place("slot4", 1);
        assertTrue(plan.isBlocked(1, "slot1"));
        assertFalse(plan.isBlocked(1, "slot4"));
        // Only the man outside the line can be taken, until every man is in a line.
        assertEquals(Arrays.asList("slot4"), plan.availableSlots(1));
        assertEquals("slot4", plan.chooseSlot(1));
        plan.release(1, "slot4");
        // Once slot4 is gone, every man is in a line, so all three become takeable.
        assertEquals(3, plan.availableSlots(1).size());
    }

    @Test
    public void moreThanThreeMenMoveOnlyToNeighboursAndCanBeStuck() {
        LinePlanner plan = new LinePlanner();
        for (String slot : new String[] {"slot0", "slot1", "slot3", "slot4"}) plan.place(slot, 1);
        for (String slot : new String[] {"slot2", "slot5", "slot6", "slot7", "slot8"}) plan.place(slot, 2);
        // Every free slot is gone: four men with no move are stuck.
        assertTrue(plan.hasNoMoves(1));
        plan.release(2, "slot8");
        List<LinePlanner.Placement> moves = plan.candidateMoves(1);
        // slot8's neighbours, slot5 and slot7, both belong to player 2.
        assertTrue(moves.isEmpty());
        plan.release(2, "slot5");
        // slot5 neighbours slot4 (and slot2, slot8, which are not ours): one move.
        moves = plan.candidateMoves(1);
        assertEquals(1, moves.size());
        assertEquals("slot4", moves.get(0).fromSlot);
        assertEquals("slot5", moves.get(0).toSlot);

        // Three men may go to any free slot.
        LinePlanner three = new LinePlanner();
        for (String slot : new String[] {"slot0", "slot4", "slot8"}) three.place(slot, 2);
        // Each of three men may reach any of the 6 free slots, giving 18 moves.
        assertEquals(6 * 3, three.candidateMoves(2).size());
    }

    @Test
    public void theComputerClosesALineWhenItCan() {
        LinePlanner plan = new LinePlanner();
        plan.place("slot0", 2);
        plan.place("slot1", 2);
        plan.place("slot4", 1);
        // slot2 completes the row 0-1-2.
        assertEquals("slot2", plan.pickSlot(2));

        plan.place("slot8", 2);
        plan.place("slot6", 1);
        plan.place("slot3", 1);
        // Player 2 has three men on 0, 1 and 8, and the free slots are 2, 5 and 7.
        LinePlanner.Placement move = plan.bestMove(2);
        // Three men go anywhere: the man off the line closes it.
        assertEquals("slot8", move.fromSlot);
        assertEquals("slot2", move.toSlot);
    }

    @Test
    public void aWholeLineWinsUntilOneOfItsMenMovesOff() {
        LinePlanner state = new LinePlanner();
        state.place("slot0", 2);
        state.place("slot1", 2);
        state.place("slot2", 2);
        assertTrue(state.isWinner(2));
        assertFalse(state.isWinner(1));
        state.move(2, "slot2", "slot5");
        assertFalse(state.isWinner(2));
        // 0 marks an empty slot.
        assertEquals(0, (int) state.slotStates.get("slot2"));
    }
}
