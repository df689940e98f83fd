/*
 * Runs a two-team, turn-based flick soccer match on a Box2D world, where board pixels map to
 * physics metres at 100 to 1. buildScene lays out the actors and world, then attaches a
 * never-ending action that steps physics every frame and copies body positions onto the images. A
 * kick applies an impulse, locks the kicking team and, after a short delay, marks the turn ready;
 * each step then waits until every body sleeps before handing play to the other team. Ball
 * contacts with a goal sensor only record a pending goal, which the next step turns into scoring,
 * a winner dialog and a reset of all bodies.
 */
package com.jalnetor.screen.soccer;

import assets.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;
import util.Strings;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import dialog.ResultDialog;

public class SoccerScreen extends BaseGameScreen {

    /**
     * Outline of the pitch in board pixels, as x,y pairs joined into a closed loop. Notches at the
     * bottom (x 322–740, y 0–150) and top (x 324–739, y 1673–1825) form the goal pockets.
     */
    public static final float[] wallPoints = new float[]{
            41.0F, 150.0F,
            41.0F, 1673.0F,
            324.0F, 1673.0F,
            324.0F, 1825.0F,
            739.0F, 1825.0F,
            739.0F, 1673.0F,
            1033.0F, 1674.0F,
            1033.0F, 150.0F,
            740.0F, 150.0F,
            740.0F, 0.0F,
            322.0F, 0.0F,
            322.0F, 150.0F
    };

    /**
     * Team 1 kick-off spots in pixels, all below the halfway line at y 912.5; team 2 uses the same
     * list mirrored.
     */
    public static final float[][] startPositions = new float[][]{
            {537.5F, 300.0F},
            {237.5F, 350.0F},
            {837.5F, 350.0F},
            {537.5F, 500.0F},
            {537.5F, 700.0F}
    };

    /**
     * Both team arrays are walked with one shared index, so they must stay the same length.
     */
    public final SoccerPlayer[] team1Players = new SoccerPlayer[5];

    public final SoccerPlayer[] team2Players = new SoccerPlayer[5];

    /**
     * Team allowed to kick, either 1 or 2.
     */
    public int turn = 1;

    /**
     * Counts rounds started by resetMatch; its parity decides which team kicks off.
     */
    public int turnCounter;

    /**
     * Becomes true 0.4 s after a kick; only then does stepWorld look for the bodies coming to
     * rest.
     */
    public boolean turnReady;

    /**
     * Goal recorded by the contact listener: 0 for none, 1 for the bottom goal, 2 for the top
     * goal.
     */
    public int pendingGoal;

    /**
     * While true, stepWorld ignores pending goals and turn changes, until resetMatch clears it.
     */
    public boolean goalScored;

    public int score1;

    public int score2;

    public World world;

    public Group stage;

    public Body ballBody;

    public Fixture ballFixture;

    public Fixture bottomGoal;

    public Fixture topGoal;

    public Image ballImage;

    public Label score1Label;

    public Label score2Label;

