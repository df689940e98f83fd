/*
 * Runs a 30-card memory match on a 1000-unit board centered on screen. buildScene lays out a
 * 6-column grid of Card groups once. dealCards reuses those cards each round: it shuffles two
 * copies of fifteen keys onto the faces, turns every card face down and slides it in from below
 * the board. A click on a card reaches handleCardFlip, which holds the first pick in firstCard and
 * compares it with the second; a match adds 2 to score and makes both cards glow, and a miss turns
 * both back after a second. When score reaches 30, scheduleWin locks the board and, after a pause,
 * passes a reset to runWithTransition that ends the round and deals again.
 */
package com.jalnetor.screen.memocard;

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

/** Memory card game: 15 pairs laid out in a 6×5 grid.
 *  Once every pair is found the round is won and the cards are dealt again.
 */
public class MemoCardScreen extends BaseGameScreen {

    /**
     * Six columns over 30 cards gives five rows; COLS sets both the row count and the column and
     * row of each index in buildScene.
     */
    private static final int COLS = 6;

    /**
     * Cards in row-major order, index 0 at top-left; dealCards gives each card the shuffled key at
     * the same index, so slots stay fixed and only faces change.
     */
    public final Array<Card> cards = new Array<>();
    public Group  board;   
    /**
     * The face-up card waiting for its partner, or null when no pick is pending.
     */
    public Card   firstCard;
    /**
     * Counts matched cards, two per pair, so 30 means all 15 pairs are found.
     */
    public int    score;

    /**
     * The constructor only hands the game to the base screen; the board is built in buildScene.
     */
    public MemoCardScreen(final MainGame game) {
        super(game);
    }

