package ralsatra;

import Extend.Box2d.IBody;
import Extend.Box2d.IShape;

import CalmeVo.GUIData.IAction.IRunAction;
import CalmeVo.GUIData.IChild.IActor;
import CalmeVo.GUIData.IGroup;
import CalmeVo.GUIData.ILabel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static platform.Layouts.add;
import static platform.Layouts.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The older build's carrom on a stand-in of its layout: a team shoots again while its pieces go
 * down, an uncovered queen goes back, a pocketed striker passes the turn, and the last piece wins
 * only after the queen is covered.
 */
public class RalsatraGameTest {

    /**
     * A round piece of radius 20 of the layout: its body's one fixture is a circle.
     */
    private static <T extends IActor> T piece(IGroup parent, String name, T child) {
        IBody body = new IBody();
        IBody.IFixture fixture = new IBody.IFixture();
        IShape.ICircle circle = new IShape.ICircle();
        circle.radius = 20;
        fixture.iShape = circle;
        body.fixtures.add(fixture);
        child.AddComponent("body", body);
        return add(parent, name, child);
    }

    private static IGroup layout() {
        // Built from empty data and a blank region, so no font file is read.
        BitmapFont font = new BitmapFont(new BitmapFont.BitmapFontData(), Array.with(new TextureRegion()), true);
        // The "root" group sits under an unnamed outer group.
        IGroup root = group(new IGroup(new Group()), "root");
        piece(group(root, "board"), "queen", new IActor(new Actor()));
        for (int i = 1; i <= 2; i++) {
            IGroup bar = group(root, "bar" + i);
            add(bar, "ball", new IActor(new Actor()));
            add(bar, "queen", new IActor(new Actor()));
            add(bar, "lb", new ILabel(new Label("", new Label.LabelStyle(font, Color.WHITE))));
            IGroup striker = group(root, "stricker" + i);
            // The striker's "ball" carries a body like the other pieces, so it can be pocketed,
            // which is the foul.
            piece(striker, "ball", new IGroup(new Group()));
            for (String name : new String[] {"glow", "circle", "arrow", "dot"}) add(striker, name, new IActor(new Actor()));
        }
        // Two pieces per team: black1, black2, white1, white2.
        for (String team : new String[] {"black", "white"}) {
            IGroup pieces = group(root, team);
            for (int i = 1; i <= 2; i++) piece(pieces, team + i, new IActor(new Actor()));
        }
        return root;
    }

    /**
     * Runs the action directly on this thread. This layout builds no textures.
     */
    private static void run(String name, IActor actor) {
        IRunAction action = new IRunAction();
        action.name = name;
        action.Run(actor);
    }

    @Test
    public void aTeamShootsAgainWhileItsPiecesGoDownAndWinsOnceTheQueenIsCovered() {
        RalsatraGame game = new RalsatraGame();
        List<Integer> winners = new ArrayList<>();
        game.onScore = winners::add;
        IGroup root = layout();
        game.setBoard(root);
        game.reset();
        Team black = game.blackTeam, white = game.whiteTeam;
        IActor queen = game.queen;
        // Black opens the first game.
        assertSame(black, game.currentTeam);

        // A black piece goes down: black shoots again; an empty shot passes the turn.
        game.onPocketed(root.FindIChild("black1"));
        game.onStrikerStopped();
        assertSame(black, game.currentTeam);
        game.onStrikerStopped();
        assertSame(white, game.currentTeam);

        // White sinks the queen alone and shoots again; not covering it sends it back.
        game.onPocketed(queen);
        game.onStrikerStopped();
        assertSame(white, game.currentTeam);
        // White holds the queen until it is covered.
        assertSame(queen, white.queenActor);
        game.onStrikerStopped();
        // A shot without covering it returns the queen and passes the turn.
        assertNull(white.queenActor);
        assertSame(black, game.currentTeam);

        // Black pockets its own striker: a foul, the turn passes.
        game.onPocketed(root.FindIGroup("stricker1").FindIChild("ball"));
        // Pocketing the current striker's "ball" sets strikerFell before the striker stops.
        assertTrue(game.strikerFell);
        game.onStrikerStopped();
        assertSame(white, game.currentTeam);

        // White covers the queen in one shot, then its last piece wins.
        game.onPocketed(queen);
        game.onPocketed(root.FindIChild("white1"));
        game.onStrikerStopped();
        // The queen and a white piece fell in the same shot. queenPending stays set until the next
        // step decides the cover.
        assertTrue(game.queenPending);
        run("score2", root.FindIChild("white1"));
        assertEquals(1, white.pocketed.size());
        game.onPocketed(root.FindIChild("white2"));
        game.onStrikerStopped();
        // White is reported as team 2.
        assertEquals(Arrays.asList(2), winners);

        // The next game opens with white.
        game.reset();
        // The opening team alternates, so white starts the second game.
        assertSame(white, game.currentTeam);
    }

    @Test
    public void allPiecesDownWithoutTheQueenGoBack() {
        RalsatraGame game = new RalsatraGame();
        List<Integer> winners = new ArrayList<>();
        game.onScore = winners::add;
        IGroup root = layout();
        game.setBoard(root);
        game.reset();
        // Clearing every black piece without the queen gives no win. The pieces go back and the
        // turn passes.
        game.onPocketed(root.FindIChild("black1"));
        game.onPocketed(root.FindIChild("black2"));
        game.onStrikerStopped();
        assertTrue(winners.isEmpty());
        assertTrue(game.pocketed.isEmpty());
        assertSame(game.whiteTeam, game.currentTeam);
    }
}
