/*
 * Runs a turn-based ball-shooting game on a Box2D world laid over a scrolling 1080x3840 field,
 * where players take turns sliding a ball along an aim bar and swiping it toward goal zones on a
 * board at the top of the field. buildScene creates the field, walls, board, goals, aim bar, ball
 * layer and turn panel, and registers a never-ending stage action that calls updateWorld every
 * frame. The setup dialog feeds player and round counts into restartGame, which clears the old
 * balls and spawns the first one. Each frame updateWorld steps the physics, checks balls against
 * the goals and pans the camera; once the launched ball and every other ball have stopped, it
 * either spawns the next player's ball or, after playerCount times roundCount shots, ranks the
 * totals and shows the result dialog, whose close reopens setup.
 */
package com.jalnetor.screen.skillball;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import util.Strings;

import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import assets.Assets;

import dialog.ResultDialog;

import x8.Ball;
import x8.BoardLayout;
import x8.RoundResultDialog;

public class SkillBallScreen extends BaseGameScreen {
    public World physicsWorld;
    public final List<GoalZone> goals = new ArrayList<GoalZone>();
    /**
     * One list per player, indexed by player number minus one; restartGame must fill it before
     * spawnBall runs, because spawnBall indexes it with currentPlayer - 1.
     */
    public final List<List<Ball>> playerBalls = new ArrayList<List<Ball>>();
    public int playerCount = 5;
    public int roundCount = 3;
    /**
     * One-based index of the player whose ball is in play; it wraps from playerCount back to 1.
     */
    public int currentPlayer;
    /**
     * Counts balls spawned so far, not balls launched; updateWorld compares it with roundCount *
     * playerCount to end the game.
     */
    public int shotCount;
    /**
     * Set by the shoot callback in launchBall and cleared on spawn, so the turn only advances
     * after the current ball has actually been shot.
     */
    public boolean ballReady;
    public boolean roundEnded;
    /**
     * While false, followBall leaves the field alone so that a running moveTo action is not fought
     * by the per-frame camera follow.
     */
    public boolean panning;
    public Ball currentBall;
    public Group field;
    public Group boardGroup;
    public Group ballLayer;
    public Group turnPanel;
    public Image ballIcon;
    public Group aimBar;
    public Group aimKnob;

    public SkillBallScreen(MainGame game) {
        super(game);
    }

    @Override
    public String getBackgroundPath() {
        return "menu/texture/bg_loop.jpg";
    }

