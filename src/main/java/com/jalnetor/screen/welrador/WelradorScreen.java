/*
 * Runs a two-player, top-down disc shooting round, using a zero-gravity Box2D world for motion and
 * scene2d actors for drawing and input. Each turn takes the current player's next unshot disc,
 * places it on an arc chosen by that player's slider, and waits for the disc's listener to report
 * a launch. A never-ending action steps the world each frame, copies body positions onto the
 * actors, and watches the launched disc until it leaves the board, drops into the center or comes
 * to rest, which ends the turn. When both players have shot every disc, discs are scored by
 * distance from the center, the winner is shown, and the board resets.
 */
package com.jalnetor.screen.welrador;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.MainGame;
import com.jalnetor.screen.TurnGameScreen;

import util.Strings;

import java.util.ArrayList;
import java.util.List;

import o7.PlayerLabel;

import assets.Assets;

import dialog.ResultDialog;

/**
 * Board coordinates are pixels within boardGroup; physics uses meters at 100 pixels each, so the
 * post at (479, 425) sits at (4.79, 4.25) in the world.
 */
public class WelradorScreen extends TurnGameScreen {
	private static final float BOARD_WIDTH = 1075;
	private static final float BOARD_HEIGHT = 1132;
	private static final float DISC_COUNT = 8;
	private static final float SLIDE_BAR_WIDTH = 450;
	private static final float LAUNCH_POWER = 100;
	private static final float BOARD_CENTER_X = 538;
	private static final float BOARD_CENTER_Y = 582;
	private static final float DISC_SIZE = 70;
	/**
	 * A pocketed disc earns 20 at once; discs left on the board earn 15, 10 or 5 by distance at
	 * round end (see pointsFor).
	 */
	private static final int POINTS_INNER = 20;
	private static final int POINTS_MIDDLE = 10;
	private static final int POINTS_OUTER = 5;

	/**
	 * Board positions of the eight static posts that the discs bounce off, in board pixels.
	 */
	public static final float[][] HOLE_POINTS = {
		{
			479, 425
		},
		{
			606, 427
		},
		{
			695, 517
		},
		{
			694, 644
		},
		{
			603, 734
		},
		{
			476, 733
		},
		{
			388, 642
		},
		{
			389, 515
		}
	};

	/**
	 * Y in board pixels of each player's slider: player 0 below the board's bottom edge, player 1
	 * above its top edge (board height 1132). The staging rows and player labels sit 150 above it.
	 */
	public static final float[] PLAYER_HOLE_Y_OFFSET = {
		-210, 1182
	};

	public World world;
	public Group boardGroup;

	/**
	 * Every disc of each player, indexed by player; filled once in createDiscs and walked each
	 * frame to sync actors to bodies.
	 */
	public final List<List<Disc>> discsByPlayer = new ArrayList<>();
	/**
	 * Discs each player has not shot yet this round; resetBoard refills them and startTurn takes
	 * from the front.
	 */
	public final List<List<Disc>> pendingDiscs = new ArrayList<>();
	public final Group[] dropMenus = new Group[2];
	public final Image[] dropIndicators = new Image[2];
	/**
	 * Slider positions as fractions from 0 to 1; 0.5 puts the disc near the middle of its arc.
	 */
	public final float[] powerRatios = {0.5f, 0.5f};
	public final int[] scores = new int[2];
	/**
	 * The disc in flight; set in launchDisc and cleared in endTurn, and only while it is set does
	 * stepWorld judge an outcome.
	 */
	public Disc launchedDisc;
	public Disc currentDisc;
	/**
	 * Counts rounds started; its parity picks who shoots first.
	 */
	public int turnCounter;
	public boolean roundOver;

	public WelradorScreen(final MainGame mainGame) {
		super(mainGame);
		// Loads Box2D's native code before createWorld builds a World in buildScene.
		Box2D.init();
	}

	@Override
	public String getBackgroundPath() {
		return "menu/texture/bg_brownwood.jpg";
	}

