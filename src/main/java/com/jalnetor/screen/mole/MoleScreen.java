/*
 * Runs a 60-second single-player whack-a-mole round on a board group that holds a machine image,
 * two counter labels and seven Mole actors. buildScene must run before onShow, because resetGame
 * uses the labels and moles it creates. Each round, resetGame puts three kinds of action on the
 * board: a countdown that ends the round, six steps that shorten popDelay, and a self-rescheduling
 * pop chain that starts one random idle mole per tick. endRound clears those actions, blocks input
 * and shows the score, and closing that display starts the next round.
 */
package com.jalnetor.screen.mole;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import com.jalnetor.screen.molesmash.Mole;

import ui.ShakeAction;

import assets.Assets;

import dialog.ResultDialog;

public class MoleScreen extends BaseGameScreen {
    /**
     * Board-space centres of the seven holes, indexed by hole number; the index is also passed to
     * each Mole.
     */
    public static final float[][] holePositions = new float[][]{
            { 227.0F, 599.0F }, { 583.0F, 600.0F }, { 123.0F, 759.0F }, { 406.0F, 738.0F },
            { 724.0F, 746.0F }, { 273.0F, 889.0F }, { 560.0F, 890.0F }
    };
    /**
     * Order in which moles are added to the board, which is also their draw order: it runs roughly
     * from the highest hole (y 890) to the lowest (y 599), so moles in lower holes are drawn over
     * those in higher ones.
     */
    public static final int[] holeOrder = new int[]{ 6, 5, 4, 3, 2, 0, 1 };

    public final Array<Mole> moles = new Array<>();
    public Group board;
    public ShapeRenderer shapeRenderer;
    public Label scoreLabel;
    public Label timeLabel;
    public int score;
    /**
     * Seconds between pops; starts at 1.0 and drops by 0.1 at 5, 10, ... 30 s, so it is about 0.4
     * for the last 30 s.
     */
    public float popDelay;
    /**
     * Set by endRound and checked by the pop chain, so a pop that fires after the round has ended
     * neither starts a mole nor reschedules.
     */
    public boolean finished;