    @Override
    public void buildScene() {
        // Box2D native code has to be loaded before the World below is constructed.
        Box2D.init();
        field = new Group();
        field.setSize(1080, 3840);
        field.setTransform(false);
        // Centres the 1080-wide field on screens of any width; on a 1080-wide screen the x offset
        // is 0.
        field.setPosition((metrics.getWidth() - 1080) / 2f, 0);
        stage.addActor(field);

        // Two 1920-high tiles stacked at y 0 and 1920 cover the full 3840-high field.
        for (int i = 0; i < 2; i++) {
            Image bg = new Image(Assets.getInstance().getRegion("menu/texture/bg_loop.jpg"));
            bg.setSize(1080, 1920);
            bg.setPosition(0, 1920 * i);
            bg.setTouchable(Touchable.disabled);
            field.addActor(bg);
        }

        // Zero gravity, because the board is seen from above; true lets resting bodies sleep.
        physicsWorld = new World(new Vector2(0, 0), true);
        createBoundaryWalls();
        buildBoard();
        buildAimBar();
        ballLayer = new Group();
        ballLayer.setSize(1080, 3840);
        ballLayer.setTransform(false);
        field.addActor(ballLayer);
        buildTurnPanel();

        // Returning false keeps this action on the stage forever, so updateWorld runs once per
        // stage act with that frame's delta.
        stage.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                updateWorld(delta);
                return false;
            }
        });
    }

    public String getAssetPrefix() {
        return "games/skillball/atlas0/";
    }

    public final void createBoundaryWalls() {
        Body ground = physicsWorld.createBody(new BodyDef());
        // Outer walls around the whole 1080x3840 field
        createLoopFixture(ground, new float[]{0, 0, 0, 3840, 1080, 3840, 1080, 0}, 0, 0);
    }

    public void buildBoard() {
        Image board = new Image(Assets.getInstance().getRegion(getAssetPrefix() + "board_skillball.png"));
        float width = board.getWidth();
        float height = board.getHeight();
        boardGroup = new Group();
        boardGroup.setSize(width, height);
        boardGroup.setTransform(false);
        boardGroup.setTouchable(Touchable.disabled);
        // The board hangs from its top-centre at (540, 3810), so its top edge sits 30 px below the
        // top field wall; after this call getX/getY give its bottom-left, which the outline offset
        // below relies on.
        boardGroup.setPosition(540, 3810, Align.top);
        field.addActor(boardGroup);
        board.setTouchable(Touchable.disabled);
        boardGroup.addActor(board);

        Body boardBody = physicsWorld.createBody(new BodyDef());
        // The outline coordinates are local to the board, so the board's bottom-left is added to
        // place the collision loop where the image is drawn.
        createLoopFixture(boardBody, BoardLayout.outline, boardGroup.getX(), boardGroup.getY());

        for (int i = 0; i < BoardLayout.goals.length; i++) {
            float[] goal = BoardLayout.goals[i];
            // Each goal entry is read as x, y, then points, with x and y relative to the board
            // group.
            addGoal(boardGroup, (int) goal[2], goal[0], goal[1]);
        }
    }

    public void addGoal(Group root, int points, float x, float y) {
        GoalZone goal = new GoalZone(points, x, y);
        root.addActor(goal);
        goals.add(goal);
    }

    /**
     * Takes flat x,y pairs in field pixels, adds the offset and divides by 100 to get metres; for
     * example the corner (1080, 3840) with no offset becomes (10.8, 38.4). A loop joins the last
     * point back to the first, while a chain stays open.
     */
    public void createChainFixture(Body body, float[] coords, float offsetX, float offsetY, boolean loop) {
        Vector2[] points = new Vector2[coords.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Vector2((coords[i * 2] + offsetX) / 100f, (coords[i * 2 + 1] + offsetY) / 100f);
        }
        ChainShape shape = new ChainShape();
        if (loop) {
            shape.createLoop(points);
        } else {
            shape.createChain(points);
        }
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.friction = 0.2f;
        fixture.restitution = 0.2f;
        body.createFixture(fixture);
        // The shape is only needed while the fixture is being created, so its native memory is
        // released right after.
        shape.dispose();
    }

    public void createLoopFixture(Body body, float[] coords, float offsetX, float offsetY) {
        createChainFixture(body, coords, offsetX, offsetY, true);
    }

    private void buildAimBar() {
        aimBar = new Group();
        aimBar.setSize(1000, 100);
        aimBar.setTransform(false);
        aimBar.setPosition(40, 300);
        field.addActor(aimBar);

        aimKnob = new Group();
        aimKnob.setSize(100, 100);
        aimKnob.setTransform(false);
        // The knob starts at the middle of the 1000-wide bar and is the only part of the bar that
        // takes touches.
        aimKnob.setPosition(500, 50, Align.center);
        aimBar.addActor(aimKnob);

        Image rightArrow = new Image(Assets.getInstance().getRegion(getAssetPrefix() + "fx_direction2.png"));
        rightArrow.setPosition(100, 50, Align.left);
        aimKnob.addActor(rightArrow);

        Image leftArrow = new Image(Assets.getInstance().getRegion(getAssetPrefix() + "fx_direction2.png"));
        leftArrow.setOrigin(Align.center);
        // The same arrow is mirrored about its centre so that it points left, and it is placed
        // against the knob's left edge.
        leftArrow.setScaleX(-1);
        leftArrow.setPosition(0, 50, Align.right);
        aimKnob.addActor(leftArrow);

        aimKnob.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer drives the knob; returning false for other fingers stops
                // this listener from tracking them.
                if (pointer != 0) {
                    return false;
                }
                if (currentBall != null) {
                    // Swiping on the ball is paused while the knob is held, so a drag that starts
                    // on the knob cannot also launch the ball.
                    currentBall.setSwipeEnabled(false);
                }
                moveAimKnob(x);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                moveAimKnob(x);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (currentBall != null) {
                    currentBall.setSwipeEnabled(true);
                }
            }
        });
    }

    private void moveAimKnob(float touchX) {
        // touchX is local to the 100-wide knob, so touchX - 50 is the offset from its centre; with
        // the centre at 500 and a touch at x 80, the new centre is 530, then clamped to the bar's
        // 0..1000 range.
        float nextX = aimKnob.getX(Align.center) + (touchX - 50);
        aimKnob.setX(Math.min(1000f, Math.max(0f, nextX)), Align.center);
    }

    private void buildTurnPanel() {
        float width = metrics.getWidth();
        turnPanel = new Group();
        turnPanel.setSize(width, 200);
        turnPanel.setTransform(false);
        turnPanel.setTouchable(Touchable.disabled);
        turnPanel.setPosition(540, 1000, Align.center);
        turnPanel.setVisible(false);
        field.addActor(turnPanel);

        // RGBA8888 value: translucent black
        Color color = new Color(178);
        addWallImage(turnPanel, width, 20, 0, color);
        addWallImage(turnPanel, width, 150, 25, color);
        addWallImage(turnPanel, width, 20, 180, color);

        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE);
        Label label = new Label(Strings.get("turn"), labelStyle);
        label.setFontScale(2);
        label.pack();
        // The turn text, a 30 px gap and the 100 px ball icon are centred together; with a width
        // of 1080 and a 200 px label, left is 375, the label ends at 575 and the icon spans 605 to
        // 705.
        float contentWidth = label.getWidth() + 30 + 100;
        float left = width / 2f - contentWidth / 2f;
        label.setPosition(left + label.getWidth(), 100, Align.right);
        turnPanel.addActor(label);

        ballIcon = new Image(Assets.getInstance().getRegion(getAssetPrefix() + "balls/ball1.png"));
        ballIcon.setSize(100, 100);
        ballIcon.setPosition(left + label.getWidth() + 30, 100, Align.left);
        turnPanel.addActor(ballIcon);
    }

    /**
     * Draws a tinted strip from the white pixel across the full width at height y; the turn panel
     * uses three of them as a band with thin lines above and below.
     */
    public final void addWallImage(Group root, float width, float height, float y, Color color) {
        Image wall = new Image(Assets.getInstance().getWhitePixel());
        wall.setSize(width, height);
        wall.setPosition(0, y);
        wall.setColor(color);
        root.addActor(wall);
    }

    /**
     * Shows the whole field by scrolling to the top in one second and back to the bottom in
     * another, then turns on ball following; clearActions stops an earlier pan from overlapping
     * this one.
     */
    private void animateFieldIntro() {
        panning = false;
        field.clearActions();
        // With a 1920-high screen this is -1920, the field y at which the top of the board is in
        // view.
        float minY = getFieldMinY();
        field.addAction(Actions.sequence(
                Actions.moveTo(field.getX(), minY, 1.0f),
                Actions.moveTo(field.getX(), 0, 1.0f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        panning = true;
                    }
                })
        ));
    }

    private void spawnBall() {
        if (currentBall != null) {
            // The previous ball stays in playerBalls for scoring and stopping checks; only the
            // current-ball role moves to the new one.
            currentBall.deactivate();
        }

        final Ball ball = new Ball(getAssetPrefix(), createBallBody(), isBallLocked());
        ball.addListener(new ClickListener() {
            private final Vector2 touchStart = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) {
                    return false;
                }
                touchStart.set(x, y);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The swipe vector runs from touchDown to touchUp in the ball's local coordinates,
                // and sub changes touchEnd in place, so force and touchEnd are the same object.
                Vector2 touchEnd = new Vector2(x, y);
                Vector2 force = touchEnd.sub(touchStart);
                float distance = force.len();
                // Swipes shorter than 50 px count as taps and do nothing, leaving the ball ready
                // for another try.
                if (distance < 50) {
                    return;
                }
                // Keeps the direction and doubles the length; a straight-up swipe of 120 px gives
                // a force of (0, 240).
                force.setLength(2.0f * distance);
                launchBall(ball, force, distance);
            }
        });
        ballLayer.addActor(ball);
        ball.setPlayer(currentPlayer);
        currentBall = ball;
        // The ball is recorded for the current player and counted as a shot as soon as it spawns,
        // before it is launched.
        playerBalls.get(currentPlayer - 1).add(ball);
        shotCount++;
        aimKnob.setVisible(true);
        ballReady = false;
        // The turn icon shows the image numbered after the current player, so player 3 gets
        // balls/ball3.png.
        ballIcon.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(getAssetPrefix() + "balls/ball" + currentPlayer + ".png")));
        showTurnPanel();
    }

    private Body createBallBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.linearDamping = 1;
        bodyDef.angularDamping = 1;
        // The body starts inactive, so it takes no part in collisions, and checkGoalEntries
        // ignores it while it stays inactive.
        bodyDef.active = false;
        Body body = physicsWorld.createBody(bodyDef);

        CircleShape shape = new CircleShape();
        // A 0.4 m radius is 40 px at the 100 px per metre scale, matching the (40, 40) ball centre
        // used elsewhere.
        shape.setRadius(0.4f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1;
        fixtureDef.friction = 1;
        fixtureDef.restitution = 0.5f;
        body.createFixture(fixtureDef);
        shape.dispose();
        return body;
    }

    public final void launchBall(Ball ball, Vector2 force, float distance) {
        aimKnob.setVisible(false);
        hideTurnPanel();
        // ballReady is only set through the callback passed to shoot, which lets updateWorld
        // advance the turn once every ball has stopped.
        ball.shoot(force, distance, new Runnable() {
            @Override
            public void run() {
                ballReady = true;
            }
        });
    }

    private void showTurnPanel() {
        turnPanel.clearActions();
        turnPanel.getColor().a = 0;
        turnPanel.setVisible(true);
        // Alpha is reset to 0 first, so each new turn fades the panel in from nothing over 0.8 s,
        // even if a hide was still running.
        turnPanel.addAction(Actions.alpha(1, 0.8f));
    }

    private void hideTurnPanel() {
        turnPanel.clearActions();
        // Only alpha changes here; the panel stays visible and fades out over 0.4 s.
        turnPanel.addAction(Actions.alpha(0, 0.4f));
    }

    private void updateWorld(float delta) {
        // The world is null after onDispose, and the stage action may still tick, so stepping
        // stops here.
        if (physicsWorld == null) {
            return;
        }

        // The step is capped at 1/30 s so that a long frame cannot move balls far enough to tunnel
        // through walls; 8 velocity and 3 position iterations are passed to the solver.
        physicsWorld.step(Math.min(delta, 1 / 30f), 8, 3);

        for (List<Ball> list : playerBalls) {
            for (int i = 0; i < list.size(); i++) {
                Ball ball = list.get(i);
                ball.update();
            }
        }

        // Until launched, the ball follows the aim knob
        if (currentBall != null && !currentBall.isLaunched()) {
            // Converts the knob centre from bar-local to field coordinates by adding the bar's
            // position.
            currentBall.followAim(aimBar.getX() + aimKnob.getX(Align.center), aimBar.getY() + aimKnob.getY(Align.center));
        }

        checkGoalEntries();
        followBall(delta);

        if (ballReady && !roundEnded && allBallsStopped()) {
            // shotCount already includes this ball, so with 5 players and 3 rounds the game ends
            // when the 15th ball stops instead of spawning a 16th.
            if (shotCount >= roundCount * playerCount) {
                finishGame();
                return;
            }
            currentPlayer++;
            if (currentPlayer > playerCount) {
                currentPlayer = 1;
            }
            spawnBall();
            // After each turn the field scrolls back to the bottom, where the aim bar and the new
            // ball are.
            resetFieldPosition();
        }
    }

    public final void checkGoalEntries() {
        for (List<Ball> list : playerBalls) {
            for (int i = 0; i < list.size(); i++) {
                Ball ball = list.get(i);
                // Balls already scored, not yet launched, or with inactive bodies are skipped.
                if (ball.isScored() || !ball.isLaunched() || !ball.getBody().isActive()) {
                    continue;
                }
                // A ball moving faster than 3 m/s is passing through, not settling, so it is not
                // yet tested against the goals.
                if (ball.getBody().getLinearVelocity().len() > 3) {
                    continue;
                }
                float ballX = ball.getX(Align.center);
                float ballY = ball.getY(Align.center);
                for (int j = 0; j < goals.size(); j++) {
                    GoalZone goal = goals.get(j);
                    // (30, 30) is the centre of a 60x60 goal, taken into field coordinates so that
                    // it matches the ball centre.
                    Vector2 center = toGroupCoords(goal, 30, 30, field);
                    // A ball centre within 70 px of a goal centre scores that goal; break stops a
                    // ball from scoring twice when goals overlap.
                    if (!(Vector2.dst(ballX, ballY, center.x, center.y) > 70)) {
                        scoreBall(ball, goal);
                        break;
                    }
                }
            }
        }
    }

    public final void scoreBall(Ball ball, GoalZone goal) {
        Group goalEffectGroup = getBallLayer(goal);
        // The ball is re-parented before its goal centre is computed, so that the centre is given
        // in the ball's new parent coordinates.
        moveBallToGroup(ball, goalEffectGroup);
        Vector2 center = toGroupCoords(goal, 30, 30, goalEffectGroup);
        ball.markScored(goal.points, center.x, center.y);
        showGoalPopup(goal);
    }

    public Group getBallLayer(GoalZone goal) {
        // Every goal here uses the common ball layer.
        return ballLayer;
    }

    public final void moveBallToGroup(Ball ball, Group target) {
        if (ball.getParent() == target) {
            return;
        }

        // The ball centre (40, 40) goes through stage coordinates into the target's local space
        // before re-parenting, so the ball stays where it is on screen.
        Vector2 world = ball.localToStageCoordinates(new Vector2(40, 40));
        target.stageToLocalCoordinates(world);

        target.addActor(ball);
        ball.setPosition(world.x, world.y, Align.center);
    }

    public final Vector2 toGroupCoords(Actor actor, float localX, float localY, Group targetGroup) {
        Vector2 stagePos = actor.localToStageCoordinates(new Vector2(localX, localY));
        targetGroup.stageToLocalCoordinates(stagePos);
        return stagePos;
    }

    public boolean isBallLocked() {
        // Passed to each new Ball; here it is always false.
        return false;
    }

    private boolean allBallsStopped() {
        for (List<Ball> list : playerBalls) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isStopped()) {
                    return false;
                }
            }
        }
        return true;
    }

    private void followBall(float delta) {
        if (!panning || currentBall == null) {
            return;
        }
        float viewH = metrics.getHeight();
        float ballYInGroup = toGroupCoords(currentBall, 40, 40, field).y;
        // Aims to keep the ball centred vertically, clamped between the field's lowest y and 0;
        // with a 1920-high view and a ball at y 2500 the target is -1540.
        float targetY = Math.max(getFieldMinY(), Math.min(0f, viewH / 2f - ballYInGroup));
        // Moves a share of the gap equal to delta * 5 each frame, capped at the full gap; at 60
        // fps that is about a twelfth of the distance.
        field.setY(field.getY() + (targetY - field.getY()) * Math.min(1f, delta * 5f));
    }

    private float getFieldMinY() {
        return metrics.getHeight() - 3840f;
    }

    private void resetFieldPosition() {
        panning = false;
        // Panning is off during the 0.4 s scroll and turned back on by the final run action.
        field.addAction(Actions.sequence(
                Actions.moveTo(field.getX(), 0, 0.4f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        panning = true;
                    }
                })
        ));
    }

    private void finishGame() {
        roundEnded = true;
        ballReady = false;

        // ranking and scores are filled in rank order: index 0 holds the player number and total
        // of the leader.
        final int[] ranking = new int[playerCount];
        final int[] scores = new int[playerCount];
        List<int[]> list = new ArrayList<int[]>();
        for (int i = 0; i < playerCount; i++) {
            int total = 0;
            List<Ball> balls = playerBalls.get(i);
            for (Ball ball : balls) {
                total += ball.getPoints();
            }
            list.add(new int[]{i + 1, total});
        }

        Collections.sort(list, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                // Sorts by total, highest first; Collections.sort is stable, so tied players keep
                // ascending player order. Totals of 10, 30, 30 for players 1 to 3 give ranking [2,
                // 3, 1] and scores [30, 30, 10].
                return b[1] - a[1];
            }
        });

        for (int i = 0; i < list.size(); i++) {
            ranking[i] = list.get(i)[0];
            scores[i] = list.get(i)[1];
        }

        // The one-second delay lets the last goal popup play before the result dialog opens.
        stage.addAction(Actions.sequence(Actions.delay(1.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                onGameOver();
                new RoundResultDialog(metrics.getWidth(), metrics.getHeight(), game, getAssetPrefix(), ranking, scores, new Runnable() {
                    @Override
                    public void run() {
                        onRoundFinished();
                        showSetupDialog();
                    }
                }).show(stage);
            }
        })));
    }

    private void restartGame() {
        for (List<Ball> list : playerBalls) {
            for (Ball ball : list) {
                // Each ball and its physics body are destroyed before the lists are dropped, so no
                // bodies from the previous game stay in the world.
                ball.destroy();
                physicsWorld.destroyBody(ball.getBody());
            }
        }
        playerBalls.clear();

        // One empty list per player must exist before spawnBall indexes playerBalls by
        // currentPlayer - 1.
        for (int i = 0; i < playerCount; i++) {
            playerBalls.add(new ArrayList<Ball>());
        }
        currentPlayer = 1;
        shotCount = 0;
        ballReady = false;
        roundEnded = false;
        currentBall = null;
        animateFieldIntro();
        spawnBall();
    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

    @Override
    public void onShow() {
        super.onShow();
        // No game runs until the setup dialog is confirmed; that confirmation calls restartGame.
        showSetupDialog();
    }

    @Override
    public void showHelp() {
        new ResultDialog(metrics.getWidth(), metrics.getHeight(), "skillball", 2).show(stage);
    }

    public final void showSetupDialog() {
        new SetupDialog(metrics.getWidth(), metrics.getHeight(), new SetupDialog.SetupListener() {
            @Override
            public void onConfirm(int numPlayers, int numRounds) {
                // The counts are stored before restartGame so that it creates the right number of
                // player lists and finishGame uses the new shot limit.
                playerCount = numPlayers;
                roundCount = numRounds;
                restartGame();
            }
        }).show(stage);
    }

    public final void showGoalPopup(GoalZone goal) {
        Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
        // The popup is placed in field coordinates at the goal's centre, so it scrolls with the
        // board.
        Vector2 center = toGroupCoords(goal, 30, 30, field);
        Label.LabelStyle style = new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE);
        Label popup = new Label("+" + goal.points, style);
        popup.setAlignment(Align.center);
        popup.pack();
        popup.setPosition(center.x, center.y, Align.center);
        popup.getColor().a = 0;
        popup.setTouchable(Touchable.disabled);
        field.addActor(popup);
        // The label rises 100 px while fading in over 0.6 s, holds for a second, fades out over
        // 0.6 s and then removes itself from the field.
        popup.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(0, 100, 0.6f),
                        Actions.alpha(1, 0.6f)
                ),
                Actions.delay(1.0f),
                Actions.alpha(0, 0.6f),
                Actions.removeActor()
        ));
    }

    @Override
    public void onDispose() {
        if (physicsWorld != null) {
            physicsWorld.dispose();
            // Setting the field to null makes updateWorld skip stepping from now on.
            physicsWorld = null;
        }
    }

    /**
     * A touch-disabled 60x60 marker placed relative to its parent; its centre at local (30, 30) is
     * the point that balls are measured against.
     */
    public static class GoalZone extends Actor {
        public final int points;

        public GoalZone(int points, float x, float y) {
            this.points = points;
            setSize(60, 60);
            setPosition(x, y);
            setTouchable(Touchable.disabled);
        }
    }
}
