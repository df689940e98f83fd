/*
 * Runs a dice-and-tiles round in which a hippo head is fed with board tiles. buildScene creates
 * the root group, head, a board of twelve tiles, the die and the roll button, and onShow then
 * calls resetRound, which shuffles tile values and sets a move budget. A roll maps the die face
 * through stepMap to a tile value and highlights matching unused tiles. A chosen tile is lifted
 * and flown to the head, which sets pendingSteps, and each head tap spends one pending step and
 * one move. When movesLeft reaches zero the head plays a finish animation and a new round starts;
 * otherwise spending all pending steps brings back the roll button.
 */
package com.jalnetor.screen.hippo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import board.GobbletLogic;

import util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import assets.Assets;

import dialog.ResultDialog;

import ui.Button;

public class HippoScreen extends BaseGameScreen {

    // --- 12개 위치의 좌표와 수치 ---
    public static final float[] tileX = {317, 478, 647, 454, 368, 525, 816, 700, 871, 168, 217, 290};
    /**
     * tileX and tileY give the twelve tile positions in rootGroup coordinates, matched by index
     * and passed to the GobbletLogic constructor.
     */
    public static final float[] tileY = {60, 54, 65, -155, -56, -57, 27, -65, -99, 51, -50, -159};
    /**
     * Each value 0 to 3 appears three times; resetRound shuffles this multiset over the twelve
     * tiles, so which value sits where changes but not how many tiles share a value.
     */
    public static final int[] tileValues = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};

    // 주사위 1~6 눈에 대응하는 타일 값 (-1: 모든 타일, -2: 다시 굴리기)
    public static final int[] stepMap = {-1, 2, 3, -2, 0, 1};

    public Image thanImage, headImage, handImage;
    public Group rootGroup, boardGroup;

    public Image diceImage;
    public Button rollButton;

    /**
     * Move budget for the round, decremented by every head tap; reaching zero or below ends the
     * round in checkRoundEnd.
     */
    public int movesLeft;
    /**
     * Taps still owed for the tile just delivered to the head; the head stays touchable only while
     * this is positive.
     */
    public int pendingSteps;

    /**
     * Guards playFinishAnimation so the finish sequence starts once per round; resetRound clears
     * it.
     */
    public boolean finished;

    /**
     * Filled by createBoard in index order, so tiles[i] sits at tileX[i], tileY[i].
     */
    public final GobbletLogic[] tiles = new GobbletLogic[12];

    public HippoScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "games/hippo/texture/bg.jpg";
    }

    @Override
    public void buildScene() {
        rootGroup = new Group();
        // Same size as boardGroup, so tile and head coordinates share one frame.
        rootGroup.setSize(1149f, 829f);
        rootGroup.setTransform(false);
        // Alignment 1 is center, so the group's middle sits at the screen's middle.
        rootGroup.setPosition(game.getWidth() / 2f, game.getHeight() / 2f, 1);
        stage.addActor(rootGroup);

        thanImage = new Image(Assets.getInstance().getRegion("games/hippo/atlas0/than.png"));
        // Alignment 4 is bottom, so the 1.3 horizontal stretch in onHeadTapped widens the image
        // around its bottom edge.
        thanImage.setOrigin(4);
        thanImage.setTouchable(Touchable.disabled);
        rootGroup.addActor(thanImage);

        // These helpers must run before resetRound, which reads headImage, tiles, handImage and
        // rollButton.
        createHeadImage();
        createBoard();
        createDiceImage();
        createRollButton();

        // --- 손가락 가이드 생성 ---
        handImage = new Image(Assets.getInstance().getRegion("menu/atlas0/hand.png"));
        // Hidden until a tile reaches the head; the forever loop below keeps running while hidden,
        // sliding 100 units right and back every 0.8 seconds.
        handImage.setTouchable(Touchable.disabled);
        handImage.setPosition(605f, 763f);
        handImage.setVisible(false);
        
        // 가이드 왼쪽-오른쪽 이동 애니메이션
        handImage.addAction(Actions.forever(Actions.sequence(
            Actions.moveTo(705f, 763f, 0.4f, Interpolation.linear),
            Actions.moveTo(605f, 763f, 0.4f, Interpolation.linear)
        )));
        rootGroup.addActor(handImage);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Every showing starts a fresh round with reshuffled tile values.
        resetRound();
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "hippo", 3).show(stage);
    }

    @Override
    public void onHide() {}

    public final void createHeadImage() {
        headImage = new Image(Assets.getInstance().getRegion("games/hippo/atlas0/head2.png"));
        headImage.setSize(678f, 635f);
        headImage.setOrigin(4);
        // Centers the head horizontally on the top edge of the 829-high root group.
        headImage.setPosition(574.5f, 829f, 1);
        // Starts untouchable; moveTileToHead enables it once a tile has landed, so taps before
        // then never reach onHeadTapped.
        headImage.setTouchable(Touchable.disabled);

        headImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float xx, float yy) {
                onHeadTapped();
            }
        });

        rootGroup.addActor(headImage);
    }

    public final void createBoard() {
        boardGroup = new Group();
        boardGroup.setSize(1149f, 829f);
        boardGroup.setTransform(false);
        // childrenOnly lets the tiles receive clicks while the group's empty area does not;
        // playFinishAnimation disables it and onHeadShown restores it.
        boardGroup.setTouchable(Touchable.childrenOnly);
        rootGroup.addActor(boardGroup);

        for (int i = 0; i < 12; i++) {
            // The final local lets each anonymous listener select its own tile.
            final GobbletLogic tile = new GobbletLogic("games/hippo/atlas0/", tileX[i], tileY[i]);
            tile.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float xx, float yy) {
                    selectTile(tile);
                }
            });
            boardGroup.addActor(tile);
            tiles[i] = tile;
        }
    }

    private void createDiceImage() {
        diceImage = new Image(Assets.getInstance().getRegion("games/hippo/atlas0/dice/xdice_1.png"));
        diceImage.setSize(150f, 150f);
        diceImage.setOrigin(1);
        diceImage.setScale(1.3f);
        diceImage.setTouchable(Touchable.disabled);
        // Alignment 4 is bottom, so the die's bottom edge is placed at y = -300.
        diceImage.setPosition(574.5f, -300f, 4);
        rootGroup.addActor(diceImage);
    }

    private void createRollButton() {
        TextureRegion btnRegion = Assets.getInstance().getRegion("menu/atlas0/ui/btn/btn_green1.png");
        rollButton = new Button(btnRegion, btnRegion.getRegionWidth(), btnRegion.getRegionHeight(), new Runnable() {
            @Override
            public void run() {
                onRollButtonClicked();
            }
        });
        Label.LabelStyle ls = new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE);
        Label label = new Label(Strings.get("roll"), ls);
        label.setFontScale(1.3f);
        label.pack();
        label.setPosition(btnRegion.getRegionWidth() / 2f, btnRegion.getRegionHeight() / 2f, 1);
        label.setTouchable(Touchable.disabled);
        rollButton.addActor(label);
        rollButton.setBaseScale(0.8f);
        rollButton.setPosition(574.5f, -100f, 4);
        rollButton.setVisible(false);
        rootGroup.addActor(rollButton);
    }

    private void onRollButtonClicked() {
        // Hiding the button first prevents a second roll while this one animates.
        rollButton.setVisible(false);
        final int finalValue = MathUtils.random(1, 6);
        Assets.getInstance().getSound("menu/sound/obj/diceshake.mp3").play();
        float ox = diceImage.getX(), oy = diceImage.getY();
        // Actions.sequence returns a SequenceAction, a subclass of ParallelAction, so the steps
        // added below still run one after another.
        ParallelAction roll = Actions.sequence();
        // With 10 to 12 frames of 0.1 seconds, the flicker lasts 1.0 to 1.2 seconds, close to the
        // 1-second bounce below.
        int shakeCount = MathUtils.random(10, 12);
        for (int i = 0; i < shakeCount; i++) {
            roll.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    setDiceTexture("xdice_ani_" + MathUtils.random(1, 8));
                }
            }));
            roll.addAction(Actions.delay(0.1f));
        }
        roll.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                setDiceTexture("xdice_" + finalValue);
                // The result is applied only after the flicker ends, so highlights or the roll
                // button appear once the die shows its final face.
                moveByDice(finalValue);
            }
        }));
        // Removing old actions keeps an earlier roll from running alongside this one.
        diceImage.clearActions();
        diceImage.setPosition(ox, oy);
        // The untimed moveTo jumps the die 200 units up at once; the second drops it back over one
        // second with a bounce while the flicker runs in parallel.
        diceImage.addAction(Actions.parallel(roll,
            Actions.sequence(Actions.moveTo(ox, 200 + oy), Actions.moveTo(ox, oy, 1.0f, Interpolation.bounceOut))));
    }

    /**
     * 주사위 결과에 따라 고를 수 있는 타일을 표시한다.
     */
    private void moveByDice(int diceValue) {
        // stepMap is indexed by face minus one: face 1 gives -1 (every unused tile), face 4 gives
        // -2 (roll again), and faces 2, 3, 5, 6 give tile values 2, 3, 0, 1.
        int step = stepMap[diceValue - 1];
        if (step == -2) {
            // 다시 주사위
            showRollButton();
            return;
        }
        highlightTiles(step);
    }

    private void setDiceTexture(String name) {
        diceImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/hippo/atlas0/dice/" + name + ".png")));
    }

    public final void highlightTiles(int targetValue) {
        boolean anyHighlighted = false;
        for (GobbletLogic tile : tiles) {
            // targetValue == -1이거나 타일 값이 일치할 때 (0 포함)
            if (!tile.isUsed() && (targetValue == -1 || tile.getType() == targetValue)) {
                anyHighlighted = true;
                tile.setHighlighted(true);
            }
        }
        // If no unused tile matches, for example a 2 rolled after all three value-2 tiles were
        // used, the player simply rolls again.
        if (!anyHighlighted) {
            showRollButton();
        }
    }

    public final void showRollButton() {
        rollButton.setVisible(true);
    }

    public final void clearHighlights() {
        for (GobbletLogic tile : tiles)
            tile.setHighlighted(false);
    }

    private void resetRound() {
        finished = false;
        pendingSteps = 0;
        // Cancels a finish animation that may still be scaling or shaking the head.
        headImage.clearActions();
        headImage.setScale(1f);
        headImage.setTouchable(Touchable.disabled);
        setHeadTexture("head2");
        handImage.setVisible(false);

        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            values.add(tileValues[i]);
        }
        // Shuffling the values rather than the tiles keeps positions fixed while reassigning
        // values.
        Collections.shuffle(values);
        movesLeft = 0;
        for (int i = 0; i < 12; i++) {
            tiles[i].setType(values.get(i));
            // The budget starts as the sum of the counts the tiles report after their types are
            // set.
            movesLeft += tiles[i].getCount();
        }

        // Subtracting 5 to 10 ends the round before every count is spent; with a total of 24 and a
        // draw of 7, the round ends after 17 taps.
        movesLeft -= MathUtils.random(5, 10);

        showRollButton();
    }

    public final void selectTile(final GobbletLogic tile) {
        // Highlights are cleared before the flight so no other tile stays marked.
        clearHighlights();
        // Raises the tile above its siblings so it draws over the other tiles while flying.
        tile.toFront();
        tile.lift(new Runnable() {
            @Override
            public void run() {
                moveTileToHead(tile);
            }
        });
    }

    public final void setHeadTexture(String name) {
        headImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/hippo/atlas0/" + name + ".png")));
        headImage.setSize(678f, 635f);
    }

    public final void moveTileToHead(final GobbletLogic tile) {
        setHeadTexture("head1");
        tile.flyTo(575f, 767f, new Runnable() {
            @Override
            public void run() {
                // The landed tile's count sets how many taps the head now expects.
                pendingSteps = tile.getCount();
                setHeadTexture("head2");
                headImage.setTouchable(Touchable.enabled);
                handImage.setVisible(true);
                Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
            }
        });
    }

    public final void checkRoundEnd() {
        // movesLeft is checked first, so the round can end even while pending steps remain.
        if (movesLeft <= 0) {
            playFinishAnimation();
        } else if (pendingSteps <= 0) {
            headImage.setTouchable(Touchable.disabled);
            handImage.setVisible(false);
            showRollButton();
        }
    }

    public final void onHeadTapped() {
        movesLeft--;
        pendingSteps--;
        // Disabling at zero stops extra taps during the 0.2 seconds before checkRoundEnd runs.
        headImage.setTouchable(pendingSteps > 0 ? Touchable.enabled : Touchable.disabled);
        Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
        // Clearing keeps rapid taps from stacking squash animations; a cleared sequence's
        // checkRoundEnd call is dropped, but the one queued by this tap still runs.
        headImage.clearActions();
        headImage.addAction(Actions.sequence(
            Actions.scaleTo(1f, 0.5f, 0.1f), 
            Actions.scaleTo(1f, 1f, 0.1f), 
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    checkRoundEnd();
                }
            })));
        
        // Stretches the body to 1.3 times its width for 0.1 seconds and back, in step with the
        // head squash.
        thanImage.clearActions();
        thanImage.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
    }

    public final void playFinishAnimation() {
        // Only the first call per round proceeds.
        if (finished)
            return;
        finished = true;
        boardGroup.setTouchable(Touchable.disabled);
        headImage.setTouchable(Touchable.disabled);
        handImage.setVisible(false);

        // The rest position is captured so the shake can jitter around it and restore it exactly.
        final float sx = headImage.getX();
        final float sy = headImage.getY();
        headImage.clearActions();
        headImage.addAction(Actions.sequence(
            Actions.parallel(
                new TemporalAction(1f) {
                    @Override
                    public void update(float percent) {
                        // Each frame for one second moves the head up to 3 units from the rest
                        // point on each axis.
                        headImage.setPosition(sx + MathUtils.random(-3f, 3f), sy + MathUtils.random(-3f, 3f));
                    }

                    // end restores the rest position so the jitter leaves no offset.
                    @Override
                    public void end() {
                        headImage.setPosition(sx, sy);
                    }
                },
                Actions.scaleTo(1.3f, 1.3f, 1f, Interpolation.linear)),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The texture swap resets the size to 678 by 635 but keeps the 1.3 scale until
                    // resetRound sets it back to 1.
                    setHeadTexture("head1");
                    onHeadShown();
                }
            })));
    }

    // 잠시 후 완료 연출을 보여주고 새 라운드를 시작한다
    private void onHeadShown() {
        // The delay runs on the stage, not the head, so resetRound's clearActions on the head
        // cannot cancel it.
        stage.addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // onRoundFinished runs before the board is re-enabled and the round is reset.
                runWithTransition(new Runnable() {
                    @Override
                    public void run() {
                        onRoundFinished();
                        boardGroup.setTouchable(Touchable.childrenOnly);
                        resetRound();
                    }
                });
            }
        })));
    }
}
