package ui.board;

import CalmeVo.GUIData.IGroup;
import CalmeVo.Ref;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import game.board.PieceStack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Zalnovio (backgammon, older build): the distances a roll gives, boxes blocked by two opposing
 * pieces, entering from the start box, and bearing off once every piece is home.
 */
public class PlayerTurnTest {

    private static PlayerTurn turn(int... dice) {
        return roll(new PlayerTurn("white", new IGroup(new Group())), dice);
    }

    private static <T extends PlayerTurn> T roll(T turn, int... dice) {
        turn.forward = true;
        // The boxes are indexed 0 to 23, and a move that reaches 24 bears off.
        for (int i = 0; i < 24; i++) turn.boxes.add(new PieceStack(null));
        List<Ref> refs = new ArrayList<>();
        for (int d : dice) refs.add(new Ref<>(d));
        turn.refs = refs;
        turn.indices = new ArrayList<>(turn.computeIndices());
        return turn;
    }

    private static void put(PieceStack box, int count, boolean flagged) {
        for (int i = 0; i < count; i++) box.pieces.add(new Actor());
        // In these tests flagged pieces belong to the moving player and unflagged ones to the
        // opponent.
        box.flagged = flagged;
    }

    @Test
    public void aRollGivesEachDieTheirSumAndADoubleItsMultiples() {
        PlayerTurn two = turn(2, 5);
        // The 7 uses both dice, so it keeps both refs.
        assertEquals(Arrays.asList(2, 5, 7), two.indices);
        assertEquals(2, two.refsByIndex.get(7).size());

        PlayerTurn four = turn(3, 3, 3, 3);
        // A double of 3 gives four steps, and 12 uses all four refs.
        assertEquals(Arrays.asList(3, 6, 9, 12), four.indices);
        assertEquals(4, four.refsByIndex.get(12).size());
        // A double is blocked where any of its steps lands on two opposing pieces.
        put(four.boxes.get(0), 1, true);
        put(four.boxes.get(6), 2, false);
        // The pair on box 6 blocks 6, 9 and 12, since each passes through it, so only the 3 stays.
        assertEquals(Arrays.asList(3), four.findMoves(0));
    }

    @Test
    public void twoOpposingPiecesBlockABoxAndTheSumGoesThroughTheOpenDie() {
        PlayerTurn turn = turn(2, 5);
        put(turn.boxes.get(0), 1, true);
        put(turn.boxes.get(2), 2, false);
        put(turn.boxes.get(5), 1, false);
        // Box 2 is blocked; a single opposing piece on box 5 can be hit; the sum plays the 5 first.
        assertEquals(Arrays.asList(5, 7), turn.findMoves(0));
        assertEquals(5, (int) turn.resolveRefs(7, 0).get(0).Get());

        put(turn.boxes.get(5), 1, false);
        // With two pieces on box 5 both routes close, so the 7 has no ref order.
        assertEquals(Arrays.asList(), turn.findMoves(0));
        assertNull(turn.resolveRefs(7, 0));

        // From the start box only single dice enter.
        PlayerTurn entering = turn(2, 5);
        put(entering.startBox, 1, true);
        // Index -1 is the start box, and the sum is not offered from it.
        assertEquals(Arrays.asList(2, 5), entering.findMoves(-1));
    }

    @Test
    public void piecesBearOffOnlyWhenAllAreHome() {
        PlayerTurn turn = turn(2, 5);
        put(turn.boxes.get(22), 1, true);
        // The exact count leaves the board; the 5 overshoots from the first occupied home box.
        assertEquals(new HashSet<>(Arrays.asList(2, 5)), new HashSet<>(turn.findMoves(22)));

        put(turn.boxes.get(19), 1, true);
        // With a piece back on 19, the 5 may no longer overshoot from 22.
        assertEquals(Arrays.asList(2), turn.findMoves(22));

        put(turn.boxes.get(10), 1, true);
        // A piece on 10 is outside home, so nothing bears off.
        assertEquals(Arrays.asList(), turn.findMoves(22));
    }

    @Test
    public void anExactTwoDiceBearOffNeedsAnOpenPointOnTheWay() {
        AiTurn ai = roll(new AiTurn("white", new IGroup(new Group())), 1, 3);
        put(ai.boxes.get(20), 1, true);
        put(ai.boxes.get(21), 2, false);
        put(ai.boxes.get(23), 2, false);
        // 1 and 3 each land on two opposing pieces, so their sum cannot bear off either.
        assertTrue(ai.listCandidates(20).isEmpty());
        assertEquals(Arrays.asList(), ai.findMoves(20));
    }

    @Test
    public void opposingPiecesInTheHomeBoxesDoNotStopAnOvershootingBearOff() {
        PlayerTurn turn = turn(2, 5);
        put(turn.boxes.get(22), 1, true);
        put(turn.boxes.get(20), 1, false);
        // The piece on 20 is the opponent's, so it does not count as further back.
        assertEquals(new HashSet<>(Arrays.asList(2, 5)), new HashSet<>(turn.findMoves(22)));
    }
}