    public MoleScreen(MainGame game) {
        super(game);
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public String getBackgroundPath() {
        return "games/mole/texture/bg.jpg";
    }

    @Override
    public void buildScene() {
        this.shapeRenderer = new ShapeRenderer();
        this.board = new Group();
        this.board.setSize(1078.0F, 1830.0F);
        // Align center: the 1078 x 1830 board is centred on the screen.
        this.board.setPosition(this.metrics.getWidth() / 2.0F, this.metrics.getHeight() / 2.0F, 1);
        this.stage.addActor(this.board);
        Image boardImage = new Image(Assets.getInstance().getRegion("games/mole/atlas0/machine.png"));
        boardImage.setTouchable(Touchable.disabled);
        this.board.addActor(boardImage);
        // Both counters use the same score plate centred at x 539, the board's middle; the time
        // plate sits higher and is drawn at 0.7 scale.
        this.scoreLabel = this.createScoreLabel(1330.0F, 1.0F);
        this.timeLabel = this.createScoreLabel(1500.0F, 0.7F);

        for (int holeIndex : holeOrder) {
            float[] position = holePositions[holeIndex];
            // Each Mole gets this screen, the atlas prefix, its hole number, the hole centre and
            // the shared ShapeRenderer, which onDispose frees.
            Mole mole = new Mole(this, "games/mole/atlas0/", holeIndex, position[0], position[1], this.shapeRenderer);
            this.board.addActor(mole);
            this.moles.add(mole);
        }
    }

    @Override
    public void showHelp() {
        (new ResultDialog(this.metrics.getWidth(), this.metrics.getHeight(), "mole", 3)).show(this.stage);
    }

    @Override
    public void onShow() {
        super.onShow();
        this.resetGame();
    }

    @Override
    public void render(float delta) {
        // clear the stencil buffer before drawing
        com.badlogic.gdx.Gdx.gl.glClear(1024);
        super.render(delta);
    }

    /**
     * Starts a round, both on show and from the end-of-round callback, so it must undo all that
     * endRound changed: the flag, board input, board actions and mole state.
     */
    private void resetGame() {
        this.finished = false;
        this.score = 0;
        this.popDelay = 1.0F;
        this.scoreLabel.setText("0");
        this.timeLabel.setText("60s");
        Assets.getInstance().getSound("menu/sound/obj/ready.mp3").play();
        // Clearing first drops any countdown, delay step or pop chain from a previous round so
        // none of them runs twice.
        this.board.clearActions();
        this.board.setPosition(this.metrics.getWidth() / 2.0F, this.metrics.getHeight() / 2.0F, 1);
        this.board.setTouchable(Touchable.enabled);

        for (Mole mole : this.moles) {
            mole.reset();
        }

        // Countdown: the label shows whole seconds rounded up and clamped at 0 (59.2 left shows
        // "60s", -0.1 shows "0s"); at 0 it calls endRound and returns true so the action is
        // removed.
        this.board.addAction(new Action() {
            public float timeLeft = 60.0F;

            @Override
            public boolean act(float delta) {
                this.timeLeft -= delta;
                timeLabel.setText(Math.max(0, (int)Math.ceil((double)this.timeLeft)) + "s");
                if(this.timeLeft > 0.0F) {
                    return false;
                } else {
                    endRound();
                    return true;
                }
            }
        });

        // Six one-shot steps at 5, 10, ... 30 s; each cuts popDelay by 0.1, and only pops queued
        // after a step use the shorter delay.
        for (int i = 1; i <= 6; ++i) {
            this.board.addAction(Actions.sequence(Actions.delay((float)(i * 5)), Actions.run(new Runnable() {
                @Override
                public void run() {
                    reducePopDelay(MoleScreen.this, 0.1F);
                }
            })));
        }

        // The first pop comes popDelay, 1 s, after the start.
        this.schedulePop();
    }

    /**
     * Clearing the board's actions stops the countdown, the remaining delay steps and the queued
     * pop. The board is then made untouchable so no mole can be hit while the score waits one
     * second on the stage, whose actions the clear leaves alone.
     */
    private void endRound() {
        this.finished = true;
        this.board.clearActions();
        this.board.setTouchable(Touchable.disabled);
        this.stage.addAction(Actions.sequence(Actions.delay(1.0F), Actions.run(new Runnable() {
            @Override
            public void run() {
                showScore(score, new Runnable() {
                    @Override
                    public void run() {
                        // The restart runs onRoundFinished before resetGame, so the base screen is
                        // set up before the new timer starts.
                        onRoundFinished();
                        resetGame();
                    }
                });
            }
        })));
    }

    /**
     * Queues one pop after the current popDelay; each run starts a mole and queues the next, so
     * the delay is read again on every tick.
     */
    public final void schedulePop() {
        this.board.addAction(Actions.sequence(Actions.delay(this.popDelay), Actions.run(new Runnable() {
            @Override
            public void run() {
                if(!finished) {
                    startIdleMole();
                    schedulePop();
                }
            }
        })));
    }

    /**
     * Shuffles a copy so the moles list keeps its order, then starts the first ready mole; if none
     * is ready, this tick passes with no pop.
     */
    private void startIdleMole() {
        Array<Mole> shuffled = new Array<>(this.moles);
        shuffled.shuffle();

        for (Mole mole : shuffled) {
            if(mole.isReady()) {
                mole.start();
                break;
            }
        }

    }

    /**
     * Pre-increments, so the label shows the new score.
     */
    public void addScore() {
        this.scoreLabel.setText(String.valueOf(++this.score));
    }

    public void playHitEffect() {
        // random(1, 3) includes both ends, picking one of three hit sounds; the shake is applied
        // to the whole board.
        Assets.getInstance().getSound("games/mole/sound/ev_hit_" + MathUtils.random(1, 3) + ".mp3").play();
        this.board.addAction(new ShakeAction(0.3F));
    }

    /**
     * Builds a score plate on the board and returns the label inside it. The group scales about
     * its centre and is placed by its top edge at (539, y); the label fills the group and is
     * centred in it, so plate and text both take the group's scale.
     */
    public final Label createScoreLabel(float y, float scale) {
        Group group = new Group();
        Image scoreTex = new Image(Assets.getInstance().getRegion("games/mole/atlas0/scorex.png"));
        group.setSize(scoreTex.getWidth(), scoreTex.getHeight());
        group.setOrigin(1);
        group.setScale(scale);
        group.setPosition(539.0F, y, 2);
        group.setTouchable(Touchable.disabled);
        group.addActor(scoreTex);
        this.board.addActor(group);
        Label scoreLabel = new Label("", new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.valueOf("ff3300ff")));
        scoreLabel.setFontScale(1.5F);
        scoreLabel.setAlignment(1);
        scoreLabel.setSize(group.getWidth(), group.getHeight());
        scoreLabel.setPosition(group.getWidth() / 2.0F, group.getHeight() / 2.0F, 1);
        group.addActor(scoreLabel);
        return scoreLabel;
    }

    @Override
    public void onDispose() {
        // Frees the renderer shared by all moles.
        this.shapeRenderer.dispose();
    }

    // static accessors for the screen's private state
    public static Label getTimeLabel(MoleScreen screen) {return screen.timeLabel;}
    public static void callOnTimeUp(MoleScreen screen) {screen.endRound();}
    public static float reducePopDelay(MoleScreen screen, float amount) {return screen.popDelay -= amount;}
    public static boolean isFinished(MoleScreen screen) {return screen.finished;}
    public static void callStartIdleMole(MoleScreen screen) {screen.startIdleMole();}
    public static void callSchedulePop(MoleScreen screen) {screen.schedulePop();}
    public static int getScore(MoleScreen screen) {return screen.score;}
    public static void invokePrepareRestart(MoleScreen screen) {screen.onRoundFinished();}
    public static void callResetGame(MoleScreen screen) {screen.resetGame();}
    public static void invokeShowEndDialog(MoleScreen screen, int score, Runnable onClose) {screen.showScore(score, onClose);}
}
