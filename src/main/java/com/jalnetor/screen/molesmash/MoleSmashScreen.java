/*
 * Runs a 60-second two-player game on one rotated board split into two lanes of ten cat buckets,
 * one lane per player. In each lane one bucket at a time is lit and clickable; a click scores for
 * that lane's player, and popNext then lights another random bucket in the same lane. resetRound
 * reshuffles colours, zeroes both scores and starts a countdown on the board. When it runs out,
 * endRound stops input and the lane retries and shows both scores in a dialog whose close callback
 * starts the next round. buildScene must run first, since resetRound uses the lanes, buckets and
 * labels it builds.
 */
package com.jalnetor.screen.molesmash;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import versus.EndRoundDialog;

import display.ScreenMetrics;

import assets.Assets;

import dialog.ResultDialog;

public class MoleSmashScreen extends BaseGameScreen {
    /**
     * Lane-space positions of the ten buckets; both lanes use the same set.
     */
    public static final float[][] holePositions;
    /**
     * One colour name per bucket; resetRound pops one name for each hole, so this array must be at
     * least as long as holePositions.
     */
    public static final String[] colorNames;
    public final Group[] lanes = new Group[2];
    /**
     * Buckets by lane index, each inner array in construction order.
     */
    public final Array<Array<CatBucket>> laneMoles = new Array();
    /**
     * Per lane, the bucket hit last (null at round start); popNext leaves it out so the same cat
     * is not lit twice in a row.
     */
    public final CatBucket[] pendingMoles = new CatBucket[2];
    public Group board;
    public int leftScore;
    public int rightScore;
    public Label leftScoreLabel;
    public Label rightScoreLabel;
    public Label timeLabel;

    public MoleSmashScreen(MainGame game) {
        super(game);
    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        float screenWidth = this.metrics.getWidth();
        float screenHeight = this.metrics.getHeight();
        this.board = new Group();
        this.board.setSize(1824.0F, 1080.0F);
        // Rotating by -90 turns the 1824 x 1080 board upright about its bottom-left corner, which
        // becomes its top-left: the board then spans x from pos.x to pos.x + 1080 and y from pos.y
        // - 1824 to pos.y, so this position centres it. The board stays untouchable until
        // resetRound.
        this.board.setRotation(-90.0F);
        this.board.setPosition((screenWidth - 1080.0F) / 2.0F, (screenHeight + 1824.0F) / 2.0F);
        this.board.setTouchable(Touchable.disabled);
        this.stage.addActor(this.board);
        this.board.addActor(new Image(Assets.getInstance().getRegion("games/molesmash/atlas0/board.png")));

        for(int laneIndex = 0; laneIndex < 2; ++laneIndex) {
            Group lane = new Group();
            lane.setSize(900.0F, 1000.0F);
            // Lanes sit side by side at x 0 and 900 in board space; setTransform(false) draws
            // their children without a per-group matrix, which works because the lane itself is
            // neither rotated nor scaled.
            lane.setX((float)(laneIndex * 900));
            lane.setTransform(false);
            this.board.addActor(lane);
            this.lanes[laneIndex] = lane;
            Array<CatBucket> moles = new Array();

            for (float[] holePosition : holePositions) {
                // The constructor argument is the lane index, which onMoleClicked uses to pick the
                // scoring player.
                CatBucket mole = new CatBucket(laneIndex);
                mole.setPosition(holePosition[0], holePosition[1]);
                lane.addActor(mole);
                moles.add(mole);
            }

            this.laneMoles.add(moles);
        }

        this.createLabels();
    }

    public final void createLabels() {
        // All three labels sit on the board's top strip at y 1025, the time between the two scores
        // at x 742 and 1082.
        this.timeLabel = this.createScoreLabel("60", 0.9F, 912.0F);
        this.leftScoreLabel = this.createScoreLabel("0", 1.5F, 742.0F);
        this.rightScoreLabel = this.createScoreLabel("0", 1.5F, 1082.0F);
    }

