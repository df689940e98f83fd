/*
 * Runs a six-snail dice race on a 1920x1080 board rotated to fit a portrait screen. The roll
 * button triggers rollDice, which picks two dice values, animates both dice and calls
 * advanceByDice when the first die's animation ends. moveSnail starts each snail's walk along
 * track cells; its callback, onSnailFinished, records snails that reach step 8 and calls
 * checkWinner. checkWinner either shows the roll button again or, once five snails have finished,
 * locks input and opens FinishDialog with finishOrder. Closing the dialog calls resetGame, which
 * clears the state for a new race.
 */
package com.jalnetor.screen.snail;

import assets.Assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import dialog.ResultDialog;

import util.Strings;

import java.util.ArrayList;
import java.util.List;

import snailrace.BoardSelectDialog;
import snailrace.FinishDialog;

import ui.Button;

/**
 * 달팽이 레이스 보드 게임 화면.
 * 두 주사위의 눈이 각각 움직일 달팽이(1~6번)를 고르고, 고른 달팽이가 1칸씩 이동합니다.
 * 두 주사위의 눈이 같으면 그 달팽이가 2칸 이동합니다.
 * 다섯 마리 이상이 도착하면 도착 순서를 결과 팝업에 전달합니다.
 */
public class SnailScreen extends BaseGameScreen {

    // ── 트랙 레이아웃 ──
    public static final float[] trackStartX = {70, 80, 100, 120, 130, 150};
    /**
     * Row y per snail index, plus 10 in getSnailPosition.
     */
    public static final float[] trackRowY = {175, 325, 475, 625, 755, 881};
    /**
     * Extra gap per snail added to the 150 px cell width; rows further up get smaller gaps.
     */
    public static final float[] trackStepX = {53, 50, 45, 40, 37, 33};

    /**
     * Rows further up get smaller scales, from 1.0 down to 0.7.
     */
    public static final float[][] trackLayout = {
            {48, 175, 1.0f}, {61, 322, 0.9f}, {72, 476, 0.85f},
            {88, 626, 0.8f}, {102, 758, 0.75f}, {118, 879, 0.7f}
    };
    // 달팽이별 초기 x, y 좌표와 스케일입니다.

    // UI / 보드
    public Group board;
    // 달팽이 레이스 전용 보드와 버튼/추가 UI를 담는 그룹입니다.
    public final BoardSelectDialog[] snails = new BoardSelectDialog[6];
    // 화면에 배치된 달팽이 오브젝트 배열입니다.
    public Image dieImage1, dieImage2;
    // 굴린 주사위 이미지를 교체하기 위해 참조합니다.
    public Button rollButton;
    // 주사위를 던지기 위해 눌러야 하는 버튼입니다.
    public final List<Integer> finishOrder = new ArrayList<>();
    // 도착 순서를 결과 팝업에 전달합니다.
    public boolean gameOver;
    // 승패가 결정되어 입력을 더 이상 받지 않을지 여부입니다.

    public SnailScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        // 보드
        board = new Group();
        // Laid out in landscape, then rotated -90 degrees about its centre to fit the screen.
        board.setSize(1920, 1080);
        board.setOrigin(Align.center);
        board.setRotation(-90);
        board.setPosition(metrics.getWidth() / 2f, metrics.getHeight() / 2f, Align.center);
        // Kept untouchable until resetGame enables it.
        board.setTouchable(Touchable.disabled);
        stage.addActor(board);

        Image bg = new Image(Assets.getInstance().getRegion("games/snail/atlas0/board.png"));
        bg.setTouchable(Touchable.disabled);
        board.addActor(bg);

        // 달팽이 6마리 생성 + 배치
        for (int i = 5; i >= 0; i--) {
            // Added from index 5 down to 0, so lower-indexed snails are drawn last and sit on top.
            snails[i] = new BoardSelectDialog("games/snail/atlas0/", i, trackLayout[i][0], trackLayout[i][1], trackLayout[i][2]);
            board.addActor(snails[i]);
        }

