/*
 * Runs a turn-based flicking game on a Box2D world without gravity. Teams take turns flicking a
 * checker toward a free-moving target ball, and the winner is the team whose closest checker ends
 * nearest to the target. A never-ending action on the board steps the physics each frame and syncs
 * the sprites. Once a shot is in flight and every body has gone to sleep, it calls advanceTurn,
 * which cycles through the teams until each has used its shots. endGame then reveals each team's
 * best distance one after another, sorts the scores and shows a dialog whose callback restarts
 * play through startTurn. Physics uses meters, and the board uses pixels at 100 pixels per meter.
 */
package com.jalnetor.screen.pushit;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;

import util.Strings;

import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import assets.Assets;

import dialog.ResultDialog;

import s8.ScoreDialog;

import java.util.ArrayList;
import java.util.List;

public class PushItScreen extends BaseGameScreen {
	/**
	 * Indexed by team index, like TURN_KEYS, so a team index must be below 4.
	 */
	public static final String[] CHECKER_IMAGES = {"checker_blue", "checker_green", "checker_red", "checker_yell"};
	public static final String[] TURN_KEYS = {"blue_turn", "green_turn", "red_turn", "yellow_turn"};

	public Group board;
	public World world;
	public Body targetBody;
	public Image targetSprite;
	public Label messageLabel;
	public Group hud;
	public Group distanceGroup;
	public Image distanceLine;
	public Label distanceLabel;

	public final List<PushItTeam> teams = new ArrayList<>();
	public int shotsPerTeam = 3;
	/**
	 * Set when a flick is released and cleared by advanceTurn. Sleep checks only count while it is
	 * true.
	 */
	public boolean shotInFlight;
	public int turnIndex;
	/**
	 * Shots per team times team count, for example 3 × 2 = 6 turns.
	 */
	public int totalTurns;

	public PushItScreen(MainGame game) {
		super(game);
		// Loads the native Box2D library, which must happen before createWorld builds the World in
		// buildScene.
		Box2D.init();
	}

	@Override
	public String getBackgroundPath() {
		return "menu/texture/bg_brownwood.jpg";
	}

	@Override
	public boolean hasTopBar() {
		return false;
	}