    /**
     * Board-space label centred on (x, 1025) in a 200 x 100 box; it takes no touches.
     */
    public final Label createScoreLabel(String text, float fontScale, float x) {
        Label label = new Label(text, new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.valueOf("ff3300ff")));
        label.setFontScale(fontScale);
        label.setAlignment(1);
        label.setSize(200.0F, 100.0F);
        label.setPosition(x, 1025.0F, 1);
        label.setTouchable(Touchable.disabled);
        this.board.addActor(label);
        return label;
    }

    @Override
    public void showHelp() {
        (new ResultDialog(this.metrics.getWidth(), this.metrics.getHeight(), "molesmash", 3)).show(this.stage);
    }

    @Override
    public void onShow() {
        super.onShow();
        this.resetRound();
    }

    /**
     * Starts a round; also the restart path after the end dialog closes.
     */
    private void resetRound() {
        Assets.getInstance().getSound("menu/sound/obj/ready.mp3").play();
        this.leftScore = 0;
        this.rightScore = 0;
        this.updateScoreLabels();

        for(int laneIndex = 0; laneIndex < 2; ++laneIndex) {
            // Clearing lane actions stops any popNext retry left from the previous round.
            this.lanes[laneIndex].clearActions();
            this.pendingMoles[laneIndex] = null;
            // Each lane gets its own shuffle of the ten names, so every lane holds all ten colours
            // in a different layout. Every bucket is set untouchable and unlit, which popNext
            // reads as idle.
            Array<String> colors = new Array(colorNames);
            colors.shuffle();

            for (CatBucket mole : this.laneMoles.get(laneIndex)) {
                mole.setTouchable(Touchable.disabled);
                mole.setColor(colors.pop());
            }
        }

        this.board.setTouchable(Touchable.enabled);
        this.board.clearActions();
        // Countdown shown as whole seconds rounded up and clamped at 0; at 0 it ends the round and
        // returns true so it is removed.
        this.board.addAction(new Action() {
            public float timeLeft = 60.0F;

            @Override
            public boolean act(float delta) {
                this.timeLeft -= delta;
                MoleSmashScreen.getTimeLabel(MoleSmashScreen.this).setText(String.valueOf(Math.max(0, (int)Math.ceil((double)this.timeLeft))));
                if (this.timeLeft <= 0.0F) {
                    MoleSmashScreen.callEndRound(MoleSmashScreen.this);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Each lane lights its first cat one second after the start.
        this.board.addAction(Actions.sequence(Actions.delay(1.0F), Actions.run(new Runnable() {
            @Override
            public void run() {
                MoleSmashScreen.callPopNext(MoleSmashScreen.this, 0);
                MoleSmashScreen.callPopNext(MoleSmashScreen.this, 1);
            }
        })));
    }

    public final void updateScoreLabels() {
        this.leftScoreLabel.setText(String.valueOf(this.leftScore));
        this.rightScoreLabel.setText(String.valueOf(this.rightScore));
    }

    /**
     * Lights one random idle bucket in the lane. Touchable serves as the lit flag: enabled means
     * lit and clickable. With the last-hit bucket left out and at most one lit, nine of the ten
     * are candidates. If none is idle, it tries again one second later.
     */
    public final void popNext(final int laneIndex) {
        Array<CatBucket> moles = new Array(this.laneMoles.get(laneIndex));
        moles.shuffle();
        // leave out the cat that was hit last in this lane
        moles.removeValue(this.pendingMoles[laneIndex], true);

        for (CatBucket mole : moles) {
            if(!mole.isTouchable()) {
                mole.setLit(true);
                mole.setTouchable(Touchable.enabled);
                return;
            }
        }

        // Retries run on the lane, so endRound and resetRound can cancel them lane by lane.
        this.lanes[laneIndex].addAction(Actions.sequence(Actions.delay(1.0F), Actions.run(new Runnable() {
            @Override
            public void run() {
                MoleSmashScreen.callPopNext(MoleSmashScreen.this, laneIndex);
            }
        })));
    }

    /**
     * Only a lit bucket can be clicked, since unlit ones are untouchable. The bucket is switched
     * off and recorded before popNext runs, so a different one is lit next; for example a hit in
     * lane 1 adds one to rightScore.
     */
    public final void onMoleClicked(CatBucket mole) {
        Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
        if(mole.index == 0) {
            ++this.leftScore;
        } else {
            ++this.rightScore;
        }

        this.updateScoreLabels();
        mole.setLit(false);
        mole.setTouchable(Touchable.disabled);
        this.pendingMoles[mole.index] = mole;
        this.popNext(mole.index);
    }

    private void endRound() {
        // Disabling the board stops clicks on every bucket; the countdown removes itself by
        // returning true, and the lane retries are cleared here.
        this.board.setTouchable(Touchable.disabled);
        this.lanes[0].clearActions();
        this.lanes[1].clearActions();
        this.onGameOver();
        // The dialog appears one second after time runs out. Its close callback restarts through
        // onRoundFinished and then resetRound.
        this.stage.addAction(Actions.sequence(Actions.delay(1.0F), Actions.run(new Runnable() {
            @Override
            public void run() {
                (new EndRoundDialog(MoleSmashScreen.getScreenInfo(MoleSmashScreen.this).getWidth(),
                        MoleSmashScreen.getScreenInfoAlt(MoleSmashScreen.this).getHeight(),
                        MoleSmashScreen.getGame(MoleSmashScreen.this), MoleSmashScreen.getLeftScore(MoleSmashScreen.this),
                        MoleSmashScreen.getRightScore(MoleSmashScreen.this), new Runnable() {
                    @Override
                    public void run() {
                        MoleSmashScreen.invokePrepareRestart(MoleSmashScreen.this);
                        MoleSmashScreen.callResetRound(MoleSmashScreen.this);
                    }
                })).show(MoleSmashScreen.getStage(MoleSmashScreen.this));
            }
        })));
    }

    @Override
    public void onDispose() {}

    static {
        holePositions = new float[][]{{130, 683}, {133, 455}, {136, 214}, {363, 778}, {363, 569}, {366, 334}, {362, 118}, {598, 678}, {588, 425}, {581, 197}};
        colorNames = new String[]{"blue", "blue", "red", "red", "green", "green", "pink", "yellow", "purple", "orange"};
    }

    /**
     * A bucket with a cat on top; index is the lane it belongs to. It starts untouchable and takes
     * clicks only once popNext lights it.
     */
    public class CatBucket extends Group {
        public final int index;
        public final Image catImage;
        public String colorName;

        public CatBucket(int index) {
            this.index = index;
            this.setSize(168.0F, 149.0F);
            this.setOrigin(1);
            this.addActor(new Image(Assets.getInstance().getRegion("games/molesmash/atlas0/buc.png")));
            this.catImage = new Image(Assets.getInstance().getRegion("games/molesmash/atlas0/cat_blue.png"));
            // Align bottom at (84, -30): centred on the 168-wide bucket, with the cat's bottom
            // edge 30 below the bucket's.
            this.catImage.setPosition(84.0F, -30.0F, 4);
            this.catImage.setTouchable(Touchable.disabled);
            this.addActor(this.catImage);
            this.setTouchable(Touchable.disabled);
            this.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Hands the click to the screen, which scores for this bucket's lane.
                    MoleSmashScreen.callOnMoleClicked(MoleSmashScreen.this, CatBucket.this);
                }
            });
        }

        /**
         * Overload taking a colour name rather than a Color: it stores the name and shows the
         * unlit cat, since setLit builds the region name from it.
         */
        public void setColor(String colorName) {
            this.colorName = colorName;
            this.setLit(false);
        }

        /**
         * Swaps the region on the cat's drawable; with colorName "red" it uses cat_red_light.png
         * when lit and cat_red.png when not, so colorName must be set first.
         */
        public void setLit(boolean lit) {
            ((TextureRegionDrawable)this.catImage.getDrawable()).setRegion(Assets.getInstance().getRegion("games/molesmash/atlas0/cat_" + this.colorName + (lit ? "_light" : "") + ".png"));
        }
    }
    // static accessors for the screen's private state
    public static Label getTimeLabel(MoleSmashScreen screen) {return screen.timeLabel;}
    public static void callEndRound(MoleSmashScreen screen) {screen.endRound();}
    public static void invokePrepareRestart(MoleSmashScreen screen) {screen.onRoundFinished();}
    public static void callResetRound(MoleSmashScreen screen) {screen.resetRound();}
    public static void callPopNext(MoleSmashScreen screen, int laneIndex) {screen.popNext(laneIndex);}
    public static void callOnMoleClicked(MoleSmashScreen screen, MoleSmashScreen.CatBucket mole) {screen.onMoleClicked(mole);}
    public static Stage getStage(MoleSmashScreen screen) {return screen.stage;}
    public static ScreenMetrics getScreenInfo(MoleSmashScreen screen) {return screen.metrics;}
    public static ScreenMetrics getScreenInfoAlt(MoleSmashScreen screen) {return screen.metrics;}
    public static MainGame getGame(MoleSmashScreen screen) {return screen.game;}
    public static int getLeftScore(MoleSmashScreen screen) {return screen.leftScore;}
    public static int getRightScore(MoleSmashScreen screen) {return screen.rightScore;}
}