        // 주사위
        dieImage1 = createDieImage(860);
        // Two dice at x 860 and 1060, centred on their bottom edge on either side of the roll
        // button at 960.
        dieImage2 = createDieImage(1060);

        // 버튼
        createRollButton();
    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(), metrics.getHeight(), "snail", 3).show(stage);
    }

    @Override
    public void onShow() {
        super.onShow();
        resetGame();
    }

    public final Image createDieImage(float x) {
        Image die = new Image(Assets.getInstance().getRegion("games/snail/atlas0/ani/xdice_1.png"));
        die.setSize(150f, 150f);
        die.setTouchable(Touchable.disabled);
        die.setPosition(x, 30, Align.bottom);
        board.addActor(die);
        return die;
    }

    /**
     * Clears the finish list and each snail's progress, then shows the roll button to start the
     * race.
     */
    private void resetGame() {
        gameOver = false;
        finishOrder.clear();
        board.setTouchable(Touchable.enabled);
        for (BoardSelectDialog snail : snails) {
            snail.reset();
        }
        showRollButton();
    }

    private void createRollButton() {
        TextureRegion buttonRegion = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_green1.png");
        // Sized to the texture region; pressing it runs rollDice.
        rollButton = new Button(buttonRegion, buttonRegion.getRegionWidth(), buttonRegion.getRegionHeight(), new Runnable() {
            @Override public void run() {
                rollDice();
            }
        });
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE);
        Label rollButtonLabel = new Label(Strings.get("roll"), labelStyle);
        rollButtonLabel.setFontScale(1.3f);
        rollButtonLabel.pack();
        // Centred inside the button's own local space.
        rollButtonLabel.setPosition(buttonRegion.getRegionWidth() / 2f, buttonRegion.getRegionHeight() / 2f, Align.center);
        rollButtonLabel.setTouchable(Touchable.disabled);
        rollButton.addActor(rollButtonLabel);
        rollButton.setBaseScale(0.8f);
        rollButton.setPosition(960, 30, Align.bottom);
        // Hidden until resetGame shows it.
        rollButton.setVisible(false);
        board.addActor(rollButton);
    }

    private void showRollButton() {
        rollButton.setVisible(true);
    }

    // ── 주사위 ──

    private void rollDice() {
        // Hidden until the move is done; advanceByDice or checkWinner shows it again.
        rollButton.setVisible(false);

        // Both values are inclusive 1 to 6, and value v moves snail index v-1.
        final int a = MathUtils.random(1, 6);
        final int b = MathUtils.random(1, 6);
        // 주사위를 굴린 값(a, b)에 따라 달팽이를 앞으로 보냅니다.

        Assets.getInstance().getSound("menu/sound/obj/diceshake.mp3").play(); // 주사위를 흔드는 짧은 소리를 재생합니다.

        // 두 주사위 동시 애니메이션
        animateDie(dieImage1, a, new Runnable() {
            @Override public void run() {
                advanceByDice(a, b);
            }
        });
        // Only the first die carries the callback, so snails move when its animation ends,
        // whatever the second die's timing.
        animateDie(dieImage2, b, null);
    }

    /**
     * Actions.sequence returns a SequenceAction, a ParallelAction subtype, so the steps stored in
     * this variable run in order. They make 10 to 12 random frames 0.1 s apart, 1.0 to 1.2 s in
     * all, then the final face and onDone. A jump runs beside them: an instant move 200 px up,
     * then a 1 s bounce back down.
     */
    public final void animateDie(final Image die, final int finalValue, final Runnable onDone) {
        final float bx = die.getX(), by = die.getY();
        ParallelAction parallel = Actions.sequence();

        int rollCount = MathUtils.random(10, 12);
        for (int i = 0; i < rollCount; i++) {
            parallel.addAction(Actions.run(new Runnable() {
                @Override public void run() {
                    setDieImageFrame(die, "xdice_ani_" + MathUtils.random(1, 8));
                }
            }));
            parallel.addAction(Actions.delay(0.1f));
        }

        // 최종 눈
        parallel.addAction(Actions.run(new Runnable() {
            @Override public void run() {
                setDieImageFrame(die, "xdice_" + finalValue);
                if (onDone != null) onDone.run();
            }
        }));

        // 점프
        die.clearActions();
        // Clears running actions and restores the base position before the new jump starts.
        die.setPosition(bx, by);
        die.addAction(Actions.parallel(
                parallel,
                Actions.sequence(
                        Actions.moveTo(bx, by + 200),
                        Actions.moveTo(bx, by, 1.0f, Interpolation.bounceOut)
                )
        ));
    }

    /**
     * Equal dice move one snail 2 steps: 3 and 3 move index 2 twice. Different dice move two
     * snails 1 step each: 2 and 5 move indices 1 and 4. If no snail could move, no finish callback
     * will come, so the button is shown here.
     */
    public final void advanceByDice(int dice1, int dice2) {
        int snail1 = dice1 - 1, snail2 = dice2 - 1;
        int moved;
        if (snail1 == snail2) {
            moved = moveSnail(snail1, 2);
        } else {
            moved = moveSnail(snail1, 1);
            moved += moveSnail(snail2, 1);
        }
        if (moved == 0) showRollButton();
    }

    private void setDieImageFrame(Image die, String frameName) {
        // A new drawable can change the preferred size, so the size is set back to 150.
        die.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/snail/atlas0/ani/" + frameName + ".png")));
        die.setSize(150f, 150f);
    }

    // ── 달팽이 이동 ──

    public final int moveSnail(final int snailIdx, int steps) {
        // Step 8 is the finish: a finished snail returns 0 and starts no walk or callback.
        // Otherwise steps are clipped, so a snail at 7 rolling 2 walks just 1 cell. One target
        // position is added per cell crossed.
        final BoardSelectDialog snail = snails[snailIdx];
        int current = snail.getStep();
        if (current >= 8) return 0;
        if (current + steps > 8) steps = 8 - current;
        List<Vector2> positions = new ArrayList<>();
        for (int i = 1; i <= steps; i++)
            positions.add(getSnailPosition(snailIdx, current + i));
        snail.moveAlong(positions, new Runnable() {
            @Override public void run() { onSnailFinished(snail); }
        });
        return 1;
    }

    /** 각 달팽이의 이동 인덱스에 맞춰 보드 좌표(로컬 좌표)를 만듭니다. */
    public final Vector2 getSnailPosition(int idx, int pos) {
        // x = start + pos × (stepX + 150) + 75. For snail 0 at pos 8 this is 70 + 8×203 + 75 =
        // 1769, and y is 185.
        return new Vector2(trackStartX[idx] + pos * (trackStepX[idx] + 150) + 75, trackRowY[idx] + 10);
    }

    public final void onSnailFinished(BoardSelectDialog snail) {
        // Finds the snail's index by identity so finishOrder holds snail indices in order of
        // arrival.
        if (snail.getStep() >= 8) {
            for (int i = 0; i < snails.length; i++) {
                if (snails[i] != snail) continue;
                finishOrder.add(i);
            }
            snail.markFinished();
        }
        checkWinner();
    }

    // ── 종료 체크 ──

    private void checkWinner() {
        // When two snails move in one roll, each callback reaches here; after the game is over,
        // later calls are dropped.
        if (gameOver) return;
        int finished = 0;
        for (BoardSelectDialog s : snails) {
            if (s.isFinished()) finished++;
        }
        // Fewer than five finished: the race goes on with another roll.
        if (finished < 5) {
            showRollButton();
            return;
        }
        gameOver = true;
        board.setTouchable(Touchable.disabled);
        stage.addAction(Actions.sequence(
                Actions.delay(1),
                Actions.run(new Runnable() { @Override public void run() {
                    onGameOver();
                    // On close, resetGame clears finishOrder, which was passed to the dialog.
                    new FinishDialog(metrics.getWidth(), metrics.getHeight(), game, "games/snail/atlas0/", finishOrder, new Runnable() { @Override public void run() {
                        onRoundFinished();
                        resetGame();
                    }}).show(stage);
                }})
        ));
    }

    @Override
    public void onDispose() {
    }
}
