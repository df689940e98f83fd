/*
 * Builds a four-player card table inside a 1710x832 root group turned -90 degrees, with six card
 * slots, four piles and four player groups around it. restartRound resets the deck, piles and
 * players, staggers each player's entry, then starts nextTurn, which cycles through the players
 * list. selectCards and selectSlot move offered actors onto a dimmed overlay above the board and
 * wait for clicks, after which gatherCardsToPile sends what is left back to topRow or topPile.
 * checkWinner ends the round once the deck reports at most one remaining colour, and the result
 * popup's close restarts it. moveActorToGroup reparents actors without changing where or how they
 * appear.
 */
package com.jalnetor.screen.sittingturkey;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import java.util.ArrayList;
import java.util.List;

import assets.Assets;

import dialog.ResultDialog;

import turkey.Card;
import turkey.CardSlot;
import turkey.Deck;
import turkey.HumanPlayer;
import turkey.PileManager;
import turkey.Player;
import turkey.ResultPopup;

import util.Callback;

public class SittingTurkeyScreen extends BaseGameScreen {

    /**
     * Index i gives player i its colour and piece image; player 0 is the human player.
     */
    public static final String[] COLORS = {"blue", "green", "red", "yellow"};
    public final List<CardSlot> cards = new ArrayList<>();
    public final List<Player> players = new ArrayList<>();
    public Group topRow, root, topPile, rightPile, centerPile, leftPile;
    public PileManager piles;
    public Group overlayGroup;
    public Deck deck;

    /**
     * Index into players; restartRound sets it to -1 so the first nextTurn lands on 0.
     */
    public int currentTurn;
    /**
     * Guards nextTurn and checkWinner so no turn or second result runs after a round ends.
     */
    public boolean finished;

    public SittingTurkeyScreen(MainGame game) {
        super(game);
    }

    private void initTopRow() {
        topRow = new Group();
        topRow.setSize(1710, 832);
        topRow.setTransform(false);
        root.addActor(topRow);

        // Slots step 234 apart from x 41.5 (41.5, 275.5, … 1211.5); after the loop cardX is
        // 1445.5, one step past the last slot, which is where topPile goes.
        float cardX = 41.5f;
        float cardY = 377.5f;
        for (int i = 0; i < 6; i++) {
            CardSlot cs = new CardSlot("games/sittingturkey/atlas0/", i);
            cs.setPosition(cardX, cardY);
            topRow.addActor(cs);
            cards.add(cs);
            cardX += 234f;
        }

        topPile = createPile(cardX, cardY - 4.5f, 223f, 286f, 0);
    }

    /**
     * Reads the stage position of the actor's origin and all rotations and scales before addActor,
     * since reparenting changes the parent chain. Rotation becomes the difference of summed
     * rotations: a card in rightPile (90) under root (-90) sums to 0, topRow sums to -90, so it
     * gets 90 and keeps its on-screen angle. Scale becomes the ratio of summed scales.
     */
    public static void moveActorToGroup(Actor actor, Group group) {
        Vector2 originWorld = new Vector2(actor.getOriginX(), actor.getOriginY());
        // A copy is passed because the conversion writes into its argument, and originWorld is
        // still needed below.
        Vector2 pos = actor.localToStageCoordinates(new Vector2(originWorld));
        float rotation = sumRotation(actor) - sumRotation(group);
        Vector2 actorScale = sumScale(actor);
        Vector2 parentScale = sumScale(group);
        // Converts in place, then subtracts the origin, since setPosition takes the bottom-left
        // corner, not the origin.
        group.stageToLocalCoordinates(pos).sub(originWorld);
        group.addActor(actor);
        actor.setPosition(pos.x, pos.y);
        actor.setRotation(rotation);
        actor.setScale(actorScale.x / parentScale.x, actorScale.y / parentScale.y);
    }

    /**
     * Includes the actor's own rotation and every ancestor's up to the stage root.
     */
    public static float sumRotation(Actor actor) {
        float rotation = 0f;
        while (actor != null) {
            rotation += actor.getRotation();
            actor = actor.getParent();
        }
        return rotation;
    }

    public static Vector2 sumScale(Actor actor) {
        Vector2 scale = new Vector2(1f, 1f);
        while (actor != null) {
            scale.scl(actor.getScaleX(), actor.getScaleY());
            actor = actor.getParent();
        }
        return scale;
    }

