/*
 * Runs a round-based card game in which a hamster sits over twelve cards, ten activated at random
 * each round, and a six-sector spinner decides how many later card events animate the board. A
 * round goes: the board drops in, startNewRound resets and activates cards and brings up the
 * spinner, startSpin picks a sector, and resolveSpinResult turns it into a turnsLeft count plus a
 * first flip step. Card callbacks share turnsLeft and locked with the spin code: each event either
 * animates the active or inactive cards, or brings the spinner back when the count runs out. On a
 * match it locks the board and bounces the hamster out before the next round starts.
 */
package com.jalnetor.screen.jack;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;
import com.badlogic.gdx.Gdx;
import cards.Card;
import util.Strings;
import ui.Button;
import ui.ParticleActor;
import ui.ShakeAction;
import assets.Assets;
import asset.AssetPaths;
import dialog.ResultDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JackScreen extends BaseGameScreen {
    /**
     * Twelve entries of {x, y, flag} in board coordinates; flag 1 reaches the Card constructor as
     * true, and the index becomes the card's index.
     */
    public static final float[][] cardPositions = {{71, 363, 0}, {238, 235, 0}, {440, 180, 0},
            {148, 522, 0}, {240, 418, 0}, {391, 370, 0}, {892, 349, 1},
            {736, 223, 1}, {568, 180, 1}, {814, 523, 1}, {723, 414, 1},
            {587, 366, 1}};
    public final List<Card> cards = new ArrayList<>();
    /**
     * -1 means no spin-granted steps remain, so flip steps return at once; resolveSpinResult sets
     * 1 or 2 and each step decrements it.
     */
    public int turnsLeft = -1;
    /**
     * Set when a matching card opens; card callbacks do nothing until startNewRound clears it.
     */
    public boolean locked;
    public Group boardGroup;
    public Group spinGroup;
    public Button spinButton;
    public Image hamsterImage;
    public Image spinnerImage;
    public Image lineEffectImage;
    /**
     * Sector 0–5 of the last spin, read together with targetAngle by the spin's completion
     * actions.
     */
    public int spinResult;
    public float targetAngle;
    public ParticleEffect cloudEffect;
    public ParticleActor particles;

    public JackScreen(MainGame game) {
        super(game);
    }

    // ── 배경 ────────────────────────────────────────────────────
    @Override
    public String getBackgroundPath() {
        return "games/jack/texture/bg_jack.jpg";
    }

    // ── UI 구성 ──────────────────────────────────────────────────
    @Override
    public void buildScene() {
        float w = metrics.getWidth(), h = metrics.getHeight();
        buildBoard();
        buildSpinner(w, h);
        // The board starts centred on the top edge and bounces down to 200 below centre in 0.4 s;
        // the first round begins only after it lands.
        boardGroup.setPosition(w / 2f, h, Align.center);
        boardGroup.addAction(Actions.sequence(
                Actions.moveToAligned(w / 2f, h / 2f - 200, Align.center, 0.4f, Interpolation.bounceOut),
                Actions.run(this::startNewRound)
        ));
    }

    public final void buildBoard() {
        cloudEffect = new ParticleEffect();
        cloudEffect.load(AssetPaths.get("games/jack/particle/cloudExplosion.p"),
                AssetPaths.get("games/jack/particle"));
        cloudEffect.scaleEffect(1.3f);

        boardGroup = new Group();
        boardGroup.setSize(1072, 721);
        // Touch stays off until startNewRound, so cards cannot be clicked while the board drops
        // in.
        boardGroup.setTouchable(Touchable.disabled);
        stage.addActor(boardGroup);

        Image topDecor = new Image(Assets.getInstance().getRegion("games/jack/atlas0/dat_2.png"));
        topDecor.setPosition(536, 786, Align.top);
        boardGroup.addActor(topDecor);

        hamsterImage = new Image(Assets.getInstance().getRegion("games/jack/atlas0/hamster.png"));
        hamsterImage.setOrigin(Align.center);
        hamsterImage.setPosition(536, 50, Align.bottom);
        boardGroup.addActor(hamsterImage);

        Image holeDecor = new Image(Assets.getInstance().getRegion("games/jack/atlas0/dat_hole.png"));
        boardGroup.addActor(holeDecor);

        // One ShapeRenderer, created only when absent, is shared by every card.
        if (shapeRenderer == null) shapeRenderer = new ShapeRenderer();

        // 카드 배치 (cardPositions: [x, y, 0 또는 1])
        Group cardGroup = new Group();
        cardGroup.setSize(1072, 721);

        for (int i = 0; i < cardPositions.length; i++) {
            Card card = new Card(this, i, cardPositions[i][2] == 1, shapeRenderer);
            card.setPosition(cardPositions[i][0], cardPositions[i][1]);
            cards.add(card);
            cardGroup.addActor(card);
        }
        boardGroup.addActor(cardGroup);

        particles = new ParticleActor(cloudEffect);
        // Added last so the particles draw above the cards.
        boardGroup.addActor(particles);
    }

    public final void buildSpinner(float w, float h) {
        spinGroup = new Group();
        spinGroup.setSize(w, h);
        spinGroup.setVisible(false);
        stage.addActor(spinGroup);

        Image dim = new Image(Assets.getInstance().getWhitePixel());
        dim.setSize(w, h);
        dim.setColor(new Color(128));
        spinGroup.addActor(dim);

        float cy = h / 2f + 100;

        spinnerImage = new Image(Assets.getInstance().getRegion("games/jack/atlas0/spiner.png"));
        spinnerImage.setOrigin(Align.center);
        // Starts at 30°; startSpin later reduces the rotation modulo 360 before each spin.
        spinnerImage.setRotation(30);
        spinnerImage.setPosition(w / 2f, cy, Align.center);
        spinnerImage.setTouchable(Touchable.disabled);
        spinGroup.addActor(spinnerImage);

        lineEffectImage = new Image(Assets.getInstance().getRegion("games/jack/atlas0/line_eff.png"));
        // With the origin and position both at its bottom, which sits on the spinner centre,
        // rotating the line swings it around that centre.
        lineEffectImage.setOrigin(Align.bottom);
        lineEffectImage.setPosition(w / 2f, cy, Align.bottom);
        lineEffectImage.setTouchable(Touchable.disabled);
        lineEffectImage.setVisible(false);
        // Pulses between half and full alpha every 0.4 s forever; only its visibility is toggled
        // later.
        lineEffectImage.addAction(Actions.forever(Actions.sequence(
                Actions.alpha(0.5f, 0.2f),
                Actions.alpha(1.0f, 0.2f)
        )));
        spinGroup.addActor(lineEffectImage);

        Image arrowImage = new Image(Assets.getInstance().getRegion("games/jack/atlas0/arrowx.png"));
        arrowImage.setOrigin(Align.center);
        arrowImage.setPosition(w / 2f, cy, Align.center);
        arrowImage.setTouchable(Touchable.disabled);
        spinGroup.addActor(arrowImage);

        TextureRegion btnBg = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_green1.png");
        spinButton = new Button(btnBg, btnBg.getRegionWidth(), btnBg.getRegionHeight(), this::startSpin);
        Label spinLabel = new Label(Strings.get("spin"), new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        spinLabel.setFontScale(1.3f);
        spinLabel.pack();
        spinLabel.setPosition(btnBg.getRegionWidth() / 2f, btnBg.getRegionHeight() / 2f, Align.center);
        spinLabel.setTouchable(Touchable.disabled);
        spinButton.addActor(spinLabel);
        spinButton.setBaseScale(0.8f);
        spinButton.setPosition(w / 2f, 400, Align.bottom);
        spinGroup.addActor(spinButton);
    }

    // ── 게임 로직 ────────────────────────────────────────────────
    private void startNewRound() {
        locked = false;
        // A count of -1 makes card events before the first spin animate nothing.
        turnsLeft = -1;
        moveHamsterIn();

        for (Card card : cards) card.reset();

        // 무작위로 10개 선택
        List<Card> deck = new ArrayList<>(cards);
        Collections.shuffle(deck);
        for (int i = 0; i < 10; i++) deck.get(i).activate();
        pickRandomHighlight();

        boardGroup.setTouchable(Touchable.enabled);
        // The spinner appears 1 s after the round starts.
        stage.addAction(Actions.sequence(
                Actions.delay(1.0f),
                Actions.run(this::showSpinGroup)
        ));
    }

    public void onCardFlipped(Card clickedCard) {
        if (locked) return;

        for (Card card : cards) card.clearSelection();
        // isMatch is read before open, so it reflects the card as it was when clicked.
        boolean isMatch = clickedCard.isMatch();
        clickedCard.open();

        // A miss runs one flip step over active cards; a match locks the board, sets the count to
        // -1 and disables touch until the hamster's bounce starts a new round.
        if (!isMatch) {
            flipMatchingCards();
        } else {
            locked = true;
            turnsLeft = -1;
            boardGroup.setTouchable(Touchable.disabled);
            stage.addAction(Actions.sequence(
                    Actions.delay(0.2f),
                    Actions.run(this::bounceHamsterOut)
            ));
        }
    }

    public void onCardDeselected(Card clickedCard) {
        if (locked) return;
        for (Card card : cards) card.clearSelection();
        clickedCard.close();
        // Picks a fresh highlight after closing, then runs one step over inactive cards.
        pickRandomHighlight();
        flipNonMatchingCards();
    }

    /**
     * Clears every highlight, then highlights one active card chosen at random; if no card is
     * active, none stays highlighted.
     */
    public final void pickRandomHighlight() {
        List<Card> available = new ArrayList<>();
        for (Card card : cards) {
            card.setHighlighted(false);
            if (card.isActive()) available.add(card);
        }
        if (available.isEmpty()) return;
        available.get(MathUtils.random(0, available.size() - 1)).setHighlighted(true);
    }


    public void onTouchAt(Vector2 worldPos) {
        // Converts the caller's vector in place from stage to board coordinates, since particles
        // is a child of boardGroup.
        boardGroup.stageToLocalCoordinates(worldPos);
        particles.playAt(worldPos.x, worldPos.y);
    }

    /**
     * One flip step. With turnsLeft 2, resolveSpinResult's call animates active cards and leaves
     * 1, the next miss animates again and leaves 0, and the one after resets cards and leaves -1,
     * so later steps return at once until the next spin. It also resets early when no card is
     * active.
     */
    private void flipMatchingCards() {
        if (turnsLeft < 0) return;
        List<Card> matching = new ArrayList<>();
        for (Card card : cards) {
            if (card.isActive()) {
                matching.add(card);
            }
        }
        if (turnsLeft == 0 || matching.isEmpty()) {
            resetCards();
        } else {
            for (Card card : matching) {
                card.animateActive();
            }
        }
        turnsLeft--;
    }

    /**
     * Same countdown as flipMatchingCards, applied to inactive cards.
     */
    private void flipNonMatchingCards() {
        if (turnsLeft < 0) return;
        List<Card> nonMatching = new ArrayList<>();
        for (Card card : cards) {
            if (!card.isActive()) {
                nonMatching.add(card);
            }
        }
        if (turnsLeft == 0 || nonMatching.isEmpty()) {
            resetCards();
        } else {
            for (Card card : nonMatching) {
                card.animateInactive();
            }
        }
        turnsLeft--;
    }

    /**
     * Clears selections and shows the spinner again after 1 s; which cards are active is
     * unchanged.
     */
    public final void resetCards() {
        for (Card card : cards) card.clearSelection();
        stage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(this::showSpinGroup)
        ));
    }

    @Override
    public void onDispose() {
        if (cloudEffect != null) {
            cloudEffect.dispose();
            // Nulling it makes a second dispose skip the block.
            cloudEffect = null;
        }
    }

    public final void moveHamsterIn() {
        hamsterImage.clearActions();
        // The hamster rises to y 721, the board's top, while turning upright, then moves to child
        // index 1, behind the hole image and the cards, and drops to 540.5. The index reset undoes
        // bounceHamsterOut's toFront.
        hamsterImage.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveToAligned(536, 721, Align.bottom, 0.6f),
                        Actions.rotateTo(0, 0.6f)
                ),
                Actions.run(() -> hamsterImage.setZIndex(1)),
                Actions.moveToAligned(536, 540.5f, Align.bottom, 0.2f)
        ));
    }

    public final void bounceHamsterOut() {
        Assets.getInstance().getSound("menu/sound/boing.mp3").play();
        hamsterImage.clearActions();
        // It jumps to screen height and moves to the front, then after 0.2 s it bounces down to
        // -150 while turning to 90°. Finally, inside a screen transition, it ends the round and
        // starts a new one.
        hamsterImage.addAction(Actions.sequence(
                Actions.moveToAligned(536, metrics.getHeight(), Align.bottom, 0.2f),
                Actions.run(() -> hamsterImage.toFront()),
                Actions.delay(0.2f),
                Actions.parallel(
                        Actions.moveToAligned(536, -150, Align.bottom, 0.6f, Interpolation.bounceOut),
                        Actions.rotateTo(90, 0.6f)
                ),
                Actions.run(() -> runWithTransition(() -> {
                    onRoundFinished();
                    startNewRound();
                }))
        ));
    }

    public void playHitShake() {
        // Picks one of three hit sounds, 1 to 3 inclusive.
        int idx = MathUtils.random(1, 3);
        Assets.getInstance().getSound("games/jack/sound/ev_hit_" + idx + ".mp3").play();
        // Shaking the root actor moves the whole stage.
        stage.getRoot().addAction(new ShakeAction(0.4f));
    }

    public final void showSpinGroup() {
        // Hides the line left from the previous spin and restores the button that startSpin hid.
        lineEffectImage.setVisible(false);
        spinButton.setVisible(true);
        spinButton.setTouchable(Touchable.enabled);
        spinGroup.clearActions();
        // Alpha starts at 0 so the 0.4 s fade-in begins from invisible, even after an unfinished
        // fade-out.
        spinGroup.getColor().a = 0f;
        spinGroup.setVisible(true);
        spinGroup.addAction(Actions.alpha(1f, 0.4f));
    }

    public final void startSpin() {
        // Hidden and untouchable so a spin cannot restart mid-spin.
        spinButton.setVisible(false);
        spinButton.setTouchable(Touchable.disabled);

        // 결과 0~5, 칸마다 60°
        spinResult = MathUtils.random(0, 5);
        // Result 2 with offset 25 gives 145°, inside the 120–180° sector and at least 10° from
        // each edge.
        float delta = spinResult * 60f + MathUtils.random(10f, 50f);
        targetAngle = delta;

        // The reduced start angle means each spin adds 3–5 full turns on top of an angle below
        // 360°, rather than measuring from the accumulated rotation.
        spinnerImage.setRotation(spinnerImage.getRotation() % 360f);
        spinnerImage.clearActions();
        spinnerImage.addAction(Actions.sequence(
                Actions.rotateTo(MathUtils.random(3, 5) * 360f + targetAngle, MathUtils.random(3f, 4f), Interpolation.fastSlow),
                Actions.run(() -> {
                    // This equals the random offset minus 30, so offset 25 puts the line at -5°,
                    // within -20° to 20°.
                    lineEffectImage.setRotation(targetAngle - 30f - spinResult * 60f);
                    lineEffectImage.setVisible(true);
                    Assets.getInstance().getSound("menu/sound/obj/completed.mp3").play();
                }),
                Actions.delay(1f),
                Actions.run(this::resolveSpinResult)
        ));
    }

    public final void resolveSpinResult() {
        // The fade starts first so that case 4's showSpinGroup, which clears spinGroup's actions,
        // cancels it and fades back in for another spin.
        fadeOutSpinGroup();
        // Result 1 runs one step over inactive cards; 3 and 5 run one step over active cards; 4
        // allows another spin; 0 and 2 run two steps over active cards. With turnsLeft 1, the step
        // here leaves 0, so the next card event resets.
        switch (spinResult) {
            case 1:
                turnsLeft = 1;
                flipNonMatchingCards();
                break;
            case 3:
            case 5:
                turnsLeft = 1;
                flipMatchingCards();
                break;
            case 4:
                showSpinGroup();
                break; // 회전 한 번 더 가능
            default:
                turnsLeft = 2;
                flipMatchingCards();
                break;
        }
    }

    public final void fadeOutSpinGroup() {
        spinGroup.clearActions();
        // Alpha is forced to 1 so the fade-out always runs the full 0.4 s from fully visible, even
        // if it interrupts a fade-in.
        spinGroup.getColor().a = 1f;
        spinGroup.addAction(Actions.sequence(
                Actions.alpha(0f, 0.4f),
                Actions.visible(false)
        ));
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(1024);
        super.render(delta);
    }

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(), metrics.getHeight(), "jack", 3).show(stage);
    }
}
