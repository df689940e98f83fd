/*
 * Runs a two-row shut-the-box dice game on a scene2d stage. buildScene fills a board group with
 * two rows of nine shutters, two dice, a roll button and a message overlay, and onShow then resets
 * the shutters and slides the roll button in. A roll animates both dice and, one second later,
 * stores their total in remainingSum. countDeadRows then highlights in each row every open number
 * that belongs to some set of open shutters adding up to that total. Each click subtracts a
 * shutter's number; once neither row can make the remaining sum the roll button returns, and if
 * that happens straight after a roll the round ends and the game resets.
 */
package com.jalnetor.screen.doubleshutter;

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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import util.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ui.Button;

import assets.Assets;

import dialog.ResultDialog;

import z7.Shutter;

public class DoubleShutterScreen extends BaseGameScreen {


    public Group boardGroup;
    public Image dice1, dice2;
    public Label messageLabel;
    public Group overlayGroup;
    public Button rollButton;
    public float rollButtonX;
    public float rollButtonY;
    /**
     * Part of the current dice total not yet covered by closed shutters; setRemainingSum sets it
     * from the roll and closeShutter lowers it on each click.
     */
    public int remainingSum;
    /**
     * Set by gameOver so shutter clicks are ignored during the end-of-round delay; only resetGame
     * clears it.
     */
    public boolean locked;
    public DoubleShutterScreen(MainGame gameScreen) {
        super(gameScreen);
    }
    @Override
    public void onHide() {
    }

    /**
     * Calls reset on all 18 shutters (indices 1 to 9 of both rows; index 0 is never filled), then
     * brings the roll button back.
     */
    private void resetGame() {
        locked = false;
        for (int i = 0; i < 2; i++) {
            for (int j = 1; j <= 9; j++) {
                shutters[i][j].reset();
            }
        }
        showRollButton();
    }