	@Override
	public void buildScene() {
		final float sw = game.getWidth();
		final float sh = game.getHeight();

		boardGroup = new Group();
		boardGroup.setSize(BOARD_WIDTH, BOARD_HEIGHT);
		boardGroup.setTransform(false);
		// Centered horizontally and 50 pixels below the vertical center of the game area.
		boardGroup.setPosition(sw / 2, sh / 2 - 50, Align.center);
		stage.addActor(boardGroup);

		final Image boardImage = new Image(Assets.getInstance().getRegion("games/welrador/atlas0/board.png"));
		boardImage.setTouchable(Touchable.disabled);
		boardGroup.addActor(boardImage);

		createWorld();
		createDiscs();

		// Returning false keeps the action alive, so the world steps on every frame the board
		// group acts.
		boardGroup.addAction(new Action() {
			@Override
			public boolean act(final float delta) {
				stepWorld(delta);
				return false;
			}
		});
	}

	@Override
	public boolean hasTopBar() {
		return true;
	}

	@Override
	public void onHide() {
	}

	@Override
	public void setInputEnabled(final boolean enabled) {
		// childrenOnly lets the sliders still take touches while the board group itself takes
		// none.
		boardGroup.setTouchable(enabled ? Touchable.childrenOnly : Touchable.disabled);
	}

	@Override
	public void onShow() {
		super.onShow();
		resetBoard();
	}

