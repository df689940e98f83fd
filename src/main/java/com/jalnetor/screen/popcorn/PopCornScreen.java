/*
 * Runs a 60-second catching game. A popcorn machine fires popcorn upward at a shrinking interval,
 * each piece then falls, and the player drags a box left and right to catch pieces for one point
 * each. update drives the clock, the spawning and a per-frame catch test. spawnPopcorn and
 * dropPopcorn move each piece from the machine into root, and catchPopcorns scores any overlap
 * between the box and a tracked piece. When time runs out, input stops, a score dialog appears and
 * resetGame starts a new round; resetGame also starts play each time the screen is shown.
 */
package com.jalnetor.screen.popcorn;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import assets.Assets;
import dialog.ResultDialog;

public class PopCornScreen extends BaseGameScreen {

    /**
     * Fixed x and y positions, local to popcornGroup, for the decorative popcorn placed in the
     * machine at build time. These pieces are never added to popcorns and never fall.
     */
    public static final float[][] spawnPoints = {
        {287, 848},
        {199, 805},
        {265, 772},
        {347, 768},
        {159, 735},
        {92, 756},
        {31, 652},
        {111, 643},
        {217, 708},
        {307, 704},
        {369, 822},
        {420, 752},
        {485, 709},
        {195, 633},
        {387, 681},
        {558, 688},
        {285, 626},
        {396, 618},
        {498, 625},
    };

    public Group root;

    public Group popcornGroup;
    public Image leverImage;

    public Group boxGroup;
    public Image boxImage;

    public Label timerLabel;

    /**
     * score counts catches. timeLeft counts down from 60 while running. elapsed only drives the
     * spawn interval, and spawnTimer collects the time since the last spawn.
     */
    public int score = 0;
    public float timeLeft = 60f;
    public boolean running = false;

    public float elapsed = 0f;
    public float spawnTimer = 0f;

    /**
     * Pieces launched by spawnPopcorn that can still be caught. catchPopcorns prunes any that are
     * already off the stage.
     */
    public final Array<Image> popcorns = new Array<>();

    /**
     * The vertices are local to the box front; catchPopcorns shifts them to the box's stage
     * position every frame.
     */
    public final Polygon catchZone = new Polygon(new float[]{
        52, 98,
        40, 202,
        229, 202,
        215, 102
    });
    /**
     * A 60x60 square centred on its position. It is placed on each piece's centre for the overlap
     * test.
     */
    public final Polygon popcornBounds = new Polygon(new float[]{
        -30, -30,
        -30, 30,
        30, 30,
        30, -30
    });
    /**
     * Scratch vector reused by the coordinate conversions. Each result must be used up before the
     * next call reuses the vector.
     */
    public final Vector2 tmp = new Vector2();

    public PopCornScreen(MainGame game){
        super(game);
    }

