/*
 * Runs a five-horse race on a centred board. The start button slides away and starts a four-step
 * countdown, after which every horse starts running and a never-ending action on the board group
 * polls each horse every frame. Horses are recorded in finishOrder in the order they report
 * finishing. After the fifth, the run sound stops and, a second later, a result popup gets a copy
 * of that order; its callback ends the round and resets the horses, which slides the start button
 * back in. Resizing re-centres the board, the countdown strip and the start button.
 */
package com.jalnetor.screen.horserace;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;
import com.badlogic.gdx.audio.Sound;
import race.Horse;
import race.RaceResultPopup;
import util.Strings;
import ui.Button;
import assets.Assets;
import dialog.ResultDialog;

public class HorseRaceScreen extends BaseGameScreen {
    public Sound runSound;
    /**
     * horses[i] holds the horse numbered i + 1, placed in lane i.
     */
    public final Horse[] horses = new Horse[5];
    /**
     * Filled by checkFinish with horse numbers in finishing order, with finishCount as the next
     * free slot; it is never cleared, only overwritten by the next race.
     */
    public final int[] finishOrder = new int[5];
    /**
     * X of each lane inside the board, indexed like horses.
     */
    public static final float[] lanePositions = {93, 306, 515, 721, 936};
    public Group boardGroup;
    public Group countdownGroup;
    public Label countdownLabel;
    public Button startButton;
    /**
     * Resting y of the shown start button; setStartButtonEnabled slides to it and layoutBoard
     * recomputes it for the current height.
     */
    public float startY;
    public int finishCount;

    public HorseRaceScreen(MainGame game) {
        super(game);
    }