	/**
	 * Removes the front pending disc, so that list must not be empty; the disc glides to its arc
	 * spot over 0.4 s and only then is enabled and the slider shown.
	 */
	public void startTurn() {
		final int player = turn;
		currentPlayerLabel().setActive(true);
		currentDisc = pendingDiscs.get(player).remove(0);
		currentDisc.toFront();
		final Disc disc = currentDisc;
		// Ratio 0.5 gives px = 525, dx = -13 and a height of about 519.8, so py is about 62 for
		// player 0 and 1102 for player 1.
		final float px = 150 + powerRatios[player] * 750;
		final float py = BOARD_CENTER_Y + (player == 0 ? -1 : 1) * arcHeight(px);
		disc.addAction(Actions.sequence(
			Actions.moveToAligned(px, py, Align.center, 0.4f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					disc.enable();
					dropMenus[player].setVisible(true);
					dropMenus[player].toFront();
				}
			})));
	}

	public void endTurn() {
		launchedDisc = null;
		// The round ends once neither player has discs left to shoot.
		if (pendingDiscs.get(0).isEmpty() && pendingDiscs.get(1).isEmpty()) {
			finishRound();
			return;
		}
		currentPlayerLabel().setActive(false);
		turn = (turn + 1) % 2;
		startTurn();
	}

	@Override
	public void showHelp() {
		new ResultDialog(game.getWidth(), game.getHeight(), "welrador", 4).show(stage);
	}

	@Override
	public void onDispose() {
		// Nulling the world makes stepWorld return early if the board still acts afterwards.
		if (world != null) {
			world.dispose();
			world = null;
		}
	}

	// ---- setup ----

	public final void createWorld() {
		// No gravity on a top-down board; the true flag lets resting bodies sleep, which stepWorld
		// uses to end a turn.
		world = new World(new Vector2(0, 0), true);

		for (final float[] p : HOLE_POINTS) {
			// A default BodyDef is static, so posts never move; each is a 0.1 m (10 px) circle.
			final Body body = world.createBody(new BodyDef());
			final CircleShape cs = new CircleShape();
			cs.setRadius(0.1f);
			cs.setPosition(new Vector2(p[0] / 100f, p[1] / 100f));
			final FixtureDef fd = new FixtureDef();
			fd.shape = cs;
			fd.friction = 1f;
			fd.restitution = 0.5f;
			body.createFixture(fd);
			// Box2D copies the shape into the fixture, so the native shape can be freed here.
			cs.dispose();
		}

		world.setContactListener(new ContactListener() {
			@Override
			public void preSolve(final Contact contact, final Manifold mnfld) {
			}

			@Override
			public void endContact(final Contact contact) {
			}

			@Override
			public void postSolve(final Contact contact, final ContactImpulse ci) {
				// Sums the normal impulses of all contact points so only hits stronger than 1 play
				// the knock sound.
				float totalImpulse = 0;
				for (final float value : ci.getNormalImpulses()) {
					totalImpulse += value;
				}
				if (totalImpulse > 1) {
					Assets.getInstance().getSound("games/welrador/sound/drop1.mp3").play();
				}
			}

			@Override
			public void beginContact(final Contact contact) {
			}
		});
	}

	public final void createDiscs() {
		final Disc.DiscListener discListener = new Disc.DiscListener() {
			@Override
			public void onLaunch(final Disc disc, final Vector2 velocity) {
				launchDisc(disc, velocity);
			}
		};

		for (int player = 0; player < 2; player++) {
			final String texture = player == 0 ? "checker_white.png" : "checker_black.png";
			final List<Disc> discs = new ArrayList<>();
			for (int i = 0; i < DISC_COUNT; i++) {
				final Disc disc = new Disc(player, texture, createDiscBody(), discListener);
				// Two rows of four: x = 171, 241, 311, 381; the first four sit 30 above offset +
				// 150 and the rest 30 below, e.g. y = -30 and -90 for player 0.
				disc.startX = (i % 4) * DISC_SIZE + 171;
				disc.startY = PLAYER_HOLE_Y_OFFSET[player] + 150 + (i / 4 == 0 ? 30 : -30);
				disc.setPosition(disc.startX, disc.startY, Align.center);
				boardGroup.addActor(disc);
				discs.add(disc);
			}
			discsByPlayer.add(discs);
			pendingDiscs.add(new ArrayList<Disc>());
			createDropMenu(player);
		}

		firstPlayer = new PlayerLabel(1, "menu/atlas0/new0/checker_white.png", 0.6f, Strings.get("player") + " 1");
		// Labels live on the stage, so the board group's position is added to board coordinates.
		firstPlayer.setPosition(boardGroup.getX() + 1051, boardGroup.getY() + PLAYER_HOLE_Y_OFFSET[0] + 150, Align.right);
		stage.addActor(firstPlayer);

		secondPlayer = new PlayerLabel(2, "menu/atlas0/new0/checker_black.png", 0.6f, Strings.get("player") + " 2");
		secondPlayer.setPosition(boardGroup.getX() + 1051, boardGroup.getY() + PLAYER_HOLE_Y_OFFSET[1] + 150, Align.right);
		stage.addActor(secondPlayer);
	}

	public final Body createDiscBody() {
		final BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		// Damping bleeds off speed so a shot disc comes to rest and its body can sleep.
		bd.linearDamping = 2;
		bd.angularDamping = 2;
		// An inactive body takes no part in stepping or collisions.
		bd.active = false;
		final Body discBody = world.createBody(bd);

		final Shape discShape = new CircleShape();
		// 0.3 m is 30 px at 100 px per meter.
		discShape.setRadius(0.3f);
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = discShape;
		fixtureDef.friction = 10;
		fixtureDef.restitution = 1;
		fixtureDef.density = 1f;
		discBody.createFixture(fixtureDef);

		discShape.dispose();
		return discBody;
	}

	public final void createDropMenu(final int player) {
		final Group group = new Group();
		group.setSize(SLIDE_BAR_WIDTH, 50);
		group.setPosition(551, PLAYER_HOLE_Y_OFFSET[player], Align.bottom);
		group.setVisible(false);

		final Image slide = new Image(Assets.getInstance().getRegion("menu/atlas0/ui/ui_dropmenu.png"));
		slide.setSize(50, SLIDE_BAR_WIDTH);
		slide.setOrigin(Align.center);
		// The bar image is 50 wide and 450 tall, turned 90 degrees about its center to lie along
		// the group.
		slide.setRotation(90);
		slide.setPosition(SLIDE_BAR_WIDTH / 2, 25, Align.center);
		slide.setTouchable(Touchable.disabled);
		group.addActor(slide);

		final Image indicator = new Image(Assets.getInstance().getRegion(player == 0
			? "menu/atlas0/new0/checker_white.png" : "menu/atlas0/new0/checker_black.png"));
		indicator.setOrigin(Align.center);
		indicator.setScale(0.8f);
		indicator.setPosition(SLIDE_BAR_WIDTH / 2, 25, Align.center);
		indicator.setTouchable(Touchable.disabled);
		group.addActor(indicator);

		group.addListener(new InputListener() {
			@Override
			public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
				// Only the first pointer moves the slider; returning true from touchDown is what
				// makes touchDragged arrive.
				if (pointer != 0) {
					return false;
				}
				setSliderPosition(player, x);
				return true;
			}

			@Override
			public void touchDragged(final InputEvent event, final float x, final float y, final int pointer) {
				if (pointer != 0) {
					return;
				}
				setSliderPosition(player, x);
			}
		});

		boardGroup.addActor(group);
		dropMenus[player] = group;
		dropIndicators[player] = indicator;
	}

	// ---- physics ----

	public final void stepWorld(final float delta) {
		if (world == null) {
			return;
		}
		// Caps the step at 1/30 s so a long frame does not make one large, inaccurate step; 8
		// velocity and 3 position iterations.
		world.step(Math.min(delta, 1 / 30f), 8, 3);
		for (int player = 0; player < 2; player++) {
			for (final Disc disc : discsByPlayer.get(player)) {
				// Bodies are in meters; 100 converts back to board pixels.
				disc.syncToBody(100f);
			}
		}
		if (roundOver || launchedDisc == null) {
			return;
		}

		// Checks run in order: leaving the board before pocketing, pocketing before coming to
		// rest. Each outcome reaches endTurn, which clears launchedDisc so it happens once.
		final float distanceFromHole = distanceFromCenter(launchedDisc);
		if (distanceFromHole > 540) {
			nudgeDisc(launchedDisc);
		} else if (distanceFromHole <= 32.89f && launchedDisc.body.getLinearVelocity().len() <= 3) {
			pocketDisc(launchedDisc);
		} else if (!launchedDisc.body.isAwake()) {
			endTurn();
		}
	}

	/**
	 * Stops the disc and bounces it 50 px further along its travel, past 540 px from center, then
	 * ends the turn; that lies beyond every scoring ring.
	 */
	public final void nudgeDisc(final Disc disc) {
		final Vector2 shift = new Vector2(disc.body.getLinearVelocity()).setLength(50);
		disc.stop();
		Assets.getInstance().getSound("games/welrador/sound/drop2.mp3").play();
		disc.addAction(Actions.moveToAligned(disc.getX(Align.center) + shift.x, disc.getY(Align.center) + shift.y, Align.center, 0.4f,
			Interpolation.bounceOut));
		endTurn();
	}

	/**
	 * Drops the disc into the center hole, hides it after 1 s, and credits 20 points at once.
	 */
	public final void pocketDisc(final Disc disc) {
		disc.stop();
		Assets.getInstance().getSound("games/welrador/sound/drop2.mp3").play();
		disc.addAction(Actions.sequence(
			Actions.moveToAligned(535, 580, Align.center, 0.4f, Interpolation.bounceOut),
			Actions.delay(0.6f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					disc.setVisible(false);
				}
			})));
		awardPoints(disc, POINTS_INNER);
		endTurn();
	}

	/**
	 * Each player's discs are scored 0.2 s apart (the eighth at 1.4 s); both players' sequences
	 * start together, and the winner is announced after 2 s.
	 */
	public final void finishRound() {
		roundOver = true;
		firstPlayer.setActive(false);
		secondPlayer.setActive(false);
		for (int player = 0; player < 2; player++) {
			final List<Disc> discs = discsByPlayer.get(player);
			for (int i = 0; i < discs.size(); i++) {
				final Disc disc = discs.get(i);
				boardGroup.addAction(Actions.sequence(
					Actions.delay(i * 0.2f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							if (disc.pocketIndex <= 0) {
								awardPoints(disc, pointsFor(disc));
							}
						}
					})));
			}
		}
		boardGroup.addAction(Actions.sequence(
			Actions.delay(2.0f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					announceWinner();
				}
			})));
	}

	public final void awardPoints(final Disc disc, final int points) {
		// Zero points, as for discs beyond the outer ring, leave the disc and score untouched.
		if (points <= 0) {
			return;
		}
		disc.stop();
		disc.setRotation(0);
		disc.showPoints(points);

		final int player = disc.player;
		final int previous = scores[player];
		scores[player] = previous + points;
		animateScore(player == 0 ? firstPlayer : secondPlayer, previous, scores[player]);
	}

	public final void animateScore(final PlayerLabel label, final int from, final int to) {
		label.addAction(new TemporalAction(1) {
			@Override
			public void update(final float percent) {
				// Truncates toward from: going 10 to 30, percent 0.5 shows 20 and 0.99 shows 29
				// until the final update at 1 shows 30.
				label.setScore(from + (int) ((to - from) * percent));
			}
		});
	}

	private void announceWinner() {
		final int a 	= scores[0];
		final int b = scores[1];
		// 0 marks a tie, 1 a win for player 0 (white), 2 a win for player 1 (black).
		final int winner = a == b ? 0 : (a > b ? 1 : 2);

		stage.addAction(Actions.sequence(
			Actions.delay(1.0f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					// A tie passes no winner image.
					final String message = winner == 0
						? null
						: "menu/atlas0/new0/" + (winner == 1 ? "checker_white.png" : "checker_black.png");
					showWinner(winner, message, 0.6f, new Runnable() {
						@Override
						public void run() {
							// Runs when showWinner calls back: reports the round, then starts a
							// new one.
							onRoundFinished();
							resetBoard();
						}
					});
				}
			})));
	}

	/**
	 * Clears scores and sliders, refills each pending list with all of that player's discs, resets
	 * every disc, and starts the first turn.
	 */
	private void resetBoard() {
		roundOver = false;
		launchedDisc = null;
		currentDisc = null;
		for (int player = 0; player < 2; player++) {
			scores[player] = 0;
			dropMenus[player].setVisible(false);
			powerRatios[player] = 0.5f;
			dropIndicators[player].setPosition(SLIDE_BAR_WIDTH / 2, 25, Align.center);
			pendingDiscs.get(player).clear();
			pendingDiscs.get(player).addAll(discsByPlayer.get(player));
			for (final Disc disc : discsByPlayer.get(player)) {
				disc.reset();
			}
		}
		firstPlayer.setScore(0);
		secondPlayer.setScore(0);
		firstPlayer.setActive(false);
		secondPlayer.setActive(false);
		// First round: (0 + 1) % 2 = 1, so player 0 starts; second: (1 + 1) % 2 = 0, so player 1
		// starts, alternating after that.
		turn = (turnCounter + 1) % 2 == 0 ? 1 : 0;
		turnCounter++;
		startTurn();
	}

	// ---- helpers ----

	public final Disc currentDiscOf(final int player) {
		// Null when no disc is waiting or it is the other player's, so one slider never moves the
		// opponent's disc.
		return currentDisc != null && currentDisc.player == player ? currentDisc : null;
	}

	public final void setSliderPosition(final int player, float x) {
		// Clamps the touch to the bar: x = -20 becomes 0, x = 225 gives ratio 0.5.
		x = Math.max(0, Math.min(SLIDE_BAR_WIDTH, x));
		dropIndicators[player].setPosition(x, 25, Align.center);
		powerRatios[player] = x / SLIDE_BAR_WIDTH;
		// While a disc is in flight, slider moves only store the ratio.
		final Disc disc = launchedDisc == null ? currentDiscOf(player) : null;
		if (disc != null) {
			positionOnSlider(disc, player);
		}
	}

	public final void positionOnSlider(final Disc disc, final int player) {
		// Maps ratio 0..1 to x 150..900; ratio 0 gives px 150, dx -388 and a height of about 346.
		final float px = 150 + powerRatios[player] * 750;
		final float py = BOARD_CENTER_Y + (player == 0 ? -1 : 1) * arcHeight(px);
		disc.setPosition(px, py, Align.center);
	}

	/** Vertical distance from the board center to a circle of radius 520 around it, at the given x. */
	private float arcHeight(final float px) {
		final float dx = px - BOARD_CENTER_X;
		// 270400 is 520 squared; the max keeps the root defined if |dx| exceeds 520.
		return (float) Math.sqrt(Math.max(0, 270400f - dx * dx));
	}

	public final void launchDisc(final Disc disc, final Vector2 velocity) {
		Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
		disc.launch(velocity, LAUNCH_POWER);
		launchedDisc = disc;
		currentDisc = null;
		// turn still names the shooter here, since it only changes in endTurn.
		dropMenus[turn].setVisible(false);
	}

	public final float distanceFromCenter(final Disc disc) {
		final float cx = disc.getX(Align.center) - BOARD_CENTER_X;
		final float cy = disc.getY(Align.center) - BOARD_CENTER_Y;
		return (float) Math.sqrt(cx * cx + cy * cy);
	}

	public final int pointsFor(final Disc disc) {
		final float distance = distanceFromCenter(disc);
		// Within 169.03 px of center scores 15, within 336.29 scores 10, within 503.25 scores 5,
		// else 0; e.g. 200 px gives 10.
		if (distance <= 169.03f) {
			return 15;
		} else if (distance <= 336.29f) {
			return POINTS_MIDDLE;
		} else if (distance <= 503.25f) {
			return POINTS_OUTER;
		}
		return 0;
	}
}