    @Override public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(),
                "memocard", "memorycard", 1).show(stage);
    }

    @Override public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override public void buildScene() {
        float sw = game.getWidth();
        float sh = game.getHeight();

        board = new Group();
        // All card coordinates below are relative to this 1000 by 1000 group's lower-left corner.
        board.setSize(1000, 1000);
        board.setPosition(sw / 2f, sh / 2f, Align.center);
        // Stays untouchable until dealCards enables it at the end of the first deal.
        board.setTouchable(Touchable.disabled);
        stage.addActor(board);

        int rows = 30 / COLS;
        // Centers the 6 × 175 = 1050-wide grid on the 1000-wide board: (1000 − 1050) / 2 = −25.
        float startX = -25f;
        // Bottom of the top row, which centers the 5 × 239 = 1195-high grid: (1000 + 1195) / 2 −
        // 239 = 858.5, so the last row sits at 858.5 − 4 × 239 = −97.5.
        float startY = (1000f + rows * Card.H) / 2f - Card.H;
        for (int i = 0; i < 30; i++) {     
            // For example, index 7 gives column 1 and row 1, which is x = 150, y = 619.5.
            int col = i % COLS, row = i / COLS;
            Card c = new Card();
            // homeX and homeY keep the grid slot so that slideIn can return the card there on
            // every deal.
            c.homeX = startX + col * Card.W;
            c.homeY = startY - row * Card.H;
            c.setPosition(c.homeX, c.homeY);
            cards.add(c);
            board.addActor(c);
        }

        dealCards();
    }

    /**
     * Starts a new round with the same cards: gives them new faces, clears leftover animation and
     * glow, and sets each card turning face down while it slides to its slot.
     */
    private void dealCards() {
        Array<String> keys = new Array<>();
        // Two copies of each of 15 keys fill exactly the 30 slots read by keys.get(i) below.
        for (int i = 1; i <= 15; i++) {
            keys.add("mcard_" + i);
            keys.add("mcard_" + i);
        }
        keys.shuffle();

        score = 0;
        firstCard = null;
        for (int i = 0; i < cards.size; i++) {
            Card c = cards.get(i);
            // Stops any flip or slide left from the last round; setScale restores a card that was
            // stopped mid-flip at scale 0.
            c.clearActions();
            c.setScale(1f);
            c.setFace(keys.get(i));
            c.glow.clearActions();
            c.glow.setVisible(false);
            // Untouchable until the flip face down ends and turns touch back on.
            c.setTouchable(Touchable.disabled);
            c.flip(false);
            // The slide and the flip are separate actions on the card, so they run at the same
            // time.
            c.slideIn();
        }
        // Turns input back on after scheduleWin disabled it; each card still waits for its own
        // flip to end.
        board.setTouchable(Touchable.enabled);
    }

    /**
     * Called from a card's click listener. The clicked card is locked and turned face up at once;
     * a first pick is only stored, and a second pick is compared with it by cardKey.
     */
    public final void handleCardFlip(final Card c) {
        c.setTouchable(Touchable.disabled);
        c.flip(true);

        if (firstCard == null) {
            firstCard = c;
            return;
        }

        // firstCard is cleared now so the next click starts a new pair; the local copy keeps this
        // pair for the delayed closures.
        final Card first = firstCard;
        firstCard = null;

        // A matched pair stays untouchable, because only a face-down flip turns touch back on.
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
            // The fifteenth match takes score from 28 to 30.
            if (score >= 30) {
                stage.addAction(sequence(delay(1f), run(new Runnable() {
                	public void run() { scheduleWin(); }
                })));
            }
        } else {
            // Both cards turn face down after one second, and each becomes clickable again when
            // its flip ends.
            stage.addAction(sequence(
                delay(1f),
                run(new Runnable() { public void run() { first.flip(false); c.flip(false); } })
            ));
        }
    }

    /**
     * Locks the whole board during the pause, and dealCards unlocks it again. From the last match
     * to the runWithTransition call takes 1 s here plus 1 s in handleCardFlip, 2 s in all.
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
         * W and H are also the grid step, so neighbouring cards touch edge to edge.
         */
        public static final float W = 175f;  
        public static final float H = 239f;

        public String cardKey;
        public float  homeX, homeY;

        /**
         * The children are drawn in the order they are added: face up shows the picture over the
         * blank face, and the glow is drawn above both.
         */
        public final Image back;
        public final Image blank;
        public final Image picture;
        public final Image glow;

        public Card() {
            setSize(W, H);
            // A centered origin makes the x-scale in flip squeeze the card toward its middle, not
            // its left edge.
            setOrigin(Align.center);

            back = new Image(Assets.getInstance().getRegion("games/memocard/atlas0/card_back.png"));
            back.setSize(W, H);
            addActor(back);

            blank = new Image(Assets.getInstance().getRegion("games/memocard/atlas0/card_blank.png"));
            blank.setSize(W, H);
            blank.setVisible(false);
            addActor(blank);

            picture = new Image();
            picture.setVisible(false);
            addActor(picture);

            glow = new Image(Assets.getInstance().getRegion("games/memocard/texture/card_glow.png"));
            glow.setPosition(W / 2f, H / 2f, Align.center);
            glow.setVisible(false);
            addActor(glow);

            addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    MemoCardScreen.this.handleCardFlip(Card.this);
                }
            });
        }

        /**
         * Turns the card in 0.4 s: the width shrinks to zero, the visible face is swapped at the
         * midpoint, and the width grows back. Only a turn to face down ends by making the card
         * touchable.
         */
        public void flip(final boolean faceUp) {
            Assets.getInstance().getSound("games/memocard/sound/flip_card.ogg").play();
            addAction(sequence(
                scaleTo(0f, 1f, 0.2f),
                run(new Runnable() { public void run() {
                	back.setVisible(!faceUp); 
                	blank.setVisible(faceUp); 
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
            // Alpha is reset to 1 so that a glow cleared partway through a fade starts again from
            // full.
            glow.getColor().a = 1f;
            // Three fade cycles of 0.8 s each, 2.4 s in all, then the glow is hidden.
            glow.addAction(sequence(
                repeat(3, sequence(alpha(0.6f, 0.4f), alpha(1f, 0.4f))),
                visible(false)
            ));
        }

        public void setFace(String key) {
            this.cardKey = key;
            TextureRegionDrawable d = new TextureRegionDrawable(
                Assets.getInstance().getRegion("games/memocard/atlas0/" + key + ".png"));
            picture.setDrawable(d);
            // The picture keeps the region's own pixel size and is centered on the card instead of
            // being stretched to W × H.
            picture.setSize(d.getRegion().getRegionWidth(), d.getRegion().getRegionHeight());
            picture.setPosition(W / 2f, H / 2f, Align.center);
        }

        public void slideIn() {
            // Starts with its top edge on the board's bottom, centered at x 500, then moves to its
            // slot over 0.6 s.
            setPosition(500f, 0f, Align.top);
            addAction(moveTo(homeX, homeY, 0.6f));
        }
    }
}