	@Override
	public void buildScene() {
		float sw = metrics.getWidth();
		float sh = metrics.getHeight();

		board = new Group();
		board.setSize(1080, 1920);
		// Without transform, children are drawn at their positions offset by the board's position,
		// which keeps ball and target coordinates in board pixels.
		board.setTransform(false);
		board.setPosition(sw / 2f, sh / 2f, Align.center);
		stage.addActor(board);

		createWorld();

		targetSprite = new Image(Assets.getInstance().getRegion("games/pushit/atlas0/target.png"));
		targetSprite.setOrigin(Align.center);
		targetSprite.setTouchable(Touchable.disabled);
		board.addActor(targetSprite);
		updateTargetSprite();

		buildDistanceLine();
		buildMessageOverlay(sw, sh);

		// Returns false, so the action never completes and the physics step runs on every frame
		// the board acts.
		board.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				stepPhysics(delta);
				return false;
			}
		});

		new TeamSetupDialog(sw, sh, new TeamSetupDialog.Listener() {
			@Override
			public void onConfirm(int teamCount, int shotsPerTeamChosen) {
				createTeams(teamCount, shotsPerTeamChosen);
			}
		}).show(stage);
	}

	@Override
	public void showHelp() {
		new ResultDialog(metrics.getWidth(), metrics.getHeight(), "pushit", 1).show(stage);
	}

	private void buildMessageOverlay(float sw, float sh) {
		hud = new Group();
		hud.setSize(sw, 200);
		hud.setPosition(sw / 2f, sh / 2f, Align.center);
		hud.setTouchable(Touchable.disabled);
		hud.setVisible(false);

		// Translucent black bands behind the message.
		float[][] bars = {{20, 0}, {150, 25}, {20, 180}};
		for (float[] bar : bars) {
			Image b = new Image(Assets.getInstance().getWhitePixel());
			b.setSize(sw, bar[0]);
			b.setPosition(0, bar[1]);
			b.setColor(Color.valueOf("000000b2"));
			hud.addActor(b);
		}

		Label.LabelStyle style = new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE);
		messageLabel = new Label("", style);
		messageLabel.setFontScale(2f);
		messageLabel.setAlignment(Align.center);
		hud.addActor(messageLabel);
		stage.addActor(hud);
	}

	private void showMessage(String key) {
		messageLabel.setText(Strings.get(key));
		messageLabel.pack();
		// Centers the text vertically at y 100, the middle of the 200-pixel HUD.
		messageLabel.setPosition(hud.getWidth() / 2f, 100, Align.center);

		// Brings the HUD above the board, which was added to the stage earlier.
		hud.toFront();
		hud.clearActions();
		hud.getColor().a = 0;
		hud.setVisible(true);
		// The message is visible for 2.2 s in total: 0.8 s fade-in, 1 s hold and 0.4 s fade-out.
		hud.addAction(Actions.sequence(Actions.alpha(1, 0.8f), Actions.delay(1f), Actions.alpha(0, 0.4f),
			Actions.visible(false)));
	}

	private void createWorld() {
		// Zero gravity with sleeping allowed; allBallsStopped relies on bodies falling asleep to
		// detect the end of a shot.
		world = new World(new Vector2(0, 0), true);

		Body walls = world.createBody(new BodyDef());
		ChainShape chain = new ChainShape();
		// Wall loop of 10.8 × 19.2 meters matching the 1080 × 1920 board at 100 pixels per meter.
		chain.createLoop(new float[]{0, 0, 0, 19.2f, 10.8f, 19.2f, 10.8f, 0});
		FixtureDef wallDef = new FixtureDef();
		wallDef.shape = chain;
		walls.createFixture(wallDef);
		chain.dispose();

		// Pixel coordinates; 540, 960 is the board center, 5.4, 9.6 meters.
		targetBody = createBallBody(540, 960);
	}

	private void createTeams(int teamCount, int shotsPerTeamChosen) {
		shotsPerTeam = shotsPerTeamChosen;
		for (int team = 0; team < teamCount; team++) {
			teams.add(new PushItTeam(team));
		}
		startTurn();
	}

	private void startTurn() {
		// Re-enables board input, which endGame turns off.
		board.setTouchable(Touchable.enabled);
		targetBody.setLinearVelocity(0, 0);
		targetBody.setAngularVelocity(0);
		// Puts the target back at the board center, at rest, for a new game.
		targetBody.setTransform(5.4f, 9.6f, 0);
		updateTargetSprite();

		for (PushItTeam team : teams) {
			// Destroys every previous checker body and sprite, then clears the turn counter.
			team.releaseAll();
		}

		turnIndex = 0;
		totalTurns = shotsPerTeam * teams.size();
		nextShot();
	}

	public final void nextShot() {
		if (turnIndex >= totalTurns) {
			endGame();
			return;
		}
		// The modulo alternates teams. With 2 teams and 3 shots, turns 0 to 5 go to teams 0, 1, 0,
		// 1, 0, 1.
		final PushItTeam team = teams.get(turnIndex % teams.size());
		showMessage(TURN_KEYS[team.index]);
		// Spawns the checker 0.9 s later, after the turn message has almost finished fading in.
		board.addAction(Actions.sequence(Actions.delay(0.9f), Actions.run(new Runnable() {
			@Override
			public void run() {
				team.spawnBall();
			}
		})));
	}

	public final void advanceTurn() {
		shotInFlight = false;
		turnIndex++;
		nextShot();
	}

	public final boolean allBallsStopped() {
		// A sleeping target and sleeping checkers mean nothing is moving.
		if (targetBody.isAwake()) {
			return false;
		}
		for (PushItTeam team : teams) {
			if (team.hasMovingBall()) {
				return false;
			}
		}
		return true;
	}

	public final void endGame() {
		board.setTouchable(Touchable.disabled);

		final List<int[]> scored = new ArrayList<>();
		for (PushItTeam team : teams) {
			PushItBall closest = team.findClosest();
			// A team with no checkers gets 9999 so it sorts last. Distances are rounded pixel
			// lengths.
			int distance = closest == null ? 9999 : Math.round(distanceToTarget(closest));
			scored.add(new int[]{team.index, distance});
		}
		for (int i = 0; i < teams.size(); i++) {
			final PushItTeam team = teams.get(i);
			// Staggers reveals 1.6 s apart, the same length as showDistance's fade cycle, so each
			// line finishes before the next one starts.
			board.addAction(Actions.sequence(Actions.delay(i * 1.6f), Actions.run(new Runnable() {
				@Override
				public void run() {
					PushItBall closest = team.findClosest();
					if (closest != null) {
						showDistance(closest);
					}
				}
			})));
		}

		sortByDistance(scored);
		// With 2 teams the dialog appears after 2 × 1.6 + 0.5 = 3.7 s, once every reveal has
		// played.
		float revealTime = teams.size() * 1.6f + 0.5f;
		stage.addAction(Actions.sequence(Actions.delay(revealTime), Actions.run(new Runnable() {
			@Override
			public void run() {
				onGameOver();
				new ScoreDialog(metrics.getWidth(), metrics.getHeight(), game, scored, new Runnable() {
					@Override
					public void run() {
						onRoundFinished();
						startTurn();
					}
				}).show(stage);
			}
		})));
	}

	// Insertion sort by distance, closest first.
	public final void sortByDistance(List<int[]> list) {
		// Ascending by distance. The strict > keeps teams with equal distance in team order, so
		// [[0,300],[1,120]] becomes [[1,120],[0,300]].
		for (int i = 1; i < list.size(); i++) {
			int[] entry = list.get(i);
			int j;
			for (j = i - 1; j >= 0 && list.get(j)[1] > entry[1]; j--) {
				list.set(j + 1, list.get(j));
			}
			list.set(j + 1, entry);
		}
	}

	public final void buildDistanceLine() {
		distanceGroup = new Group();
		distanceGroup.setTouchable(Touchable.disabled);
		distanceGroup.setVisible(false);
		board.addActor(distanceGroup);

		distanceLine = new Image(Assets.getInstance().getWhitePixel());
		distanceLine.setColor(Color.WHITE);
		distanceGroup.addActor(distanceLine);

		distanceLabel = new Label("0M", new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
		distanceLabel.setFontScale(1.2f);
		distanceGroup.addActor(distanceLabel);
	}

	public final void showDistance(PushItBall ball) {
		float targetX = targetSprite.getX(Align.center);
		float targetY = targetSprite.getY(Align.center);
		float ballX = ball.sprite.getX(Align.center);
		float ballY = ball.sprite.getY(Align.center);
		float dx = ballX - targetX;
		float dy = ballY - targetY;
		float length = (float) Math.sqrt(dx * dx + dy * dy);

		// The line has a height of 20, and its origin is at the left middle, so it rotates about
		// the target end.
		distanceLine.setSize(length, 20);
		distanceLine.setOrigin(0, 10);
		// Offsets by half the line's thickness so its centerline passes through the target center.
		distanceLine.setPosition(targetX, targetY - 10);
		distanceLine.setRotation(MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees);

		// Shows the rounded pixel length with an M suffix, for example 312.6 pixels displays as
		// 313M.
		distanceLabel.setText(Math.round(length) + "M");
		distanceLabel.pack();
		// Places the label at the midpoint of the line, 20 pixels above it.
		distanceLabel.setPosition((targetX + ballX) / 2f, (targetY + ballY) / 2f + 20, Align.center);

		distanceGroup.clearActions();
		distanceGroup.getColor().a = 0;
		distanceGroup.setVisible(true);
		distanceGroup.addAction(Actions.sequence(Actions.alpha(1, 0.6f), Actions.delay(0.6f), Actions.alpha(0, 0.4f),
			Actions.visible(false)));
	}

	private void stepPhysics(float delta) {
		if (world == null) {
			return;
		}
		// Caps the step at 1/30 s so a long frame cannot produce one large jump; runs 6 velocity
		// and 2 position iterations.
		world.step(Math.min(delta, 1f / 30f), 6, 2);
		updateTargetSprite();
		for (PushItTeam team : teams) {
			team.syncAll();
		}

		// Runs after world.step has returned, so destroying or creating bodies later in this turn
		// change does not happen mid-step.
		if (shotInFlight && allBallsStopped()) {
			advanceTurn();
		}
	}

	@Override
	public void onDispose() {
		if (world != null) {
			world.dispose();
			// Clearing the reference makes stepPhysics skip any later frames instead of stepping a
			// disposed world.
			world = null;
		}
	}

	public final void updateTargetSprite() {
		// Converts meters to pixels by multiplying by 100.
		targetSprite.setPosition(targetBody.getPosition().x * 100, targetBody.getPosition().y * 100, Align.center);
		targetSprite.setRotation(targetBody.getAngle() * MathUtils.radiansToDegrees);
	}

	public final float distanceToTarget(PushItBall ball) {
		float dx = ball.sprite.getX(Align.center) - targetSprite.getX(Align.center);
		float dy = ball.sprite.getY(Align.center) - targetSprite.getY(Align.center);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public final Body createBallBody(float x, float y) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		// Bullet mode and a damping of 1 let fast flicks collide without tunneling and make balls
		// slow down and sleep.
		def.bullet = true;
		def.linearDamping = 1f;
		def.angularDamping = 1f;
		// Takes pixel input; for example, 540, 200 becomes 5.4, 2.0 meters.
		def.position.set(x / 100f, y / 100f);
		Body body = world.createBody(def);

		CircleShape shape = new CircleShape();
		// 0.478 m equals a radius of 47.8 pixels on the board.
		shape.setRadius(0.478f);
		FixtureDef fixture = new FixtureDef();
		fixture.shape = shape;
		fixture.density = 0.5f;
		body.createFixture(fixture);
		shape.dispose();
		return body;
	}

	public class PushItTeam {
		public final int index;
		public final boolean isLeft;
		public final List<PushItBall> balls = new ArrayList<>();

		public PushItTeam(int index) {
			this.index = index;
			// Even teams shoot from the bottom and odd teams from the top.
			isLeft = index % 2 == 0;
		}

		public boolean hasMovingBall() {
			for (int i = 0; i < balls.size(); i++) {
				if (balls.get(i).body.isAwake()) {
					return true;
				}
			}
			return false;
		}

		public void releaseAll() {
			for (int i = 0; i < balls.size(); i++) {
				balls.get(i).removeFromWorld();
			}
			balls.clear();
		}

		public PushItBall spawnBall() {
			float startY = isLeft ? 200 : 1720;
			final PushItBall ball = new PushItBall(index, 540, startY);
			balls.add(ball);
			// The checker stays out of the simulation until a flick is released.
			ball.body.setActive(false);

			final Vector2 start = new Vector2();
			ball.sprite.setTouchable(Touchable.enabled);
			ball.sprite.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only the first pointer is handled, so a second finger cannot start or finish
					// a flick.
					if (pointer != 0) {
						return false;
					}
					start.set(x, y);
					// Stored in stage coordinates so the drag is measured the same way at touchUp.
					ball.sprite.localToStageCoordinates(start);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer != 0) {
						return;
					}
					Vector2 end = ball.sprite.localToStageCoordinates(new Vector2(x, y));
					Vector2 drag = end.sub(start);
					// Drags of 50 pixels or less are ignored, and the checker waits for another
					// try.
					if (drag.len() <= 50f) {
						return;
					}
					// Removes the drag listener so a checker can be flicked only once.
					ball.sprite.clearListeners();
					ball.sprite.setTouchable(Touchable.disabled);
					ball.body.setActive(true);
					// The impulse is the drag divided by 60; a 300-pixel upward drag gives an
					// upward impulse of 5.
					ball.body.applyLinearImpulse(drag.x / 60f, drag.y / 60f, ball.body.getWorldCenter().x, ball.body.getWorldCenter().y, true);
					Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
					shotInFlight = true;
				}
			});
			return ball;
		}

		public PushItBall findClosest() {
			PushItBall closest = null;
			float bestDistance = Float.MAX_VALUE;
			for (int i = 0; i < balls.size(); i++) {
				// Returns null when the team has no checkers; on a tie, the earlier checker is
				// kept.
				float distance = distanceToTarget(balls.get(i));
				if (distance < bestDistance) {
					bestDistance = distance;
					closest = balls.get(i);
				}
			}
			return closest;
		}

		public void syncAll() {
			for (int i = 0; i < balls.size(); i++) {
				balls.get(i).syncView();
			}
		}
	}

	public class PushItBall {
		public final Image sprite;
		public final Body body;

		public PushItBall(int color, float x, float y) {
			// The color index selects the checker image and must be below 4.
			sprite = new Image(Assets.getInstance().getRegion("games/pushit/atlas0/" + CHECKER_IMAGES[color] + ".png"));
			sprite.setOrigin(Align.center);
			sprite.setPosition(x, y, Align.center);
			board.addActor(sprite);
			body = createBallBody(x, y);
			// Stays inactive until a flick activates it.
			body.setActive(false);
		}

		public void removeFromWorld() {
			sprite.remove();
			world.destroyBody(body);
		}

		public void syncView() {
			sprite.setPosition(body.getPosition().x * 100, body.getPosition().y * 100, Align.center);
			sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
		}
	}
}
