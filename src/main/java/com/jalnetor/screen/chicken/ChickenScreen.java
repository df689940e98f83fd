/*
 * Runs a two-player round in which chickens sit in shuffled nests and players tap them for points.
 * buildScene lays out sixteen nest images, fourteen chicken actors and two player labels inside
 * one 1000x1900 group, and onShow starts a round. startRound scatters every chicken over random
 * nests and marks eight of them active by rank. Each tap disables input and hands the chicken two
 * callbacks that score it and then retire it, after which it moves to a free nest and the turn
 * advances. The round ends when no active chicken is left, and the winner dialog starts the next
 * round.
 */
package com.jalnetor.screen.chicken;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.TurnGameScreen;

import util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import assets.Assets;

import o7.PlayerLabel;

import dialog.ResultDialog;

import x7.ChickenActor;

/**
 * Two-player chicken game screen.
 */
public class ChickenScreen extends TurnGameScreen {
    /**
     * Offsets of the sixteen nests from the group centre; createNests adds 500 and 950, so {-390,
     * 0} lands at (110, 950) and {0, 750} at (500, 1700).
     */
    public static final float[][] nestOffsets = { {-390f, 0f}, {-130f, 0f}, {130f, 0f}, {390f, 0f}, {-260f, -250f},
            {0f, -250f}, {260f, -250f}, {-130f, -500f}, {130f, -500f}, {0f, -750f}, {0f, 250f}, {-260f, 250f},
            {260f, 250f}, {-130f, 500f}, {130f, 500f}, {0f, 750f} };
    /**
     * Starting coordinates of the fourteen chickens, read pairwise with chickenYs by index and
     * used only by createChickens for their first placement.
     */
    public static final float[] chickenXs = { 442f, 316f, 446f, 577f, 708f, 52f, 315f, 837f, 705f, 445f, 185f, 317f,
            579f, 448f };
    public static final float[] chickenYs = { 686f, 435f, 180f, 432f, 682f, 932f, 932f, 930f, 1180f, 1178f, 1183f,
            1432f, 1431f, 1682f };
    public Group root;
    public final List<Actor> nestActors = new ArrayList<Actor>();
    public final ChickenActor[] chickens = new ChickenActor[14];
    /**
     * Queue of free nests: startRound fills and shuffles it, each assignment takes from the end,
     * and reshuffleChicken puts a vacated nest back at the front.
     */
    public final List<Actor> shuffledNests = new ArrayList<Actor>();
    /**
     * Chickens with a nonzero rank that have not been retired yet; the round ends when this list
     * empties.
     */
    public final List<ChickenActor> activeChickens = new ArrayList<ChickenActor>();
    /**
     * Running totals indexed by turn, 0 for the first player and 1 for the second.
     */
    public final int[] scores = new int[2];
    /**
     * Guards endRound so a round is closed only once until startRound clears it.
     */
    public boolean finished;