    public PileManager getPiles() {
        return piles;
    }

    /**
     * Centre origin makes rotation pivot on the pile's middle; each pile is added to root in call
     * order, which sets its draw order.
     */
    public final Group createPile(float x, float y, float w, float h, float rotation) {
        Group pile = new Group();
        pile.setSize(w, h);
        pile.setOrigin(Align.center);
        pile.setRotation(rotation);
        pile.setPosition(x, y);
        root.addActor(pile);
        return pile;
    }

    public final void createPlayers() {
        // Rows are centre x, centre y, rotation: bottom, left, top, right, with centres just
        // outside the board edges.
        float[][] data = {
                {855, -20, 0},
                {-100, 416, -90},
                {855, 982, 180},
                {1810, 416, 90}
        };
        for (int i = 0; i < 4; i++) {
            Group player = new Group();
            player.setSize(200, 200);
            player.setOrigin(Align.center);
            player.setRotation(data[i][2]);
            player.setPosition(data[i][0], data[i][1], Align.center);
            root.addActor(player);

            Image piece = new Image(Assets.getInstance().getRegion("games/sittingturkey/atlas0/player/piece_" + COLORS[i] + ".png"));
            piece.setTouchable(Touchable.disabled);
            // Offset in the player group's own unrotated coordinates, so it turns with the group.
            piece.setPosition(i == 0 ? 400 : 300, i == 0 ? 0 : 100);
            player.addActor(piece);

            players.add(i == 0 ? new HumanPlayer(this, player, COLORS[i]) : new Player(this, player, COLORS[i]));
        }
    }

    public void checkWinner() {
        if (finished) return;
        List<String> alive = deck.getRemainingColors();
        if (alive.size() <= 1) {
            finished = true;
            // No colours left is reported as "draw", otherwise the single survivor's colour.
            showResult(alive.isEmpty() ? "draw" : alive.get(0));
        }
    }

    public final void gatherCardsToPile() {
        if (overlayGroup == null) {
            return;
        }

        // child 0 is the dimmed background
        List<Actor> actors = new ArrayList<>();
        // Copies children first because moveActorToGroup removes each one from overlayGroup, which
        // would shift indices mid-loop.
        for (int i = 1; i < overlayGroup.getChildren().size; i++) {
            actors.add(overlayGroup.getChild(i));
        }
        for (Actor actor : actors) {
            // CardSlots return to the top row; every other actor goes to topPile.
            Group parent = actor instanceof CardSlot ? topRow : topPile;
            moveActorToGroup(actor, parent);
        }

        overlayGroup.remove();
        // Null marks that no selection is in progress.
        overlayGroup = null;
    }

    public Deck getDeckInstance() {
        return deck;
    }

    public final void showResult(String result) {
        // Input is cut at once; the popup appears one second later, and its close re-enables
        // children and starts a new round.
        root.setTouchable(Touchable.disabled);
        stage.addAction(Actions.sequence(Actions.delay(1.0f), Actions.run(() -> {
            onGameOver();
            new ResultPopup(metrics.getWidth(), metrics.getHeight(), game, "games/sittingturkey/atlas0/", result, () -> {
                onRoundFinished();
                root.setTouchable(Touchable.childrenOnly);
                restartRound();
            }).show(stage);
        })));
    }

    public boolean isFinished() {
        return finished;
    }

    public final void addToOverlay(Actor actor) {
        // Ignoring null lets selectSlot pass a slot's card without checking it first.
        if (actor == null) return;
        moveActorToGroup(actor, overlayGroup);
    }

    public void nextTurn() {
        if (finished) {
            return;
        }

        // Wraps to 0 after the last player.
        if (++currentTurn >= players.size()) {
            currentTurn = 0;
        }
        players.get(currentTurn).takeTurn();
    }

