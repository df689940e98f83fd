/*
 * Runs a two-player air hockey table: a Box2D world in meters sits under a 1080x1920 pixel scene
 * group, with 100 pixels per meter. buildScene builds the labels, the physics bodies and then the
 * sprites, and adds an action that steps the world and copies body positions to the images every
 * frame. A contact listener only records which goal the puck entered; stepWorld then scores it
 * outside the physics step. Scoring freezes the bodies and waits before showing the winner, and
 * resetPositions restarts play. It is also the only place that re-enables touch, first from
 * onShow.
 */
package com.jalnetor.screen.hockey;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ShortArray;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import util.Strings;

import assets.Assets;

import dialog.ResultDialog;

public class HockeyScreen extends BaseGameScreen {
    /**
     * Outline of the left wall region in table pixels, as x,y pairs. It is triangulated into
     * static fixtures by addOutlineShapes.
     */
    public static final float[] outerWallPoints = new float[]{
        0f, 0f,
        0f, 1920f,
        368f, 1920f,
        368f, 1829f,
        117f, 1829f,
        91f, 1818f,
        75f, 1792f,
        75f, 126f,
        90f, 102f,
        116f, 91f,
        371f, 91f,
        371f, 0f
    };
    /**
     * Outline of the right wall region, in the same pixel format as outerWallPoints.
     */
    public static final float[] innerWallPoints = new float[]{
        713f, 0f,
        713f, 89f,
        967f, 89f,
        994f, 108f,
        1003f, 128f,
        1005f, 1787f,
        991f, 1816f,
        964f, 1828f,
        712f, 1828f,
        712f, 1920f,
        1080f, 1920f,
        1080f, 0f
    };

    // Goals
    private static final float GOAL_WIDTH = 2.5f;

    /**
     * Seconds between a goal and the call to showWinner.
     */
    private static final float SCORE_BLINK_DURATION = 1f;

    private static final float STRIKER_RADIUS = 0.9f;
    private static final float BALL_RADIUS = 0.6f;
    /**
     * Start centres in table pixels; they are divided by 100 when turned into body positions.
     */
    private static final Vector2 RED_STRIKER_POSITION = new Vector2(540f, 1720f);
    private static final Vector2 GREEN_STRIKER_POSITION = new Vector2(540f, 200f);

    /**
     * The top label group is turned half a circle so it reads the right way up for the player on
     * the far side.
     */
    private static final float TOP_LABEL_ANGLE = 180f;
    private static final float TOP_LABEL_Y = 1260f;
    private static final float BOTTOM_LABEL_Y = 660f;

    public World world;
    public Group stage;
    public Body wallBody;
    public Body greenStrikerBody;
    public Body redStrikerBody;
    public Body ballBody;
    public Fixture ballFixture;

    public Fixture lowerGoalSensor;
    public Fixture upperGoalSensor;

    public Image greenStrikerImage;
    public Image redStrikerImage;
    public Image puckImage;
    public Label score1Label;
    public Label score2Label;

    /**
     * score1 is raised when pendingGoal is 1 (upper sensor), score2 when it is 2 (lower sensor).
     */
    public int score1;
    public int score2;
    /**
     * 0 serves the next puck in the lower half, 1 in the upper half; it flips on each reset.
     */
    public int serveSide;
    /**
     * 0 means no goal is waiting; 1 or 2 is set from inside the contact callback and consumed by
     * stepWorld.
     */
    public int pendingGoal;
    public boolean inPlay;

    /**
     * Slot 0 holds the drag joint for the green striker, slot 1 for the red one; null means that
     * striker is not being dragged.
     */
    public final MouseJoint[] mouseJoints = new MouseJoint[2];
    /**
     * Reused by toStageCoordinates, so its contents are overwritten on each conversion.
     */
    public final Vector2 scratchPoint = new Vector2();
    public final Vector2 dragTarget = new Vector2();

    public HockeyScreen(MainGame game) {
        super(game);
        Box2D.init();
    }

    @Override public String getBackgroundPath() {
        return "menu/texture/bg_brownwood.jpg";
    }

