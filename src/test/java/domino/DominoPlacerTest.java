package domino;

import CalmeVo.GUIData.IImage;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older build's domino: the 28 tiles of the deck and where the next piece goes on an open end.
 */
public class DominoPlacerTest {

    /**
     * An open end of 80 by 40 with its bottom-left corner at (x, y) on a board 1000 wide.
     */
    private static IImage end(float x, float y, int degree, int index, int wrap, boolean pair) {
        Group board = new Group();
        // The image gets a parent of known size, so the board's sides lie at x 0 and x 1000.
        board.setSize(1000, 800);
        Image image = new Image();
        image.setBounds(x, y, 80, 40);
        board.addActor(image);
        IImage end = new IImage(image);
        end.PutObject("degree", degree);
        end.PutObject("index", index);
        end.PutObject("wrap", wrap);
        end.PutObject("pair", pair);
        return end;
    }

    @Test
    public void theDeckHoldsEachPairOnceAndDrawsWithoutRepeats() {
        DominoDeck deck = new DominoDeck();
        // 28 is every pair of 0 to 6 with doubles, and a set of the same size shows none is
        // repeated.
        assertEquals(28, deck.allTiles.size());
        assertEquals(28, new HashSet<>(deck.allTiles).size());
        deck.reshuffle();
        List<String> hand = deck.draw(7);
        assertEquals(7, hand.size());
        // 28 - 7 = 21 tiles are left, none of them in the hand.
        assertEquals(21, deck.deck.size());
        for (String tile : hand) assertTrue(!deck.deck.contains(tile));
    }

    @Test
    public void aPieceGoesOnTheFacingEdgeAndTurnsAtTheBoardsSide() {
        // Facing right inside the board: the next piece sits at the middle of the right edge.
        IImage inside = end(400, 300, 0, 2, 0, false);
        DominoPlacer placer = new DominoPlacer(inside);
        // A quarter of the 80 width plus 30: 20 + 30 = 50.
        assertEquals(80 / 4f + 30, placer.margin, 0.001f);
        placer.place();
        // The right edge is at 400 + 80 = 480, its middle at 300 + 40 / 2 = 320.
        assertEquals(new Vector2(480, 320), inside.GetObject("pos"));
        assertEquals(0, (int) inside.GetObject("degree"));
        assertEquals(0, (int) inside.GetObject("wrap"));

        // Facing left past the board's left side (end 1): it turns down, one margin in.
        IImage out = end(-60, 300, 180, 1, 0, false);
        new DominoPlacer(out).place();
        // One margin in from the left corner: -60 + 50 = -10.
        assertEquals(new Vector2(-60 + 50, 300), out.GetObject("pos"));
        assertEquals(270, (int) out.GetObject("degree"));
        assertEquals(1, (int) out.GetObject("wrap"));

        // A double keeps the edge position and never turns.
        IImage pair = end(-60, 300, 180, 1, 0, true);
        new DominoPlacer(pair).place();
        // The middle of the left edge: 300 + 40 / 2 = 320.
        assertEquals(new Vector2(-60, 320), pair.GetObject("pos"));
        assertEquals(180, (int) pair.GetObject("degree"));

        // End 2 past the right side turns up; the wrap state counts round to 0 after 5.
        IImage last = end(980, 300, 0, 2, 5, false);
        new DominoPlacer(last).place();
        // The right edge at 980 + 80 = 1060; the top at 300 + 40 = 340, less a margin of 50 gives
        // 290.
        assertEquals(new Vector2(1060, 340 - 50), last.GetObject("pos"));
        assertEquals(0, (int) last.GetObject("wrap"));
    }
}