    public ChickenScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        // With transform off the groups cannot rotate or scale, but they draw their children
        // without a matrix flush; root is centred on the screen.
        root = new Group();
        root.setSize(1000f, 1900f);
        root.setTransform(false);
        root.setPosition(game.getWidth() / 2f, game.getHeight() / 2f, Align.center);
        stage.addActor(root);
        // Nests are built before chickens, so the chicken group is added later and draws on top of
        // the nests.
        createNests();
        createChickens();
        createPlayers();
    }

    public final void createNests() {
        Group nests = new Group();
        nests.setSize(1000f, 1900f);
        nests.setTransform(false);
        // Nests ignore touches so taps reach the chickens above them.
        nests.setTouchable(Touchable.disabled);
        root.addActor(nests);
        for (float[] offset : nestOffsets) {
            Image nest = new Image(Assets.getInstance().getRegion("games/chicken/atlas0/nest.png"));
            nest.setSize(187f, 90f);
            nest.setPosition(offset[0] + 500f, offset[1] + 950f, Align.center);
            nests.addActor(nest);
            nestActors.add(nest);
        }
    }

    public final void createChickens() {
        Group actors = new Group();
        actors.setSize(1000f, 1900f);
        actors.setTransform(false);
        root.addActor(actors);
        for (int i = 0; i < 14; i++) {
            final ChickenActor chicken = new ChickenActor("games/chicken/atlas0/");
            chicken.setPosition(chickenXs[i], chickenYs[i]);
            // Each listener captures its own chicken, so a click calls tapChicken for exactly the
            // actor that was hit.
            chicken.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    tapChicken(chicken);
                }
            });
            actors.addActor(chicken);
            chickens[i] = chicken;
        }
    }

    public final void createPlayers() {
        firstPlayer = new PlayerLabel(1, "games/chicken/atlas0/player1.png", 1f, Strings.get("player") + " 1");
        // An origin at the bottom centre makes the 0.8 scale shrink the label toward its base
        // line.
        firstPlayer.setOrigin(firstPlayer.getWidth() / 2f, 0f);
        firstPlayer.setScale(0.8f);
        firstPlayer.setPosition(0f, 30f, Align.bottomLeft);
        root.addActor(firstPlayer);
        secondPlayer = new PlayerLabel(2, "games/chicken/atlas0/player2.png", 1f, Strings.get("player") + " 2");
        secondPlayer.setOrigin(secondPlayer.getWidth() / 2f, 0f);
        secondPlayer.setScale(0.8f);
        // The second label is pinned by its bottom-right corner to the right edge at x 1000.
        secondPlayer.setPosition(1000f, 30f, Align.bottomRight);
        root.addActor(secondPlayer);
    }

    /**
     * Resets scores and labels, then deals the chickens into nests; called from onShow and again
     * after each winner dialog.
     */
    public void startRound() {
        finished = false;
        scores[0] = 0;
        scores[1] = 0;
        firstPlayer.setScore(0);
        secondPlayer.setScore(0);
        firstPlayer.setActive(false);
        secondPlayer.setActive(false);

        shuffledNests.clear();
        shuffledNests.addAll(nestActors);
        Collections.shuffle(shuffledNests);

        List<ChickenActor> assignments = new ArrayList<ChickenActor>();
        for (ChickenActor chicken : chickens) assignments.add(chicken);
        Collections.shuffle(assignments);
        activeChickens.clear();
        for (int i = 0; i < assignments.size(); i++) {
            ChickenActor chicken = assignments.get(i);
            // Each chicken takes the last entry of the shuffled list, so with 16 nests and 14
            // chickens two nests stay free for reshuffleChicken.
            chicken.assign(shuffledNests.remove(shuffledNests.size() - 1));
            // the last five chickens get rank 1, the three before them rank 2, the rest rank 0
            int rank = i >= assignments.size() - 5 ? 1 : i >= assignments.size() - 8 ? 2 : 0;
            chicken.setRank(rank);
            chicken.animate(0.2f, null);
            // With 14 chickens, indices 9 to 13 get rank 1, 6 to 8 rank 2 and 0 to 5 rank 0, so
            // eight chickens are active and six only sit in nests.
            if (rank > 0) activeChickens.add(chicken);
        }
        onTurnChanged();
    }

    public final void tapChicken(final ChickenActor chicken) {
        // Every chicken stops taking input before the tap plays, so a second tap cannot start
        // while this one runs.
        setInputEnabled(false);
        chicken.toFront();
        // The first callback scores the chicken and the second retires it; when each one runs is
        // decided inside tap.
        chicken.tap(new Runnable() { public void run() { awardPoints(chicken); } },
                new Runnable() { public void run() { retireChicken(chicken); } });
    }

    public final void awardPoints(ChickenActor chicken) {
        int points = chicken.getPoints();
        // A chicken with zero or negative points leaves the score unchanged.
        if (points <= 0) return;
        // Points go to whichever player holds the turn when the callback runs.
        scores[turn] += points;
        currentPlayerLabel().setScore(scores[turn]);
        chicken.resetPoints();
    }

    public final void retireChicken(ChickenActor chicken) {
        chicken.hide();
        activeChickens.remove(chicken);
        // Retiring the last active chicken ends the round without moving it or advancing the turn;
        // otherwise the chicken moves and the turn passes.
        if (activeChickens.isEmpty()) endRound();
        else reshuffleChicken(chicken);
    }

    public final void reshuffleChicken(ChickenActor chicken) {
        // The vacated nest goes to the front, so the pick from the end is a different free nest:
        // with two free nests the list grows to three, and the last one is taken, never the nest
        // just left.
        shuffledNests.add(0, chicken.getNest());
        chicken.assign(shuffledNests.remove(shuffledNests.size() - 1));
        // The turn advances only once the 0.4-second move animation has finished.
        chicken.animate(0.4f, new Runnable() { public void run() { nextTurn(); } });
    }

    public final void endRound() {
        if (finished) return;
        finished = true;
        setInputEnabled(false);
        currentPlayerLabel().setActive(false);
        // Player 1 wins only with a strictly higher score; a 5 to 5 tie gives winner 2.
        final int winner = scores[0] <= scores[1] ? 2 : 1;
        // The one-second delay comes before the winner dialog, whose callback records the finished
        // round and deals a new one.
        stage.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
            public void run() {
                showWinner(winner, "games/chicken/atlas0/player" + winner + ".png", 1f,
                        new Runnable() { public void run() { onRoundFinished(); startRound(); } });
            }
        })));
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public void playBotMove() {
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // Covers all fourteen chickens, including retired ones.
        for (ChickenActor chicken : chickens) chicken.setEnabled(enabled);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        super.onShow();
        // A fresh round is dealt each time the screen is shown, after super.onShow has run.
        startRound();
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "chicken", 2).show(stage);
    }

}
