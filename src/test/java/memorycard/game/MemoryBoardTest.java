package memorycard.game;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.IImage;
import CalmeVo.GUIData.ITable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The older build's memory cards: 15 pairs dealt on 30 cloned cards, two picks are judged
 * together, and the last pair ends the round.
 */
public class MemoryBoardTest {

    /**
     * A table's cells read their defaults once the files are there.
     */
    @BeforeClass
    public static void files() {
        // Files are set only when no backend has set them, so an existing Gdx.files is kept.
        if (Gdx.files == null) Gdx.files = new Lwjgl3Files();
    }

    /**
     * The table holds one card, a group with an image named "icon". MemoryBoard builds its 30
     * cards from this card.
     */
    private static MemoryBoard board() {
        Group card = new Group();
        Image icon = new Image();
        icon.setName("icon");
        card.addActor(icon);
        IGroup row = new IGroup(card);
        row.AddChild(new IImage(icon));
        ITable table = new ITable(new Table());
        table.AddChild(row);
        return new MemoryBoard(table);
    }

    @Test
    public void aDealHoldsFifteenPairsAndTwoPicksAreJudgedTogether() {
        MemoryBoard board = board();
        board.resetBoard();
        // 30 cards are 15 pairs of 2.
        assertEquals(30, board.cards.size());
        Map<String, Integer> counts = new HashMap<>();
        // Counts how often each value was dealt. Every value must appear exactly twice.
        for (String value : board.cardValues.values()) counts.merge(value, 1, Integer::sum);
        assertEquals(15, counts.size());
        for (int count : counts.values()) assertEquals(2, count);

        // A wrong pair: no card is taken off, and the next pick starts a new pair.
        IActor first = board.cards.get(0);
        IActor other = null;
        // Keeps the last card whose value differs from the first card. With 15 values there is
        // always one.
        for (IActor card : board.cards)
            if (!board.cardValues.get(card).equals(board.cardValues.get(first))) other = card;
        board.selectCard(first);
        // A picked card stops taking touches, so the same card cannot count as both picks.
        assertEquals(Touchable.disabled, first.GetActor().getTouchable());
        board.selectCard(other);
        assertEquals(0, board.matchedCount);
        // firstCard is cleared after the second pick whether or not the pair matched.
        assertNull(board.firstCard);
    }

    @Test
    public void matchingEveryPairEndsTheRoundAfterASecond() {
        MemoryBoard board = board();
        boolean[] done = {false};
        board.onAllMatched = () -> done[0] = true;
        board.resetBoard();
        for (IActor card : board.cards) {
            // Matched cards stay disabled. Skipping them stops a pair from being picked again from
            // its other card.
            if (card.GetActor().getTouchable() == Touchable.disabled) continue;
            for (IActor twin : board.cards)
                if (twin != card && board.cardValues.get(twin).equals(board.cardValues.get(card))) {
                    board.selectCard(card);
                    board.selectCard(twin);
                }
        }
        // matchedCount counts cards, not pairs: 15 pairs give 30.
        assertEquals(30, board.matchedCount);
        // The round-end callback waits: it has not run after 0.5 s but has after 1.1 s in total.
        board.board.GetActor().act(0.5f);
        assertFalse(done[0]);
        board.board.GetActor().act(0.6f);
        assertTrue(done[0]);

        // A new deal clears the count, so the round can end again.
        board.resetBoard();
        assertEquals(0, board.matchedCount);
    }
}