    @Override
    public void buildScene(){
        float screenWidth = game.getWidth();
        float screenHeight = game.getHeight();

        root = new Group();
        root.setSize(1000, 1920);
        root.setPosition(screenWidth / 2f, screenHeight / 2f, Align.center);
        // Root starts untouchable. resetGame enables it and endTimer disables it, so the box can
        // be dragged only during a round.
        root.setTouchable(Touchable.disabled);
        stage.addActor(root);

        // Build order sets draw order: the machine and its popcorn first, then the timer, then the
        // box front on top.
        buildBox();
        buildTimer();
        buildBoxFront();

        root.addListener(new ClickListener(){
           @Override
           public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
               // Only the first pointer moves the box. 134 is half the box's 268 width, so the box
               // centres under the finger. Returning true keeps drag events coming to
               // touchDragged.
               if(pointer != 0) return false;
               boxGroup.setX(x - 134f);
               return true;
           }

           @Override
           public void touchDragged(InputEvent event, float x, float y, int pointer) {
               boxGroup.setX(x - 134f);
           }
        });
    }

    public final void buildTimer(){
        float x = 500;
        float y = 1820;
        float w = 261;
        float h = 144;

        Group group = new Group();
        group.setSize(w, h);
        group.setPosition(x, y, Align.top);
        group.setTouchable(Touchable.disabled);
        root.addActor(group);

        Image watch = new Image(Assets.getInstance().getRegion("games/popcorn/atlas0/watch.png"));
        group.addActor(watch);

        float tw = w / 2f;
        float th = h / 2f;

        Label.LabelStyle style = new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE);

        timerLabel = new Label(formatTime(60), style);
        timerLabel.setPosition(tw, th - 10, Align.center);
        group.addActor(timerLabel);
    }

    private void buildBox(){
        float w = 703;
        float h = 791;
        float x = 500;
        float y = 300;

        float lx = w / 2f;
        float ly = h;

        Group group = new Group();
        group.setSize(w, h);
        group.setPosition(x, y, Align.bottom);
        group.setTouchable(Touchable.disabled);
        root.addActor(group);

        Image boxTop = new Image(Assets.getInstance().getRegion("games/popcorn/atlas0/box_2.png"));
        boxTop.setPosition(lx, ly, Align.top);
        group.addActor(boxTop);

        popcornGroup = new Group();

        for(float[] point : spawnPoints){
            Image popcorn = new Image(Assets.getInstance().getRegion("games/popcorn/atlas0/popcorn1.png"));
            popcorn.setPosition(point[0], point[1]);
            popcornGroup.addActor(popcorn);
        }

        group.addActor(popcornGroup);

        leverImage = new Image(Assets.getInstance().getRegion("games/popcorn/atlas0/box_1.png"));
        // The lever's scale origin is x lx, y 0 in its own coordinates, so a dip shrinks it toward
        // its bottom edge.
        leverImage.setOrigin(lx, 0);
        group.addActor(leverImage);
    }

    public final void buildBoxFront(){
        float w = 268;
        float h = 321;
        float x = 500;
        float y = 200;

        boxGroup = new Group();
        boxGroup.setSize(w, h);
        boxGroup.setPosition(x, y, Align.bottom);
        boxGroup.setTouchable(Touchable.disabled);
        root.addActor(boxGroup);

        boxImage = new Image();
        // Squashes on a catch are anchored at the box's bottom centre.
        boxImage.setOrigin(w / 2f, 0);
        boxGroup.addActor(boxImage);

        updateBoxImage();
    }

    public final void updateBoxImage(){
        // MathUtils.random(0, 3) includes both ends, so this picks one of four box images. setSize
        // keeps the box at 268x321 whatever the region's size.
        boxImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion("games/popcorn/atlas0/box" + MathUtils.random(0, 3) + ".png")));
        boxImage.setSize(268, 321);
    }

    @Override
    public void update(float delta){
        super.update(delta);

        if(!running) return;

        timeLeft -= delta;

        // Crossing zero clamps the clock and shows 0:00. It then stops the round and skips
        // spawning and catching for this frame.
        if(timeLeft <= 0){
            timeLeft = 0;
            timerLabel.setText(formatTime(timeLeft));
            endTimer();
            return;
        }

        timerLabel.setText(formatTime(timeLeft));

        // spawn interval shortens as time passes, down to 0.1s
        elapsed += delta;
        // Example: at elapsed 30 s the interval is 0.7 - 0.15 = 0.55 s. At the end of a 60 s round
        // it is 0.4 s, so reaching the 0.1 floor would take 120 s.
        float speed = Math.max(0.10f, 0.7f - elapsed * 0.0050000004f);

        spawnTimer += delta;

        if(spawnTimer >= speed){
            // spawnTimer is reset to zero, not reduced by the interval, so leftover time is
            // dropped and at most one piece spawns per frame.
            spawnTimer = 0f;
            spawnPopcorn();
        }

        catchPopcorns();
    }

    public final String formatTime(float sec){
        // Rounding up means the label reads 0:00 only at zero. Examples: 59.2 becomes 60 and shows
        // 1:00, 9.5 becomes 10 and shows 0:10, and 5 shows 0:05.
        int total = (int)Math.ceil(sec);

        int m = total / 60;
        int s = total % 60;

        return m + ":" + (s < 10 ? "0" : "") + s;
    }

    public final void spawnPopcorn(){
        Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();

        float dipAmount = 0.1f;

        // The lever squashes to 90% height and springs back in 0.2 s. Clearing its actions first
        // restarts the spring when spawns come quickly.
        leverImage.setScale(1, 1 - dipAmount);
        leverImage.clearActions();

        leverImage.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));

        final Image popcorn = new Image(Assets.getInstance().getRegion("games/popcorn/atlas0/popcorn" + MathUtils.random(1, 8) + ".png"));
        popcorn.setOrigin(1);
        popcorn.setRotation(MathUtils.random(0f, 180f));
        // Each piece starts at y 490 in popcornGroup, bottom-centred at a random x between 100 and
        // 600.
        popcorn.setPosition(MathUtils.random(100f, 600f), 490, Align.bottom);
        popcorn.setTouchable(Touchable.disabled);
        popcornGroup.addActor(popcorn);

        popcorns.add(popcorn);

        float toX, rotation;

        // A piece flies left by 10 to 300 half the time and right otherwise. Its spin target is
        // +1080 going left or -1080 going right, plus 0 to 180 degrees. The spin runs over 2 to 3
        // s, so it continues well past the 0.6 s rise.
        if(MathUtils.randomBoolean()){
            toX = MathUtils.random(-300f, -10f);
            rotation = 1080f + MathUtils.random(0f, 180f);
        }
        else {
            toX = MathUtils.random(10f, 300f);
            rotation = -1080 + MathUtils.random(0f, 180f);
        }

        popcorn.addAction(Actions.rotateTo(rotation, MathUtils.random(2f, 3f)));

        popcorn.addAction(Actions.sequence(
            Actions.moveBy(toX, MathUtils.random(500f, 700f), 0.6f, Interpolation.fastSlow),
            Actions.run(new Runnable() {
               @Override
               public void run() {
                  dropPopcorn(popcorn);
               }
            })
        ));
    }

    public final void dropPopcorn(Image popcorn) {
        // The position is converted from the parent's space to root's before re-parenting, so the
        // piece does not jump when it moves into root.
        Vector2 pos = popcorn.getParent().localToActorCoordinates(root, tmp.set(popcorn.getX(), popcorn.getY()));

        root.addActor(popcorn);
        popcorn.setPosition(pos.x, pos.y);

        // Fall time scales with height: a piece at y 650 takes 0.5 s to reach -100. It is then
        // removed from the scene, which is how catchPopcorns later finds it off the stage.
        float gravityTime = pos.y / 1300f;

        popcorn.addAction(Actions.sequence(
            Actions.moveTo(pos.x, -100, gravityTime, Interpolation.slowFast),
            Actions.removeActor()
        ));
    }

    public final void catchPopcorns(){
        // boxPosition is the same object as tmp, so its values are copied into catchZone before
        // the loop reuses tmp.
        Vector2 boxPosition = boxGroup.localToStageCoordinates(tmp.set(0, 0));

        catchZone.setPosition(boxPosition.x, boxPosition.y);

        int i;

        // Walks backwards so removeIndex does not skip the next entry. Every tracked piece is
        // tested, whether rising or falling.
        for(i = popcorns.size - 1; i >= 0; i--){
            Image popcorn = popcorns.get(i);

            if(popcorn.getStage() == null) {
                popcorns.removeIndex(i);
                continue;
            }

            Vector2 pos = popcorn.localToStageCoordinates(tmp.set(popcorn.getWidth() / 2f, popcorn.getHeight() / 2f));

            popcornBounds.setPosition(pos.x, pos.y);

            // A catch is any overlap between the box's catch zone and the square around the
            // piece's centre. The piece's actions stop, it leaves the scene and one point is
            // scored.
            if(Intersector.overlapConvexPolygons(popcornBounds, catchZone)) {
                popcorn.clearActions();
                popcorn.remove();
                popcorns.removeIndex(i);

                addScore();
            }
        }
    }

    public final void addScore(){
        score++;

        Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();

        float dipAmount = 0.2f;

        // The box squashes to 80% height and springs back in 0.2 s.
        boxImage.setScale(1, 1 - dipAmount);
        boxImage.clearActions();

        boxImage.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));

        Label.LabelStyle style = new Label.LabelStyle(Assets.getInstance().getFont("font_line"), new Color(0xFFFF66FF));

        Label label = new Label("+1", style);
        // A "+1" label starts transparent at the box's horizontal centre. It rises 100 while
        // fading in over 0.4 s, holds for 0.2 s and then removes itself.
        label.setPosition(134, 221, Align.bottom);

        label.getColor().a = 0f;

        label.addAction(Actions.sequence(
           Actions.parallel(
              Actions.moveBy(0, 100, 0.4f),
              Actions.alpha(1, 0.4f)
           ),
           Actions.delay(0.2f),
           Actions.removeActor()
        ));

        boxGroup.addActor(label);
    }

    private void endTimer(){
        running = false;
        root.setTouchable(Touchable.disabled);

        // There is a one-second pause before the score dialog. Pieces still in the air keep moving
        // but are no longer caught, because update returns early once running is false.
        stage.addAction(Actions.sequence(
            Actions.delay(1f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    finishGame();
                }
            })
        ));
    }

    public final void finishGame(){
        showScore(score, new Runnable() {
            @Override
            public void run() {
                // After the score dialog, the round is reported finished and a new 60-second round
                // starts at once.
                onRoundFinished();
                resetGame();
            }
        });
    }

    @Override
    public void showHelp(){
        ResultDialog dialog = new ResultDialog(game.getWidth(), game.getHeight(), "popcorn", 2);
        dialog.show(stage);
    }

    @Override
    public String getBackgroundPath(){
        return "games/popcorn/texture/bg.jpg";
    }

    @Override
    public void onHide(){

    }

    @Override
    public void onShow(){
        // The reset runs 0.2s after entering, which queues it before super.onShow.
        stage.addAction(Actions.sequence(
            Actions.delay(0.2f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    resetGame();
                }
            })
        ));

        super.onShow();
    }

    private void resetGame() {
        score = 0;
        timeLeft = 60;
        elapsed = 0;
        spawnTimer = 0;

        // Every tracked piece is removed from the scene before the list is cleared. The decorative
        // pieces in the machine stay.
        for (int i = 0, len = popcorns.size; i < len; i++) {
            popcorns.get(i).remove();
        }

        popcorns.clear();

        root.setTouchable(Touchable.enabled);

        Assets.getInstance().getSound("menu/sound/obj/ready.mp3").play();

        updateBoxImage();
        // The box returns to the same starting spot buildBoxFront used.
        boxGroup.setPosition(500, 200, Align.bottom);
        timerLabel.setText(formatTime(60));

        // running is set last, so update only advances the clock once everything else has been
        // reset.
        running = true;
    }
}
