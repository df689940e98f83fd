/*
 * Builds the golf-ball variant of the skill-ball board: a board image placed in the field with
 * three static wall loops, plus a rotating spinner group that holds every goal. Wall and spinner
 * physics shapes are offset by the board's bottom-left corner, which is read after the board is
 * positioned, and the spinner offset needs addSpinner to have run first.
 */
package com.jalnetor.screen.golfball;

import config.GolfBallConfig;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.skillball.SkillBallScreen;

import assets.Assets;

import dialog.ResultDialog;

/**
 * 高尔夫球游戏。
 * 继承 SkillBallScreen，覆写板面构建和旋转器。
 */
public class GolfBallScreen extends SkillBallScreen {

    // ── 旋转相关字段 ───────────────────────────────────────────────────────────

    /** 旋转器 Group：容纳 spin_part 图片和其上的入洞点 */
    public Group spinner;

    public GolfBallScreen(MainGame mainGame) {
        super(mainGame);
    }

    // ── 配置方法 ──────────────────────────────────────────────────────────────

    @Override
    public String getAssetPrefix() {
        return "games/golfball/atlas0/";
    }

    @Override
    public Group getBallLayer(GoalZone goal) {
        // Balls for every goal are added to the rotating group, so they turn with the spinner.
        return spinner; // 所有入洞点都在 spinner 上
    }

    @Override
    public boolean isBallLocked() {
        return true;
    }

    @Override
    public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "golfball", 3).show(stage);
    }

    @Override
    public void buildBoard() {
        Image boardImg = new Image(Assets.getInstance().getRegion(getAssetPrefix() + "board.png"));
        float boardW = boardImg.getWidth();
        float boardH = boardImg.getHeight();

        boardGroup = new Group();
        boardGroup.setSize(boardW, boardH);
        // With transform off, the group's children are drawn without the group's own rotation or
        // scale being applied.
        boardGroup.setTransform(false);
        boardGroup.setTouchable(Touchable.disabled);
        // The top edge of the board is centred at x = 540 and placed at y = 3810 in the field.
        boardGroup.setPosition(540, 3810, Align.top);
        field.addActor(boardGroup);

        // 添加背景图（底层）
        boardImg.setTouchable(Touchable.disabled);
        boardGroup.addActor(boardImg);

        // 棋盘左下角坐标，作为物理形状的偏移
        float boardX = boardGroup.getX();
        // Read after setPosition, so these are the bottom-left corner of the board in field
        // coordinates.
        float boardY = boardGroup.getY();

        // ── 三面墙 ───────────────────────────────────────────────────────────
        createLoopFixture(physicsWorld.createBody(new BodyDef()), GolfBallConfig.LEFT_WALL,  boardX, boardY);
        createLoopFixture(physicsWorld.createBody(new BodyDef()), GolfBallConfig.RIGHT_WALL, boardX, boardY);
        createLoopFixture(physicsWorld.createBody(new BodyDef()), GolfBallConfig.TOP_WALL,   boardX, boardY);

        // ── 旋转器（spinner）─────────────────────────────────────────────────
        addSpinner();
        // A default BodyDef makes a static body; the chain is offset by the spinner's resting
        // position on the board.
        createChainFixture(physicsWorld.createBody(new BodyDef()), GolfBallConfig.SPINNER_CHAIN, boardX + spinner.getX(), boardY + spinner.getY(), false);
    }

    /** 创建旋转器及其上的入洞点 */
    public final void addSpinner(){
        spinner = new Group();
        spinner.setSize(700, 700);
        spinner.setOrigin(Align.center); // 旋转基准点 = spinner 中心
        spinner.setTouchable(Touchable.disabled);
        // The spinner is centred horizontally, with its top edge 220 units below the top of the
        // board.
        spinner.setPosition(boardGroup.getWidth()/2, boardGroup.getHeight() - 220, Align.top);
        boardGroup.addActor(spinner);

        Image spinPart = new Image(Assets.getInstance().getRegion(getAssetPrefix() + "spin_part.png"));
        spinPart.setTouchable(Touchable.disabled);
        spinner.addActor(spinPart);

        // Spinner 持续旋转动作（3 秒转一圈）
        spinner.addAction(Actions.forever(Actions.sequence(
                Actions.rotateTo(360, 3f, Interpolation.linear),
                Actions.rotateTo(0)
        )));

        // Each entry is {x, y, n}, with the third value cast to int and passed first to addGoal;
        // positions are local to the spinner, so the goals rotate with it.
        for (float[] goal : GolfBallConfig.GOAL_POSITIONS) {
            addGoal(spinner, (int) goal[2], goal[0], goal[1]);
        }
    }
}
