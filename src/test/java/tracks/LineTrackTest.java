/*
 * Builds a board of two named tracks of 53 bubble actors each, then checks how LineTrack orders
 * them and how a move opens bubbles, stops at 50 and ends the turn through its callbacks.
 */
package tracks;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class LineTrackTest {
    private static IGroup board() {
        IGroup board = new IGroup(new Group());
        for (String name : new String[] {"linea", "lineb"}) {
            Group line = new Group();
            line.setName(name);
            IGroup track = new IGroup(line);
            for (int i = 0; i < 53; i++) {
                Actor bubble = new Actor();
                bubble.setName("b" + i);
                track.AddChild(new IActor(bubble));
            }
            board.AddChild(track);
        }
        return board;
    }

    private static String name(LineTrack track, int index) {
        return track.bubbles.get(index).GetName();
    }

    @Test
    public void theTrackSnakesThroughItsRowsAndTheSideBubblesNeedAnExactDie() {
        IGroup board = board();
        LineTrack a = new LineTrack("linea", board, true);
        LineTrack b = new LineTrack("lineb", board, false);
        // Rows of ten alternate direction, and the boolean picks how the first row runs: track a
        // maps index 10 to b19, track b maps index 0 to b9; past the rows, index 50 is b52 on a
        // but b50 on b.
        assertEquals("b9", name(a, 9));
        assertEquals("b19", name(a, 10));
        assertEquals("b52", name(a, 50));
        assertEquals("b9", name(b, 0));
        assertEquals("b10", name(b, 10));
        assertEquals("b50", name(b, 50));

        List<String> calls = new ArrayList<>();
        a.onTurnEnd = () -> calls.add("turn");
        a.onWin = () -> calls.add("win");
        a.reset();
        // From a reset track, a move of 7 opens the first seven bubbles and makes only those
        // touchable.
        a.move(7, 3, 4);
        assertEquals(7, a.opened.size());
        assertEquals(Touchable.enabled, a.bubbles.get(6).GetActor().getTouchable());
        assertEquals(Touchable.disabled, a.bubbles.get(7).GetActor().getTouchable());

        // The track stops at 50; then the side bubbles open on a 1, a 2 and a 3, one a roll.
        a.count = 45;
        // From 45, a move of 9 is cut to 50 and opens five bubbles; then, at 50, the roll (2, 6)
        // holds no 1, so nothing opens and onTurnEnd fires once.
        a.move(9, 4, 5);
        assertEquals(50, a.count);
        assertEquals(5, a.opened.size());
        a.move(8, 2, 6);
        assertEquals(50, a.count);
        assertEquals(List.of("turn"), calls);
        // A roll holding a 1 opens only the first side bubble, index 50, and moves the count to
        // 51.
        a.move(7, 6, 1);
        assertEquals(51, a.count);
        assertEquals(List.of(a.bubbles.get(50)), a.opened);
    }
}
