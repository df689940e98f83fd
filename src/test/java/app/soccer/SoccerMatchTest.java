/*
 * Tests a turn-based table soccer match that runs on the shared GBox2d world and a scene-graph
 * layout. Each test builds a fresh world and a root group with two player groups, each holding one
 * piece, then calls setup and reset on the match before driving it. The first test moves time
 * forward with the root actor's act calls and sleeps every tracked body to decide when the turn
 * passes. The second feeds touch events straight into the piece's first listener and counts the
 * kicks.
 */
package app.soccer;

import Extend.Box2d.GBox2d;
import Extend.Box2d.IBody;

import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static platform.Layouts.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The older build's table soccer: the turn passes once a kicked table has come to rest, and the
 * first goal ends the round for the other goal's player.
 */
public class SoccerMatchTest {

    /**
     * A piece of the player, with its body in the world; the layout's "newBody" action registers it.
     */
    private static Body piece(IGroup player) {
        // The piece group gets four named child actors, glow, circle, arrow and dot, before its
        // body is attached.
        IGroup piece = group(player, "piece");
        for (String name : new String[] {"glow", "circle", "arrow", "dot"}) {
            Actor part = new Actor();
            part.setName(name);
            piece.AddChild(new IActor(part));
        }
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        IBody body = new IBody();
        // The body lives in the static GBox2d.world, so a new GBox2d must be constructed before
        // piece is called, as both tests do on their first line.
        body.body = GBox2d.world.createBody(def);
        CircleShape shape = new CircleShape();
        shape.setRadius(0.3f);
        body.body.createFixture(shape, 1);
        // Box2D copies the shape into the fixture, so the shape can be disposed as soon as
        // createFixture returns.
        shape.dispose();
        piece.AddComponent("body", body);
        // The action runs only after AddComponent, so the piece already holds its "body" component
        // when newBody runs.
        run("newBody", piece);
        return body.body;
    }

    /**
     * Builds a one-off IRunAction with the given name and runs it at once on the actor.
     */
    private static void run(String name, IActor actor) {
        IRunAction action = new IRunAction();
        action.name = name;
        action.Run(actor);
    }

    @Test
    public void theTurnPassesOnceTheTableRestsAndTheFirstGoalEndsTheRound() {
        new GBox2d();
        SoccerMatch match = new SoccerMatch();
        List<Integer> winners = new ArrayList<>();
        // Each finished round appends its winner's number to winners.
        match.onFinish = winners::add;
        IGroup root = group(null, "root");
        IGroup one = group(root, "player1");
        IGroup two = group(root, "player2");
        Body kicked = piece(one);
        piece(two);
        match.setup(root);
        match.reset();
        assertSame(match.playerOne, match.current);

        // A kick: the table moves, so the turn waits until it rests.
        kicked.setLinearVelocity(2, 0);
        // Fires player one's kick callback directly, without a touch gesture, while the kicked
        // body still has its velocity.
        match.playerOne.onKick.run();
        // Ten act calls of 0.1 s each, one second in all, still leave the turn pending, because
        // nothing has put the moving body to sleep.
        for (int i = 0; i < 10; i++) root.GetActor().act(0.1f);
        assertTrue(match.turnPending);
        assertSame(match.playerOne, match.current);
        // Sleeping every body in match.bodies is how the test signals that the table rests; one
        // more act then hands the turn to player two.
        for (Body body : match.bodies) body.setAwake(false);
        root.GetActor().act(0.1f);
        assertFalse(match.turnPending);
        assertSame(match.playerTwo, match.current);

        // A ball in goal 2 scores for player 1, once; the turn no longer passes.
        match.playerTwo.onKick.run();
        // Goal 2 fires before goal 1 in the same round, yet winners holds only 1, so the second
        // goal counts for nothing.
        run("goal2", root);
        run("goal1", root);
        for (int i = 0; i < 10; i++) root.GetActor().act(0.1f);
        assertEquals(Arrays.asList(1), winners);
        // Player two stays current after its own kick because a goal has been scored.
        assertSame(match.playerTwo, match.current);

        // The next round starts with player 2.
        match.reset();
        assertFalse(match.goalScored);
        assertSame(match.playerTwo, match.current);
    }

    @Test
    public void aPlainTapAfterAKickDoesNotKickAgain() {
        new GBox2d();
        SoccerMatch match = new SoccerMatch();
        IGroup root = group(null, "root");
        IGroup one = group(root, "player1");
        piece(one);
        piece(group(root, "player2"));
        match.setup(root);
        match.reset();
        // A one-element array lets the lambda change the count.
        int[] kicks = {0};
        match.playerOne.onKick = () -> kicks[0]++;
        // peek returns the last listener in the piece actor's listener array, and the test treats
        // it as the aiming listener.
        InputListener aim = (InputListener) one.FindIGroup("piece").GetActor().getListeners().peek();

        // A drag of 150 units between touchDown and touchUp gives one kick; a touchDown and
        // touchUp at the same point then adds none.
        aim.touchDown(new InputEvent(), 0, 0, 0, 0);
        aim.touchDragged(new InputEvent(), 150, 0, 0);
        aim.touchUp(new InputEvent(), 150, 0, 0, 0);
        assertEquals(1, kicks[0]);
        aim.touchDown(new InputEvent(), 0, 0, 0, 0);
        aim.touchUp(new InputEvent(), 0, 0, 0, 0);
        assertEquals(1, kicks[0]);
    }
}