    public SoccerScreen(MainGame game) {
        super(game);
        // Loads the Box2D native library before createWorld builds a World.
        Box2D.init();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Every time the screen is shown a new round starts, which also advances turnCounter.
        resetMatch();
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public void showHelp() {
        new ResultDialog(
                game.getWidth(),
                game.getHeight(),
                "soccer",
                "soccerstarts",
                3
        ).show(super.stage);
    }

    @Override
    public String getBackgroundPath() {
        return "games/soccer/texture/bgGame.png";
    }

    @Override
    public void buildScene() {
        // Scene order matters: the world must exist before createPlayers makes bodies, and
        // createPlayers syncs against ballBody. Actors added later draw on top, so players and
        // ball cover the goal images.
        float width = game.getWidth();
        float height = game.getHeight();
        stage = new Group();
        stage.setSize(1075.0F, 1825.0F);
        stage.setTransform(false);
        // Align 1 centres the 1075×1825 board group on the screen.
        stage.setPosition(width / 2.0F, height / 2.0F, 1);
        super.stage.addActor(stage);
        Image board = new Image(Assets.getInstance().getRegion("games/soccer/atlas0/board.png"));
        stage.addActor(board);
        createScoreLabels();
        createGoalImages();
        createWorld();
        createPlayers();
        // Returning false keeps this action on the group forever, so physics advances once per
        // rendered frame.
        stage.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                SoccerScreen.onActionStep(SoccerScreen.this, delta);
                return false;
            }
        });
    }

    public final void createGoalImages() {
        Image bottomGoalImage = new Image(Assets.getInstance().getRegion("games/soccer/atlas0/goal.png"));
        // Align 4 anchors the image by its bottom centre, so it sits over the bottom goal pocket.
        bottomGoalImage.setPosition(567.5F, -30.0F, 4);
        bottomGoalImage.setTouchable(Touchable.disabled);
        stage.addActor(bottomGoalImage);

        Image topGoalImage = new Image(Assets.getInstance().getRegion("games/soccer/atlas0/goal.png"));
        // Flipping vertically about the centre turns the same goal art toward the top pocket.
        topGoalImage.setOrigin(1);
        topGoalImage.setScale(1.0F, -1.0F);
        topGoalImage.setPosition(567.5F, 1649.0F, 4);
        topGoalImage.setTouchable(Touchable.disabled);
        stage.addActor(topGoalImage);
    }

    @Override
    public void onDispose() {
        // Nulling the world makes stepWorld skip any frame that still runs after disposal.
        if (world != null) {
            world.dispose();
            world = null;
        }
    }

    /**
     * Takes pixel coordinates and returns a round dynamic body in metres. The radius 0.5101 m is
     * about 51 px; bullet mode uses continuous collision so fast strikers do not pass through the
     * ball or walls, and damping of 2 lets them slow to sleep.
     */
    public final Body createPlayerBody(float x, float y) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.bullet = true;
        def.linearDamping = 2.0F;
        def.angularDamping = 2.0F;
        def.position.set(x / 100.0F, y / 100.0F);

        Body body = world.createBody(def);
        body.setUserData("striker");

        Shape shape = new CircleShape();
        shape.setRadius(0.5101F);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.friction = 10.0F;
        fixtureDef.restitution = 1.0F;
        fixtureDef.density = 1.0F;
        body.createFixture(fixtureDef);
        shape.dispose();
        return body;
    }

    private void createPlayers() {
        // One listener serves all ten players; the kicked player is passed back in.
        SoccerPlayer.PlayerListener listener = new SoccerPlayer.PlayerListener() {
            @Override
            public void onKick(SoccerPlayer player, Vector2 force) {
                SoccerScreen.onPlayerKicked(SoccerScreen.this, player, force);
            }
        };
        for (int i = 0; i < startPositions.length; i++) {
            float[] position = startPositions[i];
            float x1 = position[0];
            float y1 = position[1];
            team1Players[i] = new SoccerPlayer("player1.png", createPlayerBody(x1, y1), x1, y1, listener);
            stage.addActor(team1Players[i]);
            // The second team starts mirrored through the centre of the board
            float x2 = 1075.0F - x1;
            float y2 = 1825.0F - y1;
            team2Players[i] = new SoccerPlayer("player2.png", createPlayerBody(x2, y2), x2, y2, listener);
            stage.addActor(team2Players[i]);
        }
        ballImage = new Image(Assets.getInstance().getRegion("games/soccer/atlas0/ball.png"));
        ballImage.setOrigin(1);
        ballImage.setTouchable(Touchable.disabled);
        stage.addActor(ballImage);
        syncActors();
    }

    private void createWorld() {
        // Zero gravity gives a top-down pitch; the true flag lets resting bodies sleep, which
        // allPlayersStopped relies on.
        world = new World(new Vector2(0.0F, 0.0F), true);
        Body walls = world.createBody(new BodyDef());
        walls.setUserData("wall");
        float[] vertices = new float[wallPoints.length];
        // Converts each pixel coordinate to metres, e.g. 1033 becomes 10.33.
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = wallPoints[i] / 100.0F;
        }
        ChainShape wallShape = new ChainShape();
        wallShape.createLoop(vertices);
        FixtureDef wallDef = new FixtureDef();
        wallDef.shape = wallShape;
        wallDef.friction = 10.0F;
        wallDef.restitution = 1.0F;
        walls.createFixture(wallDef);
        wallShape.dispose();

        // Goal boxes are 534×130 px; the bottom one is centred at (5.675, 0.35) m inside the
        // bottom pocket, and the top one at (5.675, 17.9) m.
        bottomGoal = createGoal(300.5F, -30.0F);
        topGoal = createGoal(300.5F, 1725.0F);

        BodyDef ballBodyDef = new BodyDef();
        ballBodyDef.type = BodyDef.BodyType.DynamicBody;
        ballBodyDef.bullet = true;
        ballBodyDef.linearDamping = 2.0F;
        ballBodyDef.angularDamping = 2.0F;
        // Metres for pixel (537.5, 912.5), the centre of the board.
        ballBodyDef.position.set(5.375F, 9.125F);
        ballBody = world.createBody(ballBodyDef);
        ballBody.setUserData("ball");

        Shape ballShape = new CircleShape();
        ballShape.setRadius(0.37335998F);
        FixtureDef ballDef = new FixtureDef();
        ballDef.shape = ballShape;
        ballDef.density = 1.0F;
        ballFixture = ballBody.createFixture(ballDef);
        ballShape.dispose();

        // Only contacts involving the ball matter. Goals are not handled here, because Box2D locks
        // the world during callbacks and handleGoal later moves bodies; the flag is read after the
        // step.
        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                Fixture other;
                Fixture fixtureA = contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();
                if (fixtureA != SoccerScreen.getBallFixture(SoccerScreen.this) && fixtureB != SoccerScreen.getBallFixture(SoccerScreen.this)) {
                    return;
                }
                other = fixtureA == SoccerScreen.getBallFixture(SoccerScreen.this) ? fixtureB : fixtureA;
                if (other == SoccerScreen.getBottomGoal(SoccerScreen.this)) {
                    SoccerScreen.setPendingGoal(SoccerScreen.this, 1);
                    return;
                }
                if (other == SoccerScreen.getTopGoal(SoccerScreen.this)) {
                    SoccerScreen.setPendingGoal(SoccerScreen.this, 2);
                    return;
                }
                // Any non-sensor hit, with a wall or a striker, plays one of three hit sounds
                // chosen at random from 1 to 3 inclusive.
                if (!other.isSensor()) {
                    int i = MathUtils.random(1, 3);
                    Assets.getInstance().getSound("games/soccer/sound/ev_hit_" + i + ".mp3").play();
                }
            }

            @Override
            public void endContact(Contact contact) {
            }

            @Override
            public void preSolve(Contact contact, Manifold manifold) {
            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
            }
        });
    }

    /**
     * Takes the pixel position of the box's lower-left corner and builds a static sensor fixture
     * 267 by 65 px in half extents, centred by adding those half sizes before converting to
     * metres. Being a sensor, the ball passes into it without bouncing.
     */
    private Fixture createGoal(float x, float y) {
        Body goal = world.createBody(new BodyDef());
        goal.setUserData("goal");
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(
                2.67F,
                0.65F,
                new Vector2((x + 267.0F) / 100.0F, (y + 65.0F) / 100.0F),
                0.0F
        );
        FixtureDef def = new FixtureDef();
        def.shape = shape;
        def.isSensor = true;
        Fixture fixture = goal.createFixture(def);
        shape.dispose();
        return fixture;
    }

    /**
     * Builds a name line and a score line inside a 700×200 group centred at x 537.5. Rotating the
     * group 180° turns player 2's text toward the other end of the board. Only the score label is
     * returned for later updates.
     */
    private Label createScoreLabel(int playerId, float y, float rotation) {
        Group group = new Group();
        group.setSize(700.0F, 200.0F);
        group.setOrigin(1);
        group.setRotation(rotation);
        group.setPosition(537.5F, y, 1);
        group.setTouchable(Touchable.disabled);
        stage.addActor(group);

        Color color = new Color(76);
        Label.LabelStyle nameStyle = new Label.LabelStyle(Assets.getInstance().getFont("font"), color);
        Label nameLabel = new Label(Strings.get("player") + " " + playerId, nameStyle);
        nameLabel.setFontScale(2.0F);
        nameLabel.pack();
        // Align 2 pins the label's top centre, so text width changes do not shift it sideways.
        nameLabel.setPosition(350.0F, 200.0F, 2);
        group.addActor(nameLabel);

        Label.LabelStyle scoreStyle = new Label.LabelStyle(Assets.getInstance().getFont("font"), color);
        Label score = new Label("0", scoreStyle);
        score.setFontScale(3.0F);
        score.pack();
        score.setPosition(350.0F, 100.0F, 2);
        group.addActor(score);
        return score;
    }

    private void createScoreLabels() {
        score1Label = createScoreLabel(1, 612.5F, 0.0F);
        score2Label = createScoreLabel(2, 1212.5F, 180.0F);
    }

    /**
     * The impulse is the drag force scaled by 6/60, e.g. a force of (100, 0) gives (10, 0),
     * applied at the centre of mass so no spin is added. The whole kicking team is then locked, so
     * one kick is allowed per turn.
     */
    public final void kickPlayer(SoccerPlayer player, Vector2 force) {
        Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
        player.body.setActive(true);
        player.body.applyLinearImpulse(force.x * 6.0F / 60.0F, force.y * 6.0F / 60.0F, player.body.getWorldCenter().x, player.body.getWorldCenter().y, true);
        SoccerPlayer[] activeTeam = turn == 1 ? team1Players : team2Players;
        for (int i = 0; i < activeTeam.length; i++) {
            activeTeam[i].disable();
        }
        // Give the bodies a moment to start moving before waiting for them to settle
        super.stage.addAction(Actions.sequence(Actions.delay(0.4F), Actions.run(new Runnable() {
            @Override
            public void run() {
                SoccerScreen.setTurnReady(SoccerScreen.this, true);
            }
        })));
    }

    private void switchTurn() {
        // Clearing turnReady first stops the next step from switching again before another kick.
        turnReady = false;
        turn = turn == 1 ? 2 : 1;
        activateTurn();
    }

    private boolean allPlayersStopped() {
        // A body that Box2D has put to sleep counts as stopped; all eleven bodies must sleep.
        if (ballBody.isAwake()) {
            return false;
        }
        for (int i = 0; i < team1Players.length; i++) {
            if (team1Players[i].body.isAwake() || team2Players[i].body.isAwake()) {
                return false;
            }
        }
        return true;
    }

    private void handleGoal(int scoredBy) {
        goalScored = true;
        // A ball in the bottom goal counts for team 2, in the top goal for team 1
        final int winnerTeam = scoredBy == 1 ? 2 : 1;
        Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
        if (winnerTeam == 1) {
            score1++;
            setScoreText(score1Label, score1);
        } else {
            score2++;
            setScoreText(score2Label, score2);
        }
        // Locks every player and drops touch focus so a drag in progress cannot kick during the
        // celebration.
        for (int i = 0; i < team1Players.length; i++) {
            team1Players[i].disable();
            team2Players[i].disable();
        }
        super.stage.cancelTouchFocus();
        // After one second the winner dialog appears; its callback finishes the round and starts a
        // new one.
        super.stage.addAction(Actions.sequence(Actions.delay(1.0F), Actions.run(new Runnable() {
            @Override
            public void run() {
                SoccerScreen.showGoalDialog(SoccerScreen.this, winnerTeam, null, 0.0F, new Runnable() {
                    @Override
                    public void run() {
                        SoccerScreen.endGoalCelebration(SoccerScreen.this);
                        SoccerScreen.resetMatchStatic(SoccerScreen.this);
                    }
                });
            }
        })));
    }

    /**
     * Repacking resizes the label to the new text, so it is placed again at the same top-centre
     * anchor.
     */
    private void setScoreText(Label label, int score) {
        label.setText(String.valueOf(score));
        label.pack();
        label.setPosition(350.0F, 100.0F, 2);
    }

    private void resetMatch() {
        goalScored = false;
        turnReady = false;
        pendingGoal = 0;
        // Velocities are cleared before the teleport so the ball does not keep moving from its old
        // motion.
        ballBody.setLinearVelocity(0.0F, 0.0F);
        ballBody.setAngularVelocity(0.0F);
        ballBody.setTransform(5.375F, 9.125F, 0.0F);
        for (int i = 0; i < team1Players.length; i++) {
            // 100 matches the pixel-per-metre scale used throughout.
            team1Players[i].reset(100.0F);
            team2Players[i].reset(100.0F);
        }
        syncActors();
        turnCounter++;
        // Example: the first show makes turnCounter 1, so team 1 kicks off; after the first goal
        // it is 2 and team 2 starts.
        turn = turnCounter % 2 == 0 ? 2 : 1;
        activateTurn();
    }

    private void stepWorld(float delta) {
        if (world == null) {
            return;
        }
        // The step is capped at 1/30 s, so a 0.1 s frame hitch advances physics only 0.033 s, with
        // 8 velocity and 3 position iterations.
        world.step(Math.min(delta, 0.033333335F), 8, 3);
        syncActors();
        if (!goalScored) {
            // A goal takes priority over a turn change; the pending value is cleared before
            // handling so it scores once.
            if (pendingGoal > 0) {
                int scorer = pendingGoal;
                pendingGoal = 0;
                handleGoal(scorer);
            } else if (turnReady && allPlayersStopped()) {
                switchTurn();
            }
        }
    }

    private void syncActors() {
        for (int i = 0; i < team1Players.length; i++) {
            team1Players[i].sync(100.0F);
            team2Players[i].sync(100.0F);
        }
        // Bodies are in metres and images in pixels, so positions are scaled by 100 and the ball
        // image is centred on its body.
        ballImage.setPosition(ballBody.getPosition().x * 100.0F, ballBody.getPosition().y * 100.0F, 1);
        // 57.295776 is degrees per radian; Box2D angles are radians and scene2d rotations are
        // degrees.
        ballImage.setRotation(ballBody.getAngle() * 57.295776F);
    }

    /**
     * Enables the team whose turn it is and disables the other, pairing players by index.
     */
    private void activateTurn() {
        SoccerPlayer[] activeTeam = turn == 1 ? team1Players : team2Players;
        SoccerPlayer[] waitingTeam = turn == 1 ? team2Players : team1Players;
        for (int i = 0; i < activeTeam.length; i++) {
            activeTeam[i].enable();
            waitingTeam[i].disable();
        }
    }

    /**
     * The static helpers below let the anonymous listeners and actions reach the screen's members.
     */
    public static void onActionStep(SoccerScreen screen, float delta) {
        screen.stepWorld(delta);
    }

    public static Fixture getBallFixture(SoccerScreen screen) {
        return screen.ballFixture;
    }

    public static Fixture getBottomGoal(SoccerScreen screen) {
        return screen.bottomGoal;
    }

    public static Fixture getTopGoal(SoccerScreen screen) {
        return screen.topGoal;
    }

    /**
     * Returns the stored value so the call can be used as an expression.
     */
    public static int setPendingGoal(SoccerScreen screen, int scorer) {
        screen.pendingGoal = scorer;
        return scorer;
    }

    public static void onPlayerKicked(SoccerScreen screen, SoccerPlayer player, Vector2 force) {
        screen.kickPlayer(player, force);
    }

    public static boolean setTurnReady(SoccerScreen screen, boolean ready) {
        screen.turnReady = ready;
        return ready;
    }

    public static void showGoalDialog(SoccerScreen screen, int winner, String message, float delay, Runnable action) {
        screen.showWinner(winner, message, delay, action);
    }

    public static void endGoalCelebration(SoccerScreen screen) {
        screen.onRoundFinished();
    }

    public static void resetMatchStatic(SoccerScreen screen) {
        screen.resetMatch();
    }
}
