package logic;

import model.RockItem;
import model.RockResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * AnQuan (older build): the computer scores a move on the ring of boards by what it captures.
 */
public class EvaluatorTest {

    @Test
    public void aMoveScoresTheStonesAndMandarinsItCaptures() {
        Evaluator ev = new Evaluator();
        List<RockResult> ring = new ArrayList<>();
        // Twelve boards form a ring. Boards 5 and 11 hold one mandarin each, board 0 holds one
        // stone and board 3 three. The expected 13 is 3 stones plus the mandarin, so a mandarin
        // counts as 10.
        for (int i = 0; i < 12; i++) {
            RockResult board = new RockResult(i == 5 || i == 11);
            if (board.parent) board.add(new RockItem(true));
            int stones = i == 0 ? 1 : i == 3 ? 3 : 0;
            for (int s = 0; s < stones; s++) board.add(new RockItem(false));
            ring.add(board);
            // Each board goes into the evaluator in ring order, the same order as the list.
            ev.add(board);
        }
        // One stone sown on board 1; board 2 is empty, so board 3's three stones are taken, then
        // (board 4 being empty) the mandarin of board 5.
        assertEquals(13, ev.score(ring.get(0), 1));
        // The other way the stone lands on the mandarin board 11 and board 10 is followed by an
        // empty board: nothing is taken.
        assertEquals(0, ev.score(ring.get(0), -1));
    }
}