    private void restartRound() {
        finished = false;
        currentTurn = -1;
        // Everything is reset before deck.prepare runs.
        deck.reset();
        piles.reset();
        for (Player player : players) {
            player.reset();
        }
        deck.prepare();
        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            // Players enter 0.4 s apart: at 0, 0.4, 0.8 and 1.2 s for four players.
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    player.enter();
                }
            }, i * .4f);
        }
        // For four players the first turn starts at 0.6 + 1.6 = 2.2 s, one second after the last
        // entry.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                nextTurn();
            }
        }, .6f + players.size() * .4f);
    }

    public final void createOverlay() {
        overlayGroup = new Group();
        overlayGroup.setSize(1710, 832);
        overlayGroup.setTransform(false);
        // Added last to root, so it draws above every board child.
        root.addActor(overlayGroup);

        Image background = new Image(Assets.getInstance().getWhitePixel());
        // Extends 2000 units past each edge of the 1710x832 group so the dimming covers the screen
        // despite root's rotation; as a touchable Image it also takes taps meant for the board
        // below.
        background.setSize(5710, 4832);
        background.setPosition(-2000, -2000);
        background.setColor(0, 0, 0, .8f);
        overlayGroup.addActor(background);
    }

    public final void runDelayed(Runnable r, float delay) {
        // Actions run on root, so they go through the stage's act cycle like other root actions.
        root.addAction(Actions.sequence(Actions.delay(delay), Actions.run(r)));
    }

    public void selectCards(List<Card> selected, Runnable callback) {
        createOverlay();

        // Single-element array so the click handlers can share and change one counter.
        int[] clicks = {0};
        for (Card card : selected) {
            addToOverlay(card);

            deck.addCandidate(card);
            card.setTouchable(Touchable.enabled);
            card.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    card.setTouchable(Touchable.disabled);
                    // Removing its listeners stops a card from being counted twice.
                    card.clearListeners();
                    SittingTurkeyScreen.this.moveActorToGroup(card, topPile);
                    // The click count is the placement index, so three cards clicked in any order
                    // get 0, 1, 2, and the callback runs after the third.
                    deck.placeCard(card, clicks[0]);
                    if (++clicks[0] < selected.size()) {
                        return;
                    }

                    SittingTurkeyScreen.this.gatherCardsToPile();
                    callback.run();
                }
            });
        }
    }

    public void selectSlot(List<CardSlot> slots, Callback<CardSlot> callback) {
        createOverlay();

        for (CardSlot slot : slots) {
            addToOverlay(slot);
            // Adding the slot, then slot.card.slot, then the card sets their draw order, so the
            // card ends up on top.
            addToOverlay(slot.card == null ? null : slot.card.slot);
            addToOverlay(slot.card);
            slot.setTouchable(Touchable.enabled);
            slot.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The first click disables every offered slot, so only one choice reaches the
                    // callback.
                    for (CardSlot slot1 : slots) {
                        slot1.setTouchable(Touchable.disabled);
                        slot1.clearListeners();
                    }
                    gatherCardsToPile();
                    callback.accept(slot);
                }
            });
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each time the screen is shown, a fresh round begins.
        restartRound();
    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(), metrics.getHeight(), "sittingturkey", "raltezo", 20).show(stage);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }


    @Override
    public void buildScene() {
        root = new Group();
        // Rotating the 1710x832 board -90 about its centre and centring it on screen fits the
        // landscape layout into a portrait screen; childrenOnly lets root pass hits to its
        // children without taking them itself.
        root.setSize(1710, 832);
        root.setOrigin(Align.center);
        root.setRotation(-90);
        root.setPosition(metrics.getWidth() / 2f, metrics.getHeight() / 2f, Align.center);
        root.setTouchable(Touchable.childrenOnly);
        stage.addActor(root);

        Image background = new Image(Assets.getInstance().getRegion("games/sittingturkey/texture/bg_board.png"));
        background.setTouchable(Touchable.disabled);
        root.addActor(background);

        // Creation order is draw order: background, top row and topPile, rightPile, player groups,
        // centerPile, leftPile.
        initTopRow();
        rightPile = createPile(1382f, 99f, 223f, 286f, 90f);
        createPlayers();
        centerPile = createPile(743.5f, 273f, 223f, 286f, 0f);
        leftPile = createPile(80f, 0f, 223f, 286f, 90f);
        {
            Image card = new Image(Assets.getInstance().getRegion("games/sittingturkey/atlas0/card/card_back1.png"));
            card.setVisible(false);
            card.setTouchable(Touchable.disabled);
            leftPile.addActor(card);
        }

        // Built last because they need topPile, the filled slot list and all three lower piles.
        deck = new Deck("games/sittingturkey/atlas0/", topPile, cards);
        piles = new PileManager("games/sittingturkey/atlas0/", rightPile, centerPile, leftPile);
    }
}
