/*
 * Runs a two-player, turn-based dice race on a libGDX scene2d board. Each player owns an ordered
 * path of 53 bubble images: 50 in five snaking rows of ten, then three side bubbles. A roll
 * schedules revealDice on the current PlayerState, which unlocks the next bubbles and queues them
 * in selected while an animated hand points at the first. Each click flips a bubble and dequeues
 * it. When the queue empties, onTurnFinished either passes the turn, announced by a fading banner
 * before the roll button returns, or, at 53 unlocked, shows the winner and resets.
 */
package com.jalnetor.screen.selvedor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;
import com.jalnetor.screen.BaseScreen;

import util.Strings;

import ui.Button;

import assets.Assets;

import dialog.ResultDialog;

public class SelvedorScreen extends BaseGameScreen {
    /**
     * Row i of a player builds its back region name as key + "0" and its face region name as key +
     * "1".
     */
    public static final String[] topKeys = {"1", "4", "2", "3", "5"};
    public static final String[] bottomKeys = {"5", "3", "2", "4", "1"};
    /**
     * Base y of player 1's rows; bubbles are centred 50 above it, so row 0 sits at y 105 and row 4
     * at 565.
     */
    public static final float[] topRowY = {55, 170, 285, 400, 515};
    /**
     * Subtracted from the board height: player 2's row 0 base is 1608 - 20 = 1588, with centres 50
     * lower at 1538.
     */
    public static final float[] bottomRowOffsets = {20, 135, 250, 370, 485};

    public Group board, banner;
    public Image dice1, dice2, hand;
    public Label bannerLabel;
    public Button rollButton;

    public PlayerState player1, player2;
    /**
     * Always 1 or 2; it picks the player returned by getCurrentPlayer.
     */
    public int currentTurn = 1;

    public SelvedorScreen(MainGame game) {
        super(game);
    }

    /**
     * bubbles holds the 53 bubbles in path order, count is how many are unlocked, and selected
     * holds bubbles unlocked by this roll still awaiting a click. As an inner class it calls the
     * screen's updateHand and onTurnFinished.
     */
    public class PlayerState {
        public final Array<Bubble> bubbles = new Array<>();
        public final Array<Bubble> selected = new Array<>();
        public final int number;
        public int count;

        public PlayerState(int n) {
            this.number = n;
        }

        public void reset() {
            selected.clear();
            count = 0;
            for (Bubble b : bubbles) {
                b.setTouchable(Touchable.disabled);
                b.setFaceUp(true);
            }
        }

        /**
         * Total and both faces are passed because the side bubbles need the single die values
         * rather than the sum.
         */
        public void revealDice(int total, int fA, int fB) {
            selected.clear();
            if (count >= 50) {
                tryReveal(fA, fB);
                return;
            }
            int start = count;
            // Clamped at 50: with count 45 and a roll of 6 + 2, only indices 45 to 49 open and the
            // rest is lost. A total is at least 2, so selected is never empty here and the turn
            // ends through clicks.
            count = Math.min(50, count + total);
            for (int i = start; i < count; i++) {
                bubbles.get(i).setTouchable(Touchable.enabled);
                selected.add(bubbles.get(i));
            }
            updateHand(this);
        }

        /**
         * At count 50, 51 and 52 the needed face is 1, 2 and 3; a roll of 4 and 2 at count 51
         * opens index 51.
         */
        public void tryReveal(int fA, int fB) {
            // Past the 50-bubble track, the next side bubble opens only on an exact die value
            if ((count - 49 == fA) || (count - 49 == fB)) {
                Bubble b = bubbles.get(count);
                b.setTouchable(Touchable.enabled);
                selected.add(b);
                updateHand(this);
                // count advances before the click, so onTurnFinished sees 53 after the last side
                // bubble is flipped.
                count++;
            } else {
                // No matching die: nothing opens and the turn passes without a click.
                onTurnFinished(this);
            }
        }
    }

    /**
     * A 104x104 image that swaps between two atlas regions; it starts locked, so clicks reach
     * handleBubbleClick only after a roll unlocks it.
     */
    public class Bubble extends Image {
        public final String backName, faceName;

