/*
 * Builds a board layout in code, with five concentric circle shapes on the image and two players
 * of two strikers each, and drives TurnManager through it: scoring by ring, a shot ending once,
 * turns alternating and the round result arriving after the board's actions run.
 */
package welrador;

import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ITable;

import Extend.Box2d.IBody;
import Extend.GShape.IShape;
import Extend.GShape.Shape;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.jalnetor.TestGame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static platform.Layouts.add;
import static platform.Layouts.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Welrador (older build) on a stand-in of its board: a striker scores by the innermost ring it
 * rests in, a shot ends once, turns alternate and the higher score wins the round.
 */
public class TurnManagerTest {
    /**
     * Each circle is centred at (500, 500) and stored as component shape0, shape1 and so on; the
     * index given to isInside and isOutside picks one of them.
     */
    private static void circle(IActor img, int index, float radius) {
        Shape.Circle circle = new Shape.Circle();
        circle.pos.set(500, 500);
        circle.radius = radius;
        IShape shape = new IShape();
        shape.shape = circle;
        img.AddComponent("shape" + index, shape);
    }

    private static void player(IGroup board, String name) {
        IGroup player = group(board, name);
        add(group(player, "slider"), "dot", new IActor(new Actor()));
        ITable table = add(player, "table", new ITable(new Table()));
        for (int i = 0; i < 2; i++) {
            IGroup striker = group(table, "ball" + i);
            striker.AddComponent("body", new IBody());
            for (String part : new String[] {"glow", "circle", "arrow", "dot"}) add(striker, part, new IActor(new Actor()));
        }
    }

    private static IGroup layout() {
        IGroup layout = new IGroup(new Group());
        IGroup board = group(layout, "board");
        IActor img = add(board, "img", new IActor(new Actor()));
        float[] radii = {30, 100, 200, 300, 450};
        for (int i = 0; i < radii.length; i++) circle(img, i, radii[i]);
        player(board, "player1");
        player(board, "player2");
        return layout;
    }

    private static int scoreAt(Striker striker, float x) {
        // Align value 1 is libGDX's center, and a plain Actor has zero size, so the striker's
        // point is exactly (x, 500).
        striker.striker.GetActor().setPosition(x, 500, 1);
        return striker.calculateScore();
    }

    @Test
    public void aStrikerScoresByItsRingAndAShotEndsOnce() throws Exception {
        TurnManager manager = TestGame.call(() -> new TurnManager(layout()));
        Striker striker = manager.player1.allStrikers.get(0);
        // Distances 50, 150, 250 and 350 fall inside radii 100, 200, 300 and 450 but outside the
        // next smaller one, scoring 15, 10, 5 and 0.
        assertEquals(15, scoreAt(striker, 550));
        assertEquals(10, scoreAt(striker, 650));
        assertEquals(5, scoreAt(striker, 750));
        assertEquals(0, scoreAt(striker, 850));
        // Radius 30 holds a point 10 away; the outer 450 circle holds a point 440 away but not one
        // 460 away.
        assertTrue(striker.isInside(new Vector2(510, 500), 0));
        assertFalse(striker.isOutside(new Vector2(940, 500), 4));
        assertTrue(striker.isOutside(new Vector2(960, 500), 4));

        List<String> ends = new ArrayList<>();
        striker.onFinished = () -> ends.add("end");
        // Calling endShot twice fires onFinished only once, so a shot cannot be finished twice.
        striker.endShot();
        striker.endShot();
        assertEquals(Arrays.asList("end"), ends);
    }

    @Test
    public void turnsAlternateAndTheHigherScoreWins() throws Exception {
        TurnManager manager = TestGame.call(() -> new TurnManager(layout()));
        List<Integer> results = new ArrayList<>();
        manager.onRoundOver = results::add;
        Player one = manager.player1, two = manager.player2;
        // Both players start with their two strikers; after player one plays and the turn
        // advances, player two is current and each side has one striker left.
        one.remainingStrikers.addAll(one.allStrikers);
        two.remainingStrikers.addAll(two.allStrikers);
        manager.currentPlayer = one;
        manager.playCurrent();
        manager.advanceTurn();
        assertSame(two, manager.currentPlayer);
        assertEquals(1, one.remainingStrikers.size());
        assertEquals(1, two.remainingStrikers.size());

        // With no strikers left, advanceTurn ends the round; onRoundOver fires only once the
        // board's actions have run 2.1 seconds, and 20 over 15 reports 2 for player two.
        one.remainingStrikers.clear();
        two.remainingStrikers.clear();
        one.score = 15;
        two.score = 20;
        manager.advanceTurn();
        TestGame.run(() -> manager.board.GetActor().act(2.1f));
        assertEquals(Arrays.asList(2), results);

        // Equal scores of 20 report 0.
        one.score = 20;
        manager.advanceTurn();
        TestGame.run(() -> manager.board.GetActor().act(2.1f));
        assertEquals(Arrays.asList(2, 0), results);
    }
}