    // ── 배경 ────────────────────────────────────────────────────
    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    // ── UI 구성 ──────────────────────────────────────────────────
    @Override
    public void buildScene() {
        float w = metrics.getWidth(), h = metrics.getHeight();

        // 보드
        TextureRegion boardRegion = Assets.getInstance().getRegion("games/horserace/texture/board.png");
        float boardW = 1120;
        // Keeps the board's aspect ratio at a fixed width of 1120.
        float boardH = boardW * boardRegion.getRegionHeight() / boardRegion.getRegionWidth();
        // Used below as the y of every horse, in board-local coordinates.
        float boardY = 230;

        boardGroup = new Group();
        // With an 800×600 region, boardH is 1120 × 600 / 800 = 840.
        boardGroup.setSize(boardW, boardH);
        boardGroup.setTransform(false);
        // The board ignores touch, so only the start button can begin a race.
        boardGroup.setTouchable(Touchable.disabled);
        boardGroup.setPosition(w / 2f, h / 2f, Align.center);
        stage.addActor(boardGroup);

        Image boardImage = new Image(boardRegion);
        boardImage.setSize(boardW, boardH);
        boardGroup.addActor(boardImage);

        // 말
        float horseY = boardY;
        for (int i = 0; i < 5; i++) {
            Horse horse = new Horse(i + 1);
            horse.setPosition(lanePositions[i], horseY);
            boardGroup.addActor(horse);
            horses[i] = horse;
        }

        // 경주 로직 (act 액션)
        boardGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                checkFinish(delta);
                return false;
            }
        });

        // 사운드
        runSound = Assets.getInstance().getSound("games/horserace/sound/horse_run.mp3");

        // 카운트다운
        buildCountdown(w, h);

        // 시작 버튼
        buildStartButton(w, h);
    }

    private void buildCountdown(float w, float h) {
        countdownGroup = new Group();
        countdownGroup.setSize(w, 200);
        countdownGroup.setPosition(w / 2f, h / 2f, Align.center);
        countdownGroup.setTouchable(Touchable.disabled);
        // Stays hidden until startCountdown fades it in.
        countdownGroup.setVisible(false);

        // Each entry is {height, y} of a full-width strip in the 200-high group: 0–20, 25–175 and
        // 180–200.
        float[][] overlayDefs = {
                {20, 0},    // 하단 반투명 띠
                {150, 25},  // 가운데 어두운 띠
                {20, 180},  // 상단 반투명 띠
        };
        for (float[] def : overlayDefs) {
            Image overlay = new Image(Assets.getInstance().getWhitePixel());
            overlay.setSize(w, def[0]);
            overlay.setPosition(0, def[1]);
            overlay.setColor(Color.valueOf("000000b2"));
            countdownGroup.addActor(overlay);
        }

        countdownLabel = new Label("", new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
        countdownLabel.setFontScale(2.0f);
        countdownLabel.setAlignment(Align.center);
        countdownGroup.addActor(countdownLabel);

        stage.addActor(countdownGroup);
    }

    public final void buildStartButton(float w, float h) {
        TextureRegion btnBg = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_oran3.png");
        // Pressing starts the countdown, which disables the button at once so it cannot be pressed
        // twice.
        startButton = new Button(btnBg, btnBg.getRegionWidth(), btnBg.getRegionHeight(),
                () -> startCountdown());

        Label btnLabel = new Label(Strings.get("start"),
                new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        btnLabel.setFontScale(1.3f);
        btnLabel.pack();
        btnLabel.setPosition(btnBg.getRegionWidth() / 2f, btnBg.getRegionHeight() / 2f, Align.center);
        btnLabel.setTouchable(Touchable.disabled);
        startButton.addActor(btnLabel);

        startButton.setPosition(w / 2f, h / 2f, Align.center);
        // Captures the centred y before any slide as the position the button returns to.
        startY = startButton.getY();
        stage.addActor(startButton);
    }

    // ── 레이아웃 (리사이즈) ───────────────────────────────────────
    public final void layoutBoard() {
        // Skips layout until buildScene has created boardGroup; the other actors used below are
        // created in the same call.
        if (boardGroup == null) return;
        float w = metrics.getWidth(), h = metrics.getHeight();
        boardGroup.setPosition(w / 2f, h / 2f, Align.center);
        countdownGroup.setSize(w, 200);
        countdownGroup.setPosition(w / 2f, h / 2f, Align.center);
        // Only the overlay strips are Images, so the label keeps its size and is recentred
        // separately.
        for (Actor actor : countdownGroup.getChildren()) {
            if (actor instanceof Image) {
                actor.setWidth(w);
            }
        }
        countdownLabel.setPosition(w / 2f, 100, Align.center);

        // Both checks use the old startY, so a button that is sliding or has slid away keeps its y
        // and only an idle, shown button snaps to the new centre; x is always recentred.
        boolean animating = startButton.getActions().size != 0;
        boolean onScreen = Math.abs(startButton.getY() - startY) < 1;
        startY = h / 2f - startButton.getHeight() / 2f;
        startButton.setX(w / 2f - startButton.getWidth() / 2f);
        if (!animating && onScreen) startButton.setY(startY);
    }

    @Override
    public void onResize(int screenWidth, int screenHeight) {
        super.onResize(screenWidth, screenHeight);
        layoutBoard();
    }

    // ── 게임 로직 ────────────────────────────────────────────────
    @Override
    public void onShow() {
        super.onShow();
        resetHorses();
    }

    public final void resetHorses() {
        finishCount = 0;
        for (Horse horse : horses) horse.reset();
        setStartButtonEnabled(true);
    }

    public final void setStartButtonEnabled(boolean enabled) {
        // Drops any earlier slide so two opposite moves never run together.
        startButton.clearActions();
        // Touchability changes immediately, before the slide finishes.
        startButton.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
        // After 0.1 s the button slides for 0.2 s to startY when enabled, or to minus its height,
        // fully below the bottom edge, when disabled; x stays at its current value.
        startButton.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.moveTo(startButton.getX(), enabled ? startY : -startButton.getHeight(), 0.2f)
        ));
    }

    public final void startCountdown() {
        setStartButtonEnabled(false);

        countdownGroup.clearActions();
        // Alpha starts at 0 so the 0.8 s fade-in begins from invisible even if an earlier fade-out
        // was cut off.
        countdownGroup.getColor().a = 0f;
        countdownGroup.setVisible(true);
        countdownGroup.addAction(Actions.alpha(1f, 0.8f));

        // "3", "2" and "1" play count0 and the final start text plays count1; each step holds 1 s,
        // so the race begins 4 s after the press.
        String[] steps = {"3", "2", "1", Strings.get("start")};
        ParallelAction seq = Actions.sequence();
        for (int i = 0; i < steps.length; i++) {
            final String text = steps[i];
            final String soundPath = i == 3
                    ? "games/horserace/sound/count1.mp3"
                    : "games/horserace/sound/count0.mp3";
            seq.addAction(Actions.run(() -> {
                setCountdownText(text);
                Assets.getInstance().getSound(soundPath).play();
            }));
            seq.addAction(Actions.delay(1f));
        }
        // After the last step the strip fades out for 0.4 s and hides, while the race starts at
        // once.
        seq.addAction(Actions.run(() -> {
            countdownGroup.clearActions();
            countdownGroup.addAction(Actions.sequence(
                    Actions.alpha(0f, 0.4f),
                    Actions.visible(false)
            ));
            startRace();
        }));

        // Runs on the label, so clearing countdownGroup's actions does not cancel the sequence.
        countdownLabel.addAction(seq);
    }

    public final void setCountdownText(String text) {
        countdownLabel.setText(text);
        // pack resizes the label to the new text so centring at (width / 2, 100) keeps it in the
        // middle of the 200-high strip.
        countdownLabel.pack();
        countdownLabel.setPosition(countdownGroup.getWidth() / 2f, 100, Align.center);
    }

    public final void startRace() {
        runSound.play();
        for (Horse horse : horses) horse.startRunning();
    }

    /**
     * Each horse whose advance returns true for this delta plays the goal sound and is appended to
     * finishOrder; when the fifth is recorded, showRaceResult runs.
     */
    public final void checkFinish(float delta) {
        for (Horse horse : horses) {
            if (horse.advance(delta)) {
                Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
                finishOrder[finishCount++] = horse.getNumber();
                if (finishCount >= 5) showRaceResult();
            }
        }
    }

    private void showRaceResult() {
        runSound.stop();
        // The popup keeps its own copy, so a later race writing into finishOrder cannot change the
        // order it shows.
        final int[] orderCopy = finishOrder.clone();
        stage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(() -> {
                    onGameOver();

                    // Closing the popup ends the round and resets the horses, which re-enables the
                    // start button and slides it back in.
                    new RaceResultPopup(metrics.getWidth(), metrics.getHeight(), game, orderCopy, () -> {
                        onRoundFinished();
                        resetHorses();
                    }).show(stage);
                })
        ));
    }

    @Override
    public void onDispose() {
        // The null check covers disposal before buildScene loaded the sound.
        if (runSound != null) runSound.stop();
    }

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(), metrics.getHeight(), "horserace", "horseracing", 2).show(stage);
    }
}
