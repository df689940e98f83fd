/*
 * Runs a 20-card memory match on a 1000-unit board centered on screen, with 10-unit gaps between
 * cards. buildScene builds a 4-column grid of Card groups once. dealCards reuses them each round:
 * it shuffles two copies of ten keys onto the faces, turns every card face down and slides it
 * toward a randomly shifted spot near its slot. A click reaches handleCardFlip, which keeps the
 * first pick in firstCard; a matching second pick adds 2 to score and makes both cards glow, and a
 * miss turns both back after a second. At a score of 20, scheduleWin locks the board and, after a
 * pause, passes a reset to runWithTransition that finishes the round and deals again.
 */
package com.jalnetor.screen.memorycandy;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import assets.Assets;

import dialog.ResultDialog;

/** Memory candy game: 10 pairs (20 cards) laid out in a 4×5 grid with gaps.
 *  Once every pair is found the round is won and the cards are dealt again.
 */
public class MemoryCandyScreen extends BaseGameScreen {

    /**
     * Four columns over 20 cards gives five rows.
     */
    private static final int   COLS = 4;
    /**
     * Space between neighbouring cards, added to both the column step and the row step.
     */
    private static final float GAP  = 10f;

    /**
     * Cards in row-major order; on each deal, dealCards gives each card the shuffled key at the
     * same index.
     */
    public final Array<Card> cards = new Array<>();
    public Group            board;
    /**
     * First card of the current pair, or null when no pick is pending.
     */
    public Card             firstCard;
    /**
     * Matched cards so far, two per pair; 20 means all ten pairs are found.
     */
    public int              score;

    /**
     * The constructor only hands the game to the base screen; the board is built in buildScene.
     */
    public MemoryCandyScreen(final MainGame game) {
        super(game);
    }