        public Bubble(String back, String face) {
            super(Assets.getInstance().getRegion("games/selvedor/atlas0/" + face + ".png"));
            this.backName = back;
            this.faceName = face;
            setSize(104, 104);
            setTouchable(Touchable.disabled);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent e, float x, float y) {
                    handleBubbleClick(Bubble.this);
                }
            });
        }

        /**
         * Swaps the region inside the existing TextureRegionDrawable, which libGDX's Image builds
         * from the TextureRegion given in the constructor.
         */
        public void setFaceUp(boolean up) {
            ((com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable) getDrawable())
                    .setRegion(Assets.getInstance().getRegion("games/selvedor/atlas0/" + (up ? faceName : backName) + ".png"));
        }
    }

    @Override
    public void buildScene() {
        // The board is a fixed 1076x1608 group centred on screen; the pieces use its coordinates,
        // while the banner goes on the stage. Players must exist before createBubbleRows fills
        // them.
        float w = game.getWidth(), h = game.getHeight();
        board = new Group();
        board.setSize(1076, 1608);
        board.setPosition(w / 2, h / 2, Align.center);
        stage.addActor(board);

        board.addActor(new Image(Assets.getInstance().getRegion("games/selvedor/texture/board.png")));

        player1 = new PlayerState(1);
        player2 = new PlayerState(2);
        createBubbleRows();
        createDice();
        createHand();
        createRollButton();
        createBanner(w);
    }

    public final void createBubbleRows() {
        for (int i = 0; i < 5; i++) {
            Array<Bubble> top = createBubbleRow(topKeys[i] + "0", topKeys[i] + "1", topRowY[i], true);
            // Reversing alternate rows makes the path snake: player 1 runs left to right in row 0
            // and back in row 1, player 2 starts right to left.
            if (i % 2 == 1) top.reverse();
            player1.bubbles.addAll(top);

            Array<Bubble> bottom = createBubbleRow(
                    bottomKeys[i] + "0", bottomKeys[i] + "1", 1608 - bottomRowOffsets[i], false);
            if (i % 2 == 0) bottom.reverse();
            player2.bubbles.addAll(bottom);
        }

        // Player 1's column sits at x 953, reversed so its path climbs from y 714 to 914; player
        // 2's sits at x 123 from 914 down. Appended last, they take indices 50 to 52.
        Array<Bubble> r1 = createSideBubbles(1076 - 188, 8); r1.reverse();
        player1.bubbles.addAll(r1);
        player2.bubbles.addAll(createSideBubbles(188, 16));
    }

    public final Array<Bubble> createBubbleRow(String bk, String fc, float y, boolean above) {
        Array<Bubble> row = new Array<>();
        for (int i = 0; i < 10; i++) {
            Bubble b = new Bubble(bk, fc);
            // Centres run from x 88 to 988, 100 apart, so 104-wide neighbours overlap by 4.
            b.setPosition(38 + i * 100 + 50, above ? y + 50 : y - 50, Align.center);
            board.addActor(b);
            row.add(b);
        }
        return row;
    }

    public final Array<Bubble> createSideBubbles(float x, int count) {
        Array<Bubble> arr = new Array<>();
        for (int i = 0; i < 3; i++) {
            Bubble b = new Bubble("x0", "x1");
            // count only picks the side: 8 offsets the column 65 right, anything else 65 left.
            b.setPosition(x + (count == 8 ? 65 : -65), 914 - 100 * i, Align.center);
            board.addActor(b);
            arr.add(b);
        }
        return arr;
    }

    private void createDice() {
        dice1 = createDie(398);
        dice2 = createDie(678);
    }

    /**
     * Dice flank the roll button at the board centre x 538, all at y 804.
     */
    public final Image createDie(float x) {
        Image d = new Image(Assets.getInstance().getRegion("menu/atlas0/xingau/dice_1.png"));
        d.setPosition(x, 804, Align.center);
        d.setTouchable(Touchable.disabled);
        board.addActor(d);
        return d;
    }

    public final void createHand() {
        hand = new Image(Assets.getInstance().getRegion("menu/atlas0/hand.png"));
        // Scaling around the top-left origin keeps that corner fixed; moveHandTo relies on it.
        hand.setOrigin(Align.topLeft);
        hand.setScale(0.6f);
        hand.setTouchable(Touchable.disabled);
        hand.setVisible(false);
        board.addActor(hand);
    }

    private void createRollButton() {
        TextureRegion tr = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_oran3.png");
        float bw = tr.getRegionWidth(), bh = tr.getRegionHeight();
        rollButton = new Button(tr, bw, bh, new Runnable() {
            @Override
            public void run() { rollDice(); }
        });
        Label l = new Label(Strings.get("roll"),
                new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        l.setFontScale(1.3f);
        l.setAlignment(Align.center);
        // validate lays out the text so the glyph width can be read.
        l.validate();
        // Shrink the caption so it fits inside the button
        float tw = l.getGlyphLayout().width, target = bw - 40;
        // A 300-wide button gives a target of 260; a 325-wide caption at 1.3 is rescaled to 1.3 *
        // 260 / 325 = 1.04.
        if (tw > target) l.setFontScale(1.3f * target / l.getGlyphLayout().width);
        l.setSize(bw, bh);
        l.setTouchable(Touchable.disabled);
        rollButton.addActor(l);
        rollButton.setPosition(538, 804, Align.center);
        // Hidden until showTurnMessage, so a roll can start only after the turn banner.
        rollButton.setVisible(false);
        board.addActor(rollButton);
    }

    public final void createBanner(float w) {
        banner = new Group();
        banner.setSize(w, 200);
        banner.setPosition(game.getWidth() / 2f, game.getHeight() / 2f, Align.center);
        // Untouchable so it never blocks board clicks while shown.
        banner.setTouchable(Touchable.disabled);
        banner.setVisible(false);
        stage.addActor(banner);

        // Stacked with 5-pixel gaps to fill the 200-high banner.
        addBannerStrip(w, 20, 0);
        addBannerStrip(w, 150, 25);
        addBannerStrip(w, 20, 180);

        bannerLabel = new Label("", new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
        bannerLabel.setFontScale(2);
        banner.addActor(bannerLabel);
    }

    public final void addBannerStrip(float w, float sh, float y) {
        Image strip = new Image(Assets.getInstance().getWhitePixel());
        strip.setSize(w, sh);
        strip.setPosition(0, y);
        // Black with alpha 0xb2, about 70 percent opaque.
        strip.setColor(Color.valueOf("000000b2"));
        banner.addActor(strip);
    }

    private void rollDice() {
        // Hiding the button first stops a second roll during this one; the 2-second delay lets the
        // dice animation finish before bubbles unlock.
        rollButton.setVisible(false);
        Assets.getInstance().getSound("menu/sound/obj/diceshake.mp3").play();
        int f1 = animateRoll(dice1), f2 = animateRoll(dice2);
        board.addAction(Actions.sequence(Actions.delay(2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() { getCurrentPlayer().revealDice(f1 + f2, f1, f2); }
                })));
    }

    /**
     * Returns the value 1 to 6 at once while the die animates: ten frames 0.1 s apart, then the
     * result face at 1 s. Actions.sequence yields a SequenceAction, a ParallelAction subclass, so
     * steps run in order. A separate move action jumps the die 200 up and bounces it back over 1 s
     * concurrently.
     */
    public final int animateRoll(Image die) {
        int result = MathUtils.random(1, 6);
        ParallelAction shake = Actions.sequence();
        for (int i = 1; i <= 10; i++) {
            final int frame = i;
            shake.addAction(Actions.run(new Runnable() {
                @Override
                public void run() { setDie(die, "dice_ani_" + frame); }
            }));
            shake.addAction(Actions.delay(0.1f));
        }
        shake.addAction(Actions.run(new Runnable() {
            @Override
            public void run() { setDie(die, "dice_" + result); }
        }));
        die.addAction(shake);
        float x = die.getX(), y = die.getY();
        die.addAction(Actions.sequence(
                Actions.moveTo(x, y + 200),
                Actions.moveTo(x, y, 1f, Interpolation.bounceOut)));
        return result;
    }

    /**
     * Same region swap as Bubble.setFaceUp.
     */
    public final void setDie(Image die, String region) {
        ((com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable) die.getDrawable())
                .setRegion(Assets.getInstance().getRegion("menu/atlas0/xingau/" + region + ".png"));
    }

    public final PlayerState getCurrentPlayer() {
        return currentTurn == 1 ? player1 : player2;
    }

    /**
     * Reached when a queue empties or a side-bubble roll misses; otherwise currentTurn toggles and
     * the next turn is announced.
     */
    public final void onTurnFinished(PlayerState finished) {
        // 50 track bubbles plus 3 side bubbles
        if (finished.count >= 53) {
            scheduleGameReset(finished.number);
            return;
        }
        currentTurn = (currentTurn == 1) ? 2 : 1;
        showTurnMessage();
    }

    public final void handleBubbleClick(Bubble b) {
        // Disabling first keeps a repeated click from counting twice.
        b.setTouchable(Touchable.disabled);
        b.setFaceUp(false);
        Assets.getInstance().getSound("games/selvedor/sound/bubble.mp3").play();
        BaseScreen.vibrate(50);

        PlayerState ps = getCurrentPlayer();
        // Removed by identity; the last removal ends the turn.
        ps.selected.removeValue(b, true);
        updateHand(ps);

        if (ps.selected.size == 0) {
            onTurnFinished(ps);
        }
    }

    /**
     * Targets selected.get(0), the lowest waiting path index, moving on after each click.
     * clearActions stops the old loop and toFront draws the hand above every board actor.
     */
    public final void updateHand(PlayerState ps) {
        if (ps.selected.size == 0) {
            hand.setVisible(false);
            hand.clearActions();
            return;
        }
        Bubble target = ps.selected.get(0);
        float cx = target.getX() + target.getWidth() / 2f;
        float cy = target.getY() + target.getHeight() / 2f;
        hand.clearActions();
        hand.setVisible(true);
        hand.toFront();
        // Each 0.8 s cycle goes 0.4 s to the bubble centre and 0.4 s to a point 100 right and 100
        // lower.
        hand.addAction(Actions.forever(
                Actions.sequence(moveHandTo(cx, cy, 0.4f), moveHandTo(cx + 100, cy - 100, 0.4f))));
    }

    public final com.badlogic.gdx.scenes.scene2d.Action moveHandTo(float x, float y, float dur) {
        // moveTo places the bottom-left corner, so subtracting the unscaled height puts the
        // top-left origin on (x, y).
        return Actions.moveTo(x, y - hand.getHeight(), dur);
    }

    public final void showTurnMessage() {
        showBanner(currentTurn == 1 ? "player1_turn" : "player2_turn");
        // The button returns after 2 s while the 2.2 s banner is still fading.
        board.addAction(Actions.sequence(Actions.delay(2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() { rollButton.setVisible(true); }
                })));
    }

    public final void showBanner(String msg) {
        bannerLabel.setText(Strings.get(msg));
        bannerLabel.pack();
        bannerLabel.setPosition(banner.getWidth() / 2, 100, Align.center);
        // Cancels a banner still fading so the new one restarts from transparent.
        banner.clearActions();
        banner.getColor().a = 0f;
        banner.setVisible(true);
        banner.addAction(Actions.sequence(
                Actions.alpha(1f, 0.8f), Actions.delay(1f),
                Actions.alpha(0f, 0.4f), Actions.visible(false)));
    }

    private void resetGame() {
        // Used when the screen is shown and after each win; player 1 always starts.
        currentTurn = 1;
        player1.reset();
        player2.reset();
        hand.setVisible(false);
        hand.clearActions();
        rollButton.setVisible(false);
        showTurnMessage();
    }

    public final void scheduleGameReset(final int winner) {
        // Input stays off through the 1-second pause and the winner display; the callback given to
        // showWinner re-enables it and starts a new game.
        board.setTouchable(Touchable.disabled);
        stage.addAction(Actions.sequence(Actions.delay(1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showWinner(winner, null, 0, new Runnable() {
                            @Override
                            public void run() {
                                onRoundFinished();
                                board.setTouchable(Touchable.enabled);
                                resetGame();
                            }
                        });
                    }
                })));
    }

    @Override public boolean hasTopBar() { return true; }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "selvedor", 2).show(stage);
    }

    @Override public String getBackgroundPath() { return "menu/texture/bg_brownwood.jpg"; }
    /**
     * Every showing starts a fresh game.
     */
    @Override public void onShow() { super.onShow(); resetGame(); }
    @Override public void onHide() {}
}
