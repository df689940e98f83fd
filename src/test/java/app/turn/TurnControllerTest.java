/*
 * Tests the two-sided turn logic of TurnController on a layout built with Layouts.add: bottom and
 * top side groups, target and mid actors, a background actor with an empty body, and a line group
 * with two markers and a label. Balls enter through drop, which creates a dynamic body in the
 * shared GBox2d world and runs the "newBall" action. They are flicked by calling touchDown and
 * touchUp on each of their input listeners. Turns move on only in root act calls after the flicked
 * ball's body sleeps, and round wins come in through onRoundWin.
 */
package app.turn;

import Extend.Box2d.GBox2d;
import Extend.Box2d.IBody;

import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ILabel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static platform.Layouts.add;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older build's PushIt: the sides drop a ball in turn, a flick under 50 units does nothing,
 * the next turn starts once the flicked ball stops, and the ball closest to the target wins.
 */
public class TurnControllerTest {

    private static IGroup layout() {
        // The font is built from empty font data and a single blank region, enough to back the
        // label's style.
        BitmapFont font = new BitmapFont(new BitmapFont.BitmapFontData(), Array.with(new TextureRegion()), true);
        IGroup root = new IGroup(new Group());
        for (String name : new String[] {"grBot", "grTop"}) add(root, name, new IGroup(new Group()));
        for (String name : new String[] {"target", "mid"}) add(root, name, new IActor(new Actor()));
        // bg0 gets an IBody with no Box2D body assigned.
        add(root, "bg0", new IActor(new Actor())).AddComponent("body", new IBody());
        IGroup line = add(root, "grLine", new IGroup(new Group()));
        add(line, "p1", new IActor(new Actor()));
        add(line, "p2", new IActor(new Actor()));
        add(line, "lb", new ILabel(new Label("", new Label.LabelStyle(font, Color.WHITE))));
        return root;
    }

    /**
     * The layout's "drop" action brings a ball in at (x, y) and calls "newBall" on it.
     */
    private static IActor drop(IGroup root, float x, float y) {
        // Every ball is added under the same name, "ball".
        IActor ball = add(root, "ball", new IActor(new Actor()));
        ball.GetActor().setPosition(x, y);
        IBody body = new IBody();
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        body.body = GBox2d.world.createBody(def);
        // The body component is attached before newBall runs on the ball.
        ball.AddComponent("body", body);
        IRunAction action = new IRunAction();
        action.name = "newBall";
        action.Run(ball);
        return ball;
    }

    /**
     * The listeners are copied to an array first, because a flick past the threshold removes the
     * ball's listener, and the copy keeps that removal from disturbing the loop. A touchDown at
     * (0, 0) and a touchUp at (dx, 0) give a drag of length dx.
     */
    private static void flick(IActor ball, float dx) {
        for (EventListener listener : ball.GetActor().getListeners().toArray(EventListener.class)) {
            if (!(listener instanceof InputListener)) continue;
            ((InputListener) listener).touchDown(new InputEvent(), 0, 0, 0, 0);
            ((InputListener) listener).touchUp(new InputEvent(), dx, 0, 0, 0);
        }
    }

    @Test
    public void theSidesFlickInTurnAndTheClosestBallWins() {
        new GBox2d();
        IGroup root = layout();
        TurnController turns = new TurnController(root);
        List<Integer> winners = new ArrayList<>();
        turns.onRoundWin = (wins, winner) -> winners.add(winner);
        turns.setup(2, 1);
        // The bottom group is active before any ball is dropped.
        assertEquals("grBot", turns.activeGroup());

        IActor far = drop(root, 300, 400);
        // A flick of 50 or less is a tap: the ball stays ready.
        flick(far, 50);
        assertEquals(1, far.GetActor().getListeners().size);
        // A flick of 120 clears the ball's only listener, so the ball takes no further flicks.
        flick(far, 120);
        assertEquals(0, far.GetActor().getListeners().size);
        // One act with the body still awake keeps turn at 1; after the body sleeps, the next act
        // moves to turn 2 and the top side.
        root.GetActor().act(0.1f);
        assertEquals(1, turns.turn);
        far.<IBody>GetComponent("body").GetBody().setAwake(false);
        root.GetActor().act(0.1f);
        assertEquals(2, turns.turn);
        assertEquals("grTop", turns.activeGroup());

        IActor near = drop(root, 30.456f, 40);
        // Dropped during the top side's turn, the ball is recorded in players[1].
        assertTrue(turns.players[1].contains(near));
        flick(near, 120);
        near.<IBody>GetComponent("body").GetBody().setAwake(false);
        root.GetActor().act(0.1f);
        // Distances keep two decimals, cut off: 50.275 counts as 50.27.
        assertEquals(50.27f, turns.distanceToTarget(near), 0.0001f);
        // Sixty more acts of 0.1 s, six seconds in all, end the round with one win for side 1,
        // whose ball is the nearer one; numWin counts wins per side.
        for (int i = 0; i < 60; i++) root.GetActor().act(0.1f);
        assertEquals(List.of(1), winners);
        assertArrayEquals(new int[] {0, 1}, turns.numWin);

        // A new match clears the balls and starts on the bottom side again.
        turns.reset();
        assertEquals(0, turns.players[0].size());
        assertEquals("grBot", turns.activeGroup());
    }
}