    @Override public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(),
                "memorycandy", 1).show(stage);
    }

    @Override public String getBackgroundPath() {
        return "games/memorycandy/texture/bg.jpg";
    }

    @Override public void buildScene() {
        float sw = game.getWidth();
        float sh = game.getHeight();

        board = new Group();
        board.setSize(1000, 1000);
        board.setPosition(sw / 2f, sh / 2f, Align.center);
        // Stays untouchable until dealCards enables it at the end of the first deal.
        board.setTouchable(Touchable.disabled);
        stage.addActor(board);

        int rows = 20 / COLS;
        // 5 × 252 + 4 × 10 = 1300: five card heights plus the four gaps between rows.
        float totalH = rows * Card.H + (rows - 1) * GAP;
        // Centers the 4 × 249 + 3 × 10 = 1026-wide grid on the 1000-wide board: (1000 − 1026) / 2
        // = −13.
        float startX = -13;
        // Bottom of the top row: (1000 + 1300) / 2 − 252 = 898, so the grid spans −150 to 1150,
        // centered on 500.
        float startY = (1000f + totalH) / 2f - Card.H;
        for (int i = 0; i < 20; i++) {
            int col = i % COLS, row = i / COLS;
            Card c = new Card();
            // The column step is the card width plus GAP: 249 + 10 = 259.
            c.homeX = startX + col * (Card.W + GAP);
            // Each row steps down 252 + 10 = 262, so row 4 sits at 898 − 1048 = −150.
            c.homeY = startY - row * Card.H - row * GAP;
            c.setPosition(c.homeX, c.homeY);
            cards.add(c);
            board.addActor(c);
        }

        dealCards();
    }

    /**
     * Starts a new round with the same cards: gives them new faces, clears old animation and glow,
     * and sets each card turning face down while it slides in.
     */
    private void dealCards() {
        Array<String> keys = new Array<>();
        // Ten keys, each used twice, fill exactly the 20 slots.
        for (int i = 1; i <= 10; i++) {
            keys.add("mcard_" + i);
            keys.add("mcard_" + i);
        }
        keys.shuffle();

        score = 0;
        firstCard = null;
        for (int i = 0; i < cards.size; i++) {
            Card c = cards.get(i);
            // Drops any flip or slide left from the last round; setScale restores a card that was
            // stopped partway through a flip.
            c.clearActions();
            c.setScale(1f);
            c.setFace(keys.get(i));
            c.glow.clearActions();
            c.glow.setVisible(false);
            // The face-down flip ends by making the card touchable, and slideIn runs at the same
            // time.
            c.flip(false);
            c.slideIn();
        }
        // Turns input back on after scheduleWin locked the board.
        board.setTouchable(Touchable.enabled);
    }

    /**
     * Called by a card's click listener. The clicked card is locked and turned face up; a first
     * pick is stored, and a second pick is compared with it by cardKey.
     */
    public final void handleCardFlip(final Card c) {
        c.setTouchable(Touchable.disabled);
        c.flip(true);

        if (firstCard == null) {
            firstCard = c;
            return;
        }

        final Card first = firstCard;
        // Cleared before the delayed actions run, so the next click starts a new pair.
        firstCard = null;

        // A matched pair stays untouchable, since only turning face down enables a card again.
        if (first.cardKey.equals(c.cardKey)) {
            score += 2;
            stage.addAction(sequence(
                delay(0.4f),
                run(new Runnable() { public void run() { 
                	first.pulseGlow(); 
                    c.pulseGlow();
                    Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
                } })
            ));
            // The tenth match takes score from 18 to 20.
            if (score >= 20) {
                stage.addAction(sequence(delay(1f), run(new Runnable() {
                	public void run() { scheduleWin(); }
                })));
            }
        } else {
            // On a miss, both cards turn back after one second and become clickable again as their
            // flips end.
            stage.addAction(sequence(
                delay(1f),
                run(new Runnable() { public void run() { first.flip(false); c.flip(false); } })
            ));
        }
    }

    /**
     * Locks the board while the round ends; the new deal unlocks it. The reset runs 2 s after the
     * last match: 1 s from handleCardFlip plus 1 s here.
     */
    private void scheduleWin() {
        board.setTouchable(Touchable.disabled);
        stage.addAction(sequence(
            delay(1f),
            run(new Runnable() { public void run() { runWithTransition(new Runnable() { public void run() { onRoundFinished(); dealCards(); } }); } })
        ));
    }

    @Override public void onHide() {}

    public class Card extends Group {

        /**
         * The layout steps are W + GAP and H + GAP, so these sizes also set the grid spacing.
         */
        public static final float W = 249f; 
        public static final float H = 252f;

        public String cardKey;
        public float  homeX, homeY;

        /**
         * Drawn in the order added: face up hides the back and shows only the picture, with the
         * glow drawn above it.
         */
        public final Image back;
        public final Image picture;
        public final Image glow;

        public Card() {
            setSize(W, H);
            // The centered origin makes the flip squeeze the card toward its middle.
            setOrigin(Align.center);

            back = new Image(Assets.getInstance().getRegion("games/memorycandy/atlas0/candy.png"));
            back.setSize(W, H);
            addActor(back);

            picture = new Image();
            picture.setVisible(false);
            addActor(picture);

            glow = new Image(Assets.getInstance().getRegion("games/memorycandy/atlas0/effect.png"));
            glow.setPosition(W / 2f, H / 2f, Align.center);
            glow.setVisible(false);
            addActor(glow);

            addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    MemoryCandyScreen.this.handleCardFlip(Card.this);
                }
            });
        }

        /**
         * Turns the card in 0.4 s: the width shrinks to zero, the face is swapped, and the width
         * grows back. Touch is turned on again only after a turn to face down.
         */
        public void flip(final boolean faceUp) {
            Assets.getInstance().getSound("games/memorycandy/sound/flip_card.ogg").play();
            addAction(sequence(
                scaleTo(0f, 1f, 0.2f),
                run(new Runnable() { public void run() {
                    back.setVisible(!faceUp); 
                    picture.setVisible(faceUp); 
                } }),
                scaleTo(1f, 1f, 0.2f),
                run(new Runnable() { public void run() {
                    if (!faceUp) Card.this.setTouchable(Touchable.enabled);
                } })
            ));
        }

        public void pulseGlow() {
            glow.setVisible(true);
            // Alpha goes back to 1 so that a glow stopped partway through a fade restarts from
            // full.
            glow.getColor().a = 1f;
            glow.addAction(sequence(
                repeat(3, sequence(alpha(0.6f, 0.4f), alpha(1f, 0.4f))),
                visible(false)
            ));
        }

        public void setFace(String key) {
            this.cardKey = key;
            TextureRegionDrawable d = new TextureRegionDrawable(
                Assets.getInstance().getRegion("games/memorycandy/atlas0/" + key + ".png"));
            picture.setDrawable(d);
            // The picture keeps the region's own size and is centered on the card.
            picture.setSize(d.getRegion().getRegionWidth(), d.getRegion().getRegionHeight());
            picture.setPosition(W / 2f, H / 2f, Align.center);
        }

        public void slideIn() {
            // Starts with its top edge on the board's bottom, centered at x 500. homeX and homeY
            // are not changed, so every deal picks new offsets of up to 50 units on each axis
            // around the grid slot.
            setPosition(500f, 0f, Align.top);
            // Each card lands slightly off its home spot for a scattered look.
            addAction(moveTo(homeX + com.badlogic.gdx.math.MathUtils.random(-50f, 50f), homeY + com.badlogic.gdx.math.MathUtils.random(-50f, 50f), 0.6f));
        }
    }
}
