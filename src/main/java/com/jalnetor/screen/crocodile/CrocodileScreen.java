/*
 * Runs a crocodile-teeth game: a board drops in with a bounce, then two sliders pick how many
 * teeth show and how many of them bite, and a start button begins each round. beginRound shows a
 * shuffled set of teeth, flags the first `penalty` of them, and opens the mouth once the board
 * accepts touches. Each press greys a tooth and removes it from selectedRings, and only a flagged
 * tooth makes the jaw snap shut. When the last flagged tooth is pressed the round ends and the
 * start button and sliders return.
 */
package com.jalnetor.screen.crocodile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;
import com.jalnetor.screen.BaseScreen;

import util.Strings;

import o7.AmountSlider;
import ui.Button;
import ui.ShakeAction;

import assets.Assets;

import dialog.ResultDialog;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.touchable;

public class CrocodileScreen extends BaseGameScreen {
    /**
     * An index from MathUtils.random(0, length - 1) is inclusive at both ends, so either clip can
     * play.
     */
    public static final String[] startSounds = new String[]{"games/crocodile/sound/start1.mp3", "games/crocodile/sound/start2.mp3"};
    /**
     * Coordinates are local to the 777x738 ring layer; buildBoard walks them in reverse, so
     * rings.get(0) sits at the last pair.
     */
    public static final float[][] ringPositions = new float[][]{{273f, 175f}, {386f, 174f}, {168f, 191f}, {494f, 190f}, {77f, 250f}, {584f, 250f}, {88f, 360f}, {563f, 361f}, {116f, 465f}, {535f, 459f}};

    public final Array<Ring> rings = new Array<>();
    /**
     * Holds this round's visible teeth that are still unpressed; the flagged ones are at its front
     * until restoreRings' shuffle takes effect on the next round.
     */
    public final Array<Ring> selectedRings = new Array<>();

    public Group board;
    public Image mouth;
    public AmountSlider teeth;
    public AmountSlider penalty;
    public Button startButton;
    public float startButtonY;

    public CrocodileScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() { return "games/crocodile/texture/bg_croc.jpg"; }

    @Override
    public void onHide() {}

    @Override
    public void buildScene() {
        float w = game.getWidth(), h = game.getHeight();
        buildBoard(h);
        createCounters(w, h);
        createStartButton(w);

        // Centering on y = h leaves the board half above the screen; the start button slides in
        // only after the drop lands.
        board.setPosition(w / 2f, h, Align.center);
        board.addAction(sequence(
                moveToAligned(w / 2f, h / 2f - 300f, Align.center, 0.4f, Interpolation.bounceOut),
                run(this::slideInStartButton)
        ));
    }

    public final void buildBoard(float h) {
        board = new Group();
        board.setSize(777f, 738f);
        // Rings stay unclickable until beginRound opens the mouth, and again during each bite
        // animation.
        board.setTouchable(Touchable.disabled);
        stage.addActor(board);

        Image body = new Image(Assets.getInstance().getRegion("games/crocodile/atlas0/chan.png"));
        body.setPosition(388.5f, 369f, Align.bottom);
        board.addActor(body);
        board.addActor(new Image(Assets.getInstance().getRegion("games/crocodile/atlas0/hamduoi.png")));

        Group ringLayer = new Group();
        ringLayer.setSize(777f, 738f);
        for (int i = ringPositions.length - 1; i >= 0; i--) {
            Ring ring = new Ring();
            ring.setPosition(ringPositions[i][0], ringPositions[i][1]);
            rings.add(ring);
            ringLayer.addActor(ring);
        }
        board.addActor(ringLayer);

        mouth = new Image();
        board.addActor(mouth);
        updateMouth(false, false);
    }

    public final void createCounters(float w, float h) {
        teeth = new AmountSlider("teeth", 2, 10, 10, 0f);
        teeth.setCenterPosition(w / 2f, h / 2f + 650f);
        stage.addActor(teeth);

        penalty = new AmountSlider("penalty", 1, 9, 1, 0.2f);
        penalty.setCenterPosition(w / 2f, h / 2f + 500f);
        stage.addActor(penalty);

        // Caps the biting count below the shown count, e.g. 6 teeth allow 1 to 5, so at least one
        // tooth is always safe.
        teeth.onChange = () -> penalty.setRange(1, teeth.value - 1);
    }