    @Override
    public void onShow() {
        super.onShow();
        resetGame();
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "doubleshutter", 4).show(stage);
    }

    @Override
    public String getBackgroundPath() {
        return "games/doubleshutter/texture/bg_shutthebox.jpg";
    }

    @Override
    public void buildScene() {
        float naturalWidth = game.getWidth();
        float naturalHeight = game.getHeight();

        // 1. TẠO KHUNG CHA
        boardGroup = new Group();
        boardGroup.setSize(1080,1363);
        // With transform off, children draw in stage space without a batch flush; this holds only
        // while the group is not scaled or rotated.
        boardGroup.setTransform(false);
        boardGroup.setPosition(naturalWidth / 2f, naturalHeight / 2f, Align.center);
        stage.addActor(boardGroup);

        // 2. VẼ BÀN (Nền của Board)
        Image board = new Image(Assets.getInstance().getRegion("games/doubleshutter/atlas0/box_dbl.png"));
        board.setTouchable(Touchable.disabled);
        boardGroup.addActor(board);

        // 3. VẼ 2 HÀNG CỬA
        createShutterRow(1, 1333f); // Hàng trên (9→1)
        createShutterRow(0, 1243f); // Hàng dưới (1→9)
        createDiceImages();
        createRollButton();
        createMessageOverlay(naturalWidth, naturalHeight);
    }

    private void createMessageOverlay(float naturalWidth, float naturalHeight) {
        overlayGroup = new Group();
        overlayGroup.setSize(naturalWidth, 200);
        overlayGroup.setTransform(false);
        // The overlay ignores touches, so it never blocks shutter clicks while a message shows.
        overlayGroup.setTouchable(Touchable.disabled);
        overlayGroup.setPosition(naturalWidth / 2f, naturalHeight / 2f, Align.center);
        overlayGroup.setVisible(false);

        // 3 dải nền tối phía sau thông báo
        float[][] rects = {
                {20, 0}, {150, 25}, {20, 180}
        };
        // Each pair is {height, y}: strips 20 high at y 0, 150 high at y 25 and 20 high at y 180
        // fill the 200-high overlay, with 5-pixel gaps between them.
        for (float[] r : rects) {
            Image rect = new Image(Assets.getInstance().getWhitePixel());
            rect.setSize(naturalWidth, r[0]);
            rect.setPosition(0, r[1]);
            rect.setColor(Color.valueOf("000000b2"));
            overlayGroup.addActor(rect);
        }

        messageLabel = new Label("", new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
        messageLabel.setFontScale(2f);
        messageLabel.setAlignment(Align.center);
        overlayGroup.addActor(messageLabel);

        stage.addActor(overlayGroup);
    }

    private void createRollButton() {
        TextureRegion btnTex = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_green3.png");
        rollButton = new Button(btnTex, btnTex.getRegionWidth(), btnTex.getRegionHeight(), () -> rollDice());

        Label btnLabel = new Label(Strings.get("roll"),
                new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
        btnLabel.setFontScale(1.3f);
        btnLabel.pack();
        btnLabel.setPosition(btnTex.getRegionWidth() / 2f, btnTex.getRegionHeight() / 2f, Align.center);
        btnLabel.setTouchable(Touchable.disabled);
        rollButton.addActor(btnLabel);

        // 540 is half the 1080-wide board, so the button is centred on the board's bottom edge;
        // its corner is saved as the slide-in target for showRollButton.
        rollButton.setPosition(540, 0, Align.bottom);
        rollButtonX = rollButton.getX();
        rollButtonY = rollButton.getY();
        boardGroup.addActor(rollButton);
    }

    private void createDiceImages() {
        dice1 = createDiceImage(400f);
        dice2 = createDiceImage(680f);
    }

    /**
     * Puts a die showing face 1 with its centre at the given x and board y 531.5; the centred
     * origin makes any rotation or scaling turn about its middle.
     */
    public final Image createDiceImage(float x){
        Image dice = new Image(Assets.getInstance().getRegion("menu/atlas0/xingau/dice_1.png"));
        dice.setOrigin(Align.center);
        dice.setPosition(x, 531.5f, Align.center);
        dice.setTouchable(Touchable.disabled);
        boardGroup.addActor(dice);
        return dice;
    }

    public final void showRollButton() {
        for (int i = 0; i < 2; i++) {
            for (int j = 1; j <= 9; j++) {
                shutters[i][j].hide();
            }
        }
        rollButton.setVisible(true);
        rollButton.setTouchable(Touchable.enabled);
        // Dropping a slide still in progress keeps two moveTo actions from fighting over the
        // button.
        rollButton.clearActions();
        // A local y of -boardGroup.getY() is the stage's bottom edge, so subtracting the button
        // height starts it fully off-screen before it slides up over 0.6 s.
        rollButton.setPosition(rollButtonX, -boardGroup.getY() - rollButton.getHeight());
        rollButton.addAction(Actions.moveTo(rollButtonX, rollButtonY, 0.6f));

    }

    private void rollDice() {
        // Hiding the button blocks a second roll until showRollButton runs again.
        rollButton.setVisible(false);

        // MathUtils.random(1, 6) includes both ends, so the total runs from 2 to 12.
        int d1 = MathUtils.random(1, 6);
        int d2 = MathUtils.random(1, 6);

        Assets.getInstance().getSound("games/doubleshutter/sound/diceshake.mp3").play();

        animateDice(dice1, d1);
        animateDice(dice2, d2);

        // The one-second delay matches the dice animation (ten 0.1 s frames and a 1 s bounce), so
        // highlights appear as the final faces land.
        boardGroup.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(() -> setRemainingSum(d1 + d2))
        ));
    }
    private void animateDice(Image dice, int target) {
        float x = dice.getX();
        float y = dice.getY();

        // Chuỗi hình lắc xúc xắc, rồi dừng ở mặt kết quả
        ParallelAction shakeRotate = Actions.sequence();
        // Actions.sequence returns a SequenceAction, so these steps run in order: frames
        // dice_ani_1 to dice_ani_10 at 0.1 s each, then the rolled face after 1 s.
        for (int i=1 ; i<=10 ; i++){
            // A fresh final copy is needed because the lambda cannot capture the changing loop
            // variable.
            int f = i;
            shakeRotate.addAction(Actions.run(() -> setTextureFromName(dice, "dice_ani_" + f)));
            shakeRotate.addAction(Actions.delay(0.1f));
        }
        shakeRotate.addAction(Actions.run(() -> setTextureFromName(dice, "dice_" + target)));

        dice.clearActions();
        dice.setPosition(x, y);
        // The first moveTo has no duration, so the die jumps 200 up at once, then bounces back
        // down over 1 s while the frames play alongside.
        dice.addAction(Actions.parallel(
                shakeRotate,
                Actions.sequence(
                        Actions.moveTo(x, y + 200),
                        Actions.moveTo(x, y, 1, Interpolation.bounceOut)
                )
        ));
    }

    /**
     * Builds a new drawable from the dice folder on each call; name is the file name without .png.
     */
    public final void setTextureFromName(Image dice, String name){
        dice.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("menu/atlas0/xingau/" + name + ".png")));
    }

    private void showMessage(String key) {
        messageLabel.setText(Strings.get(key));
        messageLabel.pack();
        // y 100 is the middle of the 150-high strip that spans 25 to 175.
        messageLabel.setPosition(overlayGroup.getWidth() / 2f, 100f, Align.center);
        // Clearing first lets a new message replace one that is still fading.
        overlayGroup.clearActions();
        // Alpha is zeroed before showing so the text never flashes at full opacity; the cycle is
        // 0.8 s in, 1 s hold, 0.4 s out, then hidden.
        overlayGroup.getColor().a = 0f;
        overlayGroup.setVisible(true);
        overlayGroup.addAction(Actions.sequence(
                Actions.alpha(1f, 0.8f),
                Actions.delay(1f),
                Actions.alpha(0f, 0.4f),
                Actions.visible(false)
        ));
    }


    public final void setRemainingSum(int sum){
        remainingSum = sum;
        int deadRows = countDeadRows();
        // Both rows lacking any matching set right after a roll means no move exists, which ends
        // the round; otherwise the highlighted shutters wait for clicks.
        if (deadRows >= 2) {
            Assets.getInstance().getSound("menu/sound/obj/wrong.mp3").play();
            showMessage("game_over");
            gameOver();
        }
    }

    /**
     * For each row, hides every shutter, then highlights only numbers that can still be part of a
     * sum to remainingSum; a row with an empty set counts as dead, so the result is 0, 1 or 2. A
     * remainingSum of 0 gives both rows empty sets.
     */
    public final int countDeadRows() {
        int deadRows = 0;
        for (int i = 0; i < 2; i++) {
            for (int j = 1; j <= 9; j++) {
                shutters[i][j].hide();
            }
            Set<Integer> subset = findSubsetsForSum(i, remainingSum);
            for (int s : subset) {
                shutters[i][s].highlight();
            }
            if (subset.isEmpty()) {
                deadRows++;
            }
        }
        return deadRows;
    }

    public final void closeShutter(int row, int num) {
        if (locked) return;
        remainingSum -= num;
        shutters[row][num].close();

        // The rows run in opposite directions, so lower shutter num sits under upper shutter 10 -
        // num in the same column; closing 3 below calls unlock on 7 above.
        if (row == 0) {
            shutters[1][10 - num].unlock();
        }

        int deadRows = countDeadRows();
        // Reached when the clicks use up the roll (a sum of 0 yields no sets) or when no row can
        // finish it; either way a new roll is offered.
        if (deadRows >= 2) {
            showRollButton();
        }
    }

    private void gameOver(){
        locked = true;
        for (int i = 0; i < 2; i++) {
            for (int j = 1; j <= 9; j++) {
                shutters[i][j].hide();
            }
        }
        rollButton.setVisible(false);
        // The one-second pause lets the game-over message show before the transition runs
        // onRoundFinished and resetGame.
        stage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(()->{
                        runWithTransition(()-> {
                            onRoundFinished();
                            // Resets after onRoundFinished so the next visit starts clean; onShow
                            // also resets.
                            resetGame();
                        });
                })
        ));
    }

    // Tạo 1 hàng cửa
    // row: 0 = hàng dưới (1→9), 1 = hàng trên (9→1)
    public final Shutter[][] shutters = new Shutter[2][10];
    /**
     * Slot i sits at x = 63 + i*106 and y = baseY - 225, so the top row lands at y 1108 and the
     * bottom at 1018. Shutters start untouchable, and a click passes row and number to
     * closeShutter.
     */
    public final void createShutterRow(final int row, float baseY) {
        float localY = baseY - 250 + 25;
        for (int i = 0; i < 9; i++) {
            final int num;
            if (row==0) {
                num = i + 1;
            } else {
                num = 9 - i;
            }

            Shutter shutter = new Shutter("games/doubleshutter/atlas0/", num, row==1);
            shutter.setPosition(63+i*106, localY);
            shutter.load();
            shutter.setTouchable(Touchable.disabled);
            shutter.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    closeShutter(row, num);
                }
            });
            boardGroup.addActor(shutter);
            // Stored by number, not by slot, so shutters[row][num] finds shutter num in either
            // row; index 0 stays null.
            shutters[row][num] = shutter;
        }
    }

    /**
     * Gathers the open numbers in ascending order and returns the union of every set of them that
     * sums to target, not the sets themselves; open {1,2,3,4} with target 5 gives {1,4} and {2,3},
     * so {1,2,3,4}.
     */
    public final Set<Integer> findSubsetsForSum(int row, int target) {
        List<Integer> available = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            if (shutters[row][i].isOpen()) available.add(i);
        }
        HashSet<Integer> valid = new HashSet<>();
        collectSubsets(available, target, 0, new ArrayList<>(), valid);
        return valid;
    }
    /**
     * Depth-first search from index that uses each element at most once; path holds the current
     * choice and gets its last element removed after each branch. A remain of 0 adds path to
     * result, which adds nothing when the starting target is 0, and elements larger than remain
     * are skipped.
     */
    public final void collectSubsets(List<Integer> avail, int remain, int index, List<Integer> path, Set<Integer> result) {
        if (remain == 0) {
            result.addAll(path);
            return;
        }
        int i=index;
        while (i<avail.size()) {
            if (avail.get(i) > remain) {i++;continue;}
            path.add(avail.get(i));
            collectSubsets(avail, remain - avail.get(i), i + 1, path, result);
            path.remove(path.size() - 1);
            i++;
        }
    }

}