    @Override
    public void buildScene() {
        float screenW = game.getWidth();
        float screenH = game.getHeight();

        stage = new Group();
        stage.setSize(1080, 1920);
        stage.setPosition(screenW / 2, screenH / 2, Align.center);
        // Touch stays disabled until resetPositions enables it, so strikers cannot be grabbed
        // before play starts.
        stage.setTouchable(Touchable.disabled);
        super.stage.addActor(stage);

        Image tableBg = new Image(Assets.getInstance().getRegion("games/hockey/texture/bg_hockey.jpg"));
        stage.addActor(tableBg);

        createScoreLabels();
        createWorld();
        createSprites();

        // act returns false, so the action never finishes and the world is stepped on every frame
        // while the group is on the stage.
        stage.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                stepWorld(delta);
                return false;
            }
        });
    }

    @Override public void showHelp() {
        new ResultDialog(game.getWidth(), game.getHeight(), "hockey", 2).show(super.stage);
    }

    private void createWorld() {
        // Zero gravity, because the table is seen from above.
        world = new World(new Vector2(0, 0), true);

        BodyDef wallBodyDef = new BodyDef();
        wallBody = world.createBody(wallBodyDef);
        // The "img" tag is what the contact listener checks to choose a wall sound instead of the
        // striker sound.
        wallBody.setUserData("img");
        addOutlineShapes(wallBody, outerWallPoints);
        addOutlineShapes(wallBody, innerWallPoints);

        Body blindsBody = world.createBody(new BodyDef());
        blindsBody.setUserData("mid");
        // A thin bar across the centre line. Its mask of 2 only matches the strikers' category of
        // 2, so it keeps each striker in its own half while the puck, with the default category,
        // passes through.
        addBoxShape(blindsBody, 0f, 955f, 1080f, 10f);

        // The same striker-only bars just past the bottom and top edges stop strikers leaving
        // through the goal gaps, but let the puck through to the sensors beyond.
        addBoxShape(blindsBody, -10f, -25f, 1080f, 10f);
        addBoxShape(blindsBody, -18f, 1930f, 1080f, 10f);

        // With the offsets in createGoalSensor, each sensor spans x 290 to 790 pixels; the lower
        // one spans y -200 to -100, beyond the table.
        lowerGoalSensor = createGoalSensor(290f, -200f);
        upperGoalSensor = createGoalSensor(290f, 2020f);

        world.setContactListener(new ContactListener() {
            @Override public void preSolve(Contact contact, Manifold oldManifold) {}
            @Override public void endContact(Contact contact) {}
            @Override public void beginContact(Contact contact) {
                Fixture fixtureA = contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();
                Fixture other = null;
                // Only contacts that involve the puck matter; strikers touching walls or each
                // other make no sound here.
                if (fixtureA == ballFixture || fixtureB == ballFixture) {
                    other = (fixtureA == ballFixture) ? fixtureB : fixtureA;
                    if (other == lowerGoalSensor) {
                        // Box2D does not allow bodies to be changed during the step that runs this
                        // callback, so the goal is only flagged here and handled in stepWorld.
                        pendingGoal = 2;
                    } else if (other == upperGoalSensor) {
                        pendingGoal = 1;
                    } else if (!other.isSensor()) {
                        if ("img".equals(other.getBody().getUserData())) {
                            Assets.getInstance().getSound("games/hockey/sound/ev_hit_" + MathUtils.random(1, 3) + ".mp3").play();
                        }
                        else {
                            Assets.getInstance().getSound("games/hockey/sound/hit_ball.mp3").play();
                        }
                    }
                }
            }
            @Override public void postSolve(Contact contact, ContactImpulse impulse) {}
        });

        greenStrikerBody = createStriker(GREEN_STRIKER_POSITION.x, GREEN_STRIKER_POSITION.y);
        redStrikerBody = createStriker(RED_STRIKER_POSITION.x, RED_STRIKER_POSITION.y);

        ballBody = createBall();
    }

    public final void createScoreLabels() {
        score1Label = createScoreLabel(1, BOTTOM_LABEL_Y, 0);
        score2Label = createScoreLabel(2, TOP_LABEL_Y, TOP_LABEL_ANGLE);
    }

    /**
     * Builds a rotated group holding a player caption and a score figure, and returns only the
     * score label so setScoreText can update it.
     */
    public final Label createScoreLabel(int playerNumber, float y, float rotation) {
        Group labelGroup = new Group();
        labelGroup.setSize(700, 200);
        labelGroup.setOrigin(Align.center);
        labelGroup.setRotation(rotation);
        labelGroup.setPosition(540, y, Align.center);
        stage.addActor(labelGroup);
        labelGroup.setTouchable(Touchable.disabled);

        Color labelColor = new Color(0x4c);
        Label playerLabel = new Label(Strings.get("player") + " " + playerNumber, new Label.LabelStyle(Assets.getInstance().getFont("font"), labelColor));
        playerLabel.setFontScale(2);
        playerLabel.pack();
        // x 350 is the horizontal middle of the 700-wide group; the caption hangs from the top
        // edge, the score from 100 pixels lower.
        playerLabel.setPosition(350, 200, Align.top);
        labelGroup.addActor(playerLabel);

        Label scoreLabel = new Label("0", new Label.LabelStyle(Assets.getInstance().getFont("font"), labelColor));
        scoreLabel.setFontScale(3);
        scoreLabel.pack();
        scoreLabel.setPosition(350, 100, Align.top);
        labelGroup.addActor(scoreLabel);

        return scoreLabel;
    }

    public final void createSprites() {
        greenStrikerImage = createStrikerImage("striker_green.png", greenStrikerBody, 0);
        redStrikerImage = createStrikerImage("striker_red.png", redStrikerBody, 1);

        puckImage = new Image(Assets.getInstance().getRegion("games/hockey/atlas0/puck.png"));
        puckImage.setTouchable(Touchable.disabled);
        stage.addActor(puckImage);

        // Places the sprites on their bodies at once, so they do not show at the origin before the
        // first step.
        syncImages();
    }

    /**
     * Makes a draggable striker sprite. A touch attaches a Box2D mouse joint that pulls the body
     * toward the finger, and lifting that finger removes it.
     */
    public final Image createStrikerImage(String textureName, Body body, int index) {
        Image image = new Image(Assets.getInstance().getRegion("games/hockey/atlas0/" + textureName));
        stage.addActor(image);
        image.addListener(new InputListener() {
            // The pointer that owns this striker's drag. Other fingers, such as the other
            // player's, are ignored in drag and up events.
            private int pointer;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int touchPointer, int button) {
                // Refusing a second touch while a joint exists keeps one finger per striker;
                // returning false also leaves the event to other listeners.
                if (!inPlay || mouseJoints[index] != null) return false;
                pointer = touchPointer;
                MouseJointDef joint = new MouseJointDef();
                joint.frequencyHz = 5000f;
                joint.dampingRatio = 1f;
                joint.maxForce = 5000f;
                joint.collideConnected = true;

                // A mouse joint needs a first body; the static wall body only serves as that
                // anchor.
                joint.bodyA = wallBody;
                joint.bodyB = body;

                Vector2 point = toStageCoordinates(image, x, y);
                // Converts the touch from table pixels to meters; for example, a touch at (540,
                // 300) becomes the target (5.4, 3.0).
                joint.target.set(point.x / 100f, point.y / 100f);
                mouseJoints[index] = (MouseJoint) world.createJoint(joint);
                // Returning true makes this listener receive the drag and up events for this
                // pointer.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int touchPointer) {
                if (mouseJoints[index] != null && touchPointer == pointer) {
                    Vector2 point = toStageCoordinates(image, x, y);
                    mouseJoints[index].setTarget(dragTarget.set(point.x / 100f, point.y / 100f));
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int touchPointer, int button) {
                if (mouseJoints[index] != null && touchPointer == pointer) {
                    releaseMouseJoint(index);
                }
            }
        });

        return image;
    }

    /**
     * Returns scratchPoint itself, filled with the point in the table group's pixels; callers read
     * it before the next call.
     */
    public final Vector2 toStageCoordinates(Actor actor, float x, float y) {
        return actor.localToActorCoordinates(stage, scratchPoint.set(x, y));
    }

    public final Fixture createGoalSensor(float centerX, float lineY) {
        Body sensorBody = world.createBody(new BodyDef());
        sensorBody.setUserData("goal");

        PolygonShape shape = new PolygonShape();
        // centerX and lineY act as the bottom-left corner of a 500x100 pixel box: the centre is
        // offset by 250 and 50 pixels, and the half-extents are 2.5 m and 0.5 m.
        shape.setAsBox(GOAL_WIDTH, 0.5f, new Vector2((centerX + 250f) / 100f, (lineY + 50f) / 100f), 0f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        Fixture fixture = sensorBody.createFixture(fixtureDef);
        shape.dispose();
        return fixture;
    }

    public final Body createBall() {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.fixedRotation = true;
        // Bullet mode and fixed rotation suit a fast puck, so it does not pass through thin walls
        // between steps.
        def.bullet = true;
        def.allowSleep = false;
        def.linearDamping = 1f;
        def.angularDamping = 1f;
        // The puck starts inactive at (540, 460) pixels and only moves once resetPositions
        // activates it.
        def.active = false;
        def.position.set(5.4f, 4.6f);

        Body body = world.createBody(def);
        body.setUserData("ball");

        Shape shape = new CircleShape();
        shape.setRadius(BALL_RADIUS);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 3f;
        fixtureDef.friction = 1f;
        // Restitution 1 keeps bounces elastic; linear damping 1 is what slows the puck down over
        // time.
        fixtureDef.restitution = 1f;
        ballFixture = body.createFixture(fixtureDef);
        shape.dispose();

        return body;
    }

    /**
     * Converts a pixel outline to meters and ear-clips it into triangles, adding each as a
     * zero-density fixture on the body.
     */
    public final void addOutlineShapes(Body body, float[] coordinates) {
        float[] vertices = new float[coordinates.length];
        for (int i = 0; i < coordinates.length; i++) {
            vertices[i] = coordinates[i] / 100f;
        }

        // The returned indices count vertices, not floats, taken three per triangle; the index is
        // doubled to reach that vertex's x.
        ShortArray indices = new EarClippingTriangulator().computeTriangles(vertices);
        PolygonShape shape = new PolygonShape();
        float[] triangle = new float[6];
        for (int i = 0; i < indices.size; i += 3) {
            for (int vertex = 0; vertex < 3; vertex++) {
                int index = indices.get(i + vertex) * 2;
                triangle[vertex * 2] = vertices[index];
                triangle[vertex * 2 + 1] = vertices[index + 1];
            }
            shape.set(triangle);
            // Box2D copies the shape into each fixture, so one PolygonShape can be refilled for
            // every triangle and disposed once at the end.
            body.createFixture(shape, 0f);
        }
        shape.dispose();
    }

    public final Body createStriker(float x, float y) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.fixedRotation = true;
        def.bullet = true;
        def.allowSleep = false;
        def.position.set(x / 100f, y / 100f);

        Body body = world.createBody(def);
        body.setUserData("striker");

        Shape shape = new CircleShape();
        shape.setRadius(STRIKER_RADIUS);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.friction = 1f;
        fixtureDef.restitution = 0f;
        fixtureDef.density = 1f;
        // Category 2 is the bit that the striker-only bars from addBoxShape collide with.
        fixtureDef.filter.categoryBits = 2;
        body.createFixture(fixtureDef);
        shape.dispose();

        return body;
    }

    /**
     * x and y are the bottom-left pixel corner. For the centre bar (0, 955, 1080, 10), this gives
     * half-extents of 5.4 by 0.05 m centred at (5.4, 9.6) m.
     */
    public final void addBoxShape(Body body, float x, float y, float width, float height) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width / 2 / 100f, height / 2 / 100f, new Vector2((x + width / 2) / 100f, (y + height / 2) / 100f), 0f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.filter.maskBits = 2;
        body.createFixture(fixtureDef);
        shape.dispose();
    }

    private void stepWorld(float delta) {
        if (world != null) {
            // Clamping the step to 1/30 s keeps one long frame from moving bodies so far that they
            // skip contacts; 8 velocity and 3 position iterations are the solver settings.
            world.step(Math.min(delta, 1 / 30f), 8, 3);
            syncImages();

            // Checking inPlay ignores further sensor hits while a goal is being shown; pendingGoal
            // is cleared first so a goal is scored once.
            if (pendingGoal > 0 && inPlay) {
                int side = pendingGoal;
                pendingGoal = 0;
                onGoalScored(side);
            }
        }
    }

    /**
     * Destroys the joint and clears its slot, so a later touchDown on that striker can create a
     * new one.
     */
    public final void releaseMouseJoint(int index) {
        MouseJoint joint = mouseJoints[index];
        if (joint != null) {
            world.destroyJoint(joint);
            mouseJoints[index] = null;
        }
    }

    /**
     * Freezes play by dropping both drags, deactivating all three bodies and cancelling touch
     * focus. After the delay, showWinner is given a callback that finishes the round and serves
     * again.
     */
    public final void onGoalScored(final int side) {
        inPlay = false;
        Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
        if (side == 1) {
            score1++;
            setScoreText(score1Label, score1);
        } else {
            score2++;
            setScoreText(score2Label, score2);
        }

        releaseMouseJoint(0);
        releaseMouseJoint(1);
        greenStrikerBody.setActive(false);
        redStrikerBody.setActive(false);
        ballBody.setActive(false);
        stage.setTouchable(Touchable.disabled);
        super.stage.cancelTouchFocus();

        super.stage.addAction(Actions.sequence(
                Actions.delay(SCORE_BLINK_DURATION),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showWinner(side, null, 0f, new Runnable() {
                            @Override
                            public void run() {
                                onRoundFinished();
                                resetPositions();
                            }
                        });
                    }
                })
        ));
    }

    private void resetPositions() {
        placeBody(greenStrikerBody, GREEN_STRIKER_POSITION.x, GREEN_STRIKER_POSITION.y, true);
        placeBody(redStrikerBody, RED_STRIKER_POSITION.x, RED_STRIKER_POSITION.y, true);
        // The serve alternates between the lower and the upper half of the table
        float ballY = (serveSide == 0) ? 460f : 1460f;
        serveSide = (serveSide + 1) % 2;
        placeBody(ballBody, 540f, ballY, true);
        syncImages();

        // Clears any goal flagged while the puck was moved, before play resumes.
        pendingGoal = 0;
        inPlay = true;
        stage.setTouchable(Touchable.enabled);
    }

    /**
     * Stops the body, moves it to a pixel position converted to meters, and sets whether it takes
     * part in the simulation.
     */
    public final void placeBody(Body body, float x, float y, boolean awake) {
        body.setLinearVelocity(0f, 0f);
        body.setAngularVelocity(0f);
        body.setTransform(x / 100f, y / 100f, 0f);
        body.setActive(awake);
    }

    @Override public void onShow() {
        super.onShow();
        // Each showing starts play with a fresh serve and enables touch.
        resetPositions();
    }

    @Override public void onDispose() {
        if (world != null) {
            world.dispose();
            // Set to null so stepWorld skips stepping once the world is disposed.
            world = null;
        }
    }

    @Override public boolean hasTopBar() {
        return false;
    }

    public final void syncImage(Image image, Body body) {
        // Body positions are centres in meters, so the image is centred on the same point in
        // pixels.
        image.setPosition(body.getPosition().x * 100f, body.getPosition().y * 100f, Align.center);
    }

    public final void syncImages() {
        syncImage(greenStrikerImage, greenStrikerBody);
        syncImage(redStrikerImage, redStrikerBody);
        syncImage(puckImage, ballBody);
    }

    public final void setScoreText(Label label, int value) {
        label.setText(String.valueOf(value));
        // Repacking fits the new text width, and the label is placed at the same top-centre point
        // that createScoreLabel used.
        label.pack();
        label.setPosition(350, 100, Align.top);
    }
}