    public final void createStartButton(float w) {
        TextureRegion region = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_oran3.png");
        startButton = new Button(region, region.getRegionWidth(), region.getRegionHeight(), this::beginRound);
        Label label = new Label(Strings.get("start"), new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        label.setAlignment(Align.center);
        label.setSize(region.getRegionWidth(), region.getRegionHeight());
        label.setTouchable(Touchable.disabled);
        startButton.addActor(label);

        startButtonY = 500f;
        // Aligning the top edge to y = 0 parks the button just below the screen;
        // slideInStartButton brings it up.
        startButton.setPosition(w / 2f - region.getRegionWidth() / 2f, 0f, Align.topLeft);
        startButton.setTouchable(Touchable.disabled);
        stage.addActor(startButton);
    }

    public final void beginRound() {
        restoreRings(teeth.value, penalty.value);
        teeth.hide();
        penalty.hide();
        startButton.setTouchable(Touchable.disabled);
        startButton.clearActions();
        // Sends the button back below the screen while the board waits 0.6 s before opening the
        // mouth.
        startButton.addAction(sequence(delay(0.1f), moveToAligned(game.getWidth() / 2f - startButton.getWidth() / 2f, 0f, Align.topLeft, 0.2f)));
        board.addAction(sequence(delay(0.6f), run(() -> {
            updateMouth(true, true);
            board.setTouchable(Touchable.enabled);
        })));
    }

    public final void slideInStartButton() {
        teeth.show();
        penalty.show();
        startButton.clearActions();
        // The touchable step comes last in the sequence, so the button can't be pressed while it
        // is still moving.
        startButton.addAction(sequence(delay(0.1f), moveToAligned(game.getWidth() / 2f, startButtonY, Align.center, 0.2f), touchable(Touchable.enabled)));
    }

    /**
     * Hides all rings, then shows showCount of a shuffled copy and flags the first selectedCount
     * of them as biters; e.g. (6, 2) leaves six visible rings with two flagged, in random spots.
     */
    public final void restoreRings(int showCount, int selectedCount) {
        selectedRings.clear();
        Array<Ring> allRings = new Array<>(rings);
        allRings.shuffle();
        for (Ring ring : rings) {
            // reset clears the previous round's flag, texture and disabled touch before the rings
            // are reused.
            ring.reset();
            ring.setVisible(false);
        }
        // showCount must be at most rings.size (10) or get fails; the teeth slider keeps it in
        // range.
        for (int i = 0; i < showCount; i++) {
            Ring ring = allRings.get(i);
            ring.setVisible(true);
            selectedRings.add(ring);
        }
        for (int i = 0; i < selectedCount; i++) {
            selectedRings.get(i).selected = true;
        }
    }

    public final void onRingPressed(Ring ring) {
        // Disabling the ring here keeps one tooth from being counted twice.
        ring.markSelected();
        Assets.getInstance().getSound("games/crocodile/sound/tik.mp3").play();
        // Removed before the check so the pressed tooth isn't counted among those still left.
        selectedRings.removeValue(ring, true);
        if (ring.selected) {
            checkRoundComplete();
            return;
        }
        // A safe press plays a start clip about one time in three.
        if (MathUtils.random(1, 3) == 1) Assets.getInstance().getSound(startSounds[MathUtils.random(0, startSounds.length - 1)]).play();
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "crocodile", 3).show(stage);
    }

    // The round goes on while any marked tooth is still left unpressed.
    private void checkRoundComplete() {
        // With two flagged teeth, the first press leaves one flagged ring here and the jaw
        // reopens; the second leaves none and the round fails.
        for (Ring ring : selectedRings) {
            if (ring.selected) {
                resumeAfterBite();
                return;
            }
        }
        failRound();
    }

    public final void resumeAfterBite() {
        board.setTouchable(Touchable.disabled);
        // Closes the jaw after 0.2 s with the bite effects, then reopens it 0.6 s later and
        // re-enables touches.
        board.addAction(sequence(delay(0.2f), run(() -> updateMouth(false, true)), delay(0.6f), run(() -> {
            updateMouth(true, true);
            board.setTouchable(Touchable.enabled);
        })));
    }

    private void failRound() {
        board.setTouchable(Touchable.disabled);
        // Same bite as resumeAfterBite, but instead of reopening it hands onGameOver and the start
        // button's return to runWithTransition.
        board.addAction(sequence(delay(0.2f), run(() -> updateMouth(false, true)), delay(0.6f), run(() -> runWithTransition(() -> {
            onGameOver();
            slideInStartButton();
        }))));
    }

    public final void updateMouth(boolean open, boolean playSound) {
        String path = open ? "games/crocodile/atlas0/hamtren_mo.png" : "games/crocodile/atlas0/hamtren_dong.png";
        TextureRegion region = Assets.getInstance().getRegion(path);
        mouth.setDrawable(new TextureRegionDrawable(region));
        mouth.setSize(region.getRegionWidth(), region.getRegionHeight());
        // The open jaw sits higher and goes behind the body and teeth; the closed jaw drops to y =
        // 100 and is drawn in front, covering the teeth.
        mouth.setPosition(388.5f, open ? 450f : 100f, Align.bottom);
        if (open) mouth.toBack();
        else mouth.toFront();
        // buildBoard passes false so the first closed jaw appears silently.
        if (!playSound) return;
        if (open) {
            Assets.getInstance().getSound(startSounds[MathUtils.random(0, startSounds.length - 1)]).play();
        } else {
            Assets.getInstance().getSound("games/crocodile/sound/bite.mp3").play();
            // A bite also vibrates and shakes the whole stage root, not only the board.
            BaseScreen.vibrate(100);
            stage.getRoot().addAction(new ShakeAction(0.4f));
        }
    }

    /**
     * As an inner class each ring reports presses straight to its screen's onRingPressed.
     */
    public class Ring extends Image {
        /**
         * True for a tooth that makes the jaw bite when pressed; set only by restoreRings.
         */
        public boolean selected;

        public Ring() {
            super(Assets.getInstance().getRegion("games/crocodile/atlas0/rang1.png"));
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onRingPressed(Ring.this);
                }
            });
        }

        /**
         * Greys the tooth and blocks further presses; the selected flag is left as is, and
         * onRingPressed reads it next.
         */
        public void markSelected() {
            setTouchable(Touchable.disabled);
            setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/crocodile/atlas0/rang2.png")));
        }

        /**
         * Restores the round-start state: unflagged, clickable and the unpressed texture.
         */
        public void reset() {
            selected = false;
            setTouchable(Touchable.enabled);
            setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/crocodile/atlas0/rang1.png")));
        }
    }
}
