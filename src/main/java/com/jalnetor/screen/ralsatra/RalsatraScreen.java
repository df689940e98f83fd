/*
 * Runs a two-player flick-the-striker board game on a Box2D world whose bodies are mirrored by
 * scene2d actors on the table group. buildScene creates the walled board with four pocket sensors,
 * the queen, nine coins per side and one striker with a drag bar per player, then attaches a
 * never-ending action that steps the world each frame. Pocket contacts are queued during a step
 * and handled right after it. Once the struck striker falls asleep, or a second after it drops
 * into a pocket, the strike is settled: pocketed coins are scored or returned, the queen and fouls
 * are handled, and the same player continues, play passes over or the round ends and resetGame
 * starts the next one.
 */
package com.jalnetor.screen.ralsatra;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.MainGame;
import com.jalnetor.screen.BaseGameScreen;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import assets.Assets;
import dialog.ResultDialog;
import w7.Coin;

public class RalsatraScreen extends BaseGameScreen {

	/**
	 * Width of each player's drag bar in group units; a touch x is clamped to 0..DRAG_BOUND, and
	 * the bar's midpoint, 275, is where the striker image sits at turn start.
	 */
	private static final float DRAG_BOUND = 550;
	/**
	 * Scales the strike velocity into an impulse: shootStriker multiplies by 6/60, so a velocity
	 * of (100, 200) gives an impulse of (10, 20).
	 */
	private static final float STRIKE_SPEED = 6f;

	private static final float COIN_RADIUS = 27f;
	/**
	 * Converts table pixels to Box2D metres; every position and radius handed to the world is
	 * divided by it, so the 27 px coin radius becomes 0.27 m.
	 */
	private static final float PIXELS_PER_METER = 100f;

	/**
	 * Board point where the queen starts; the coin start offsets and the striker's starting x are
	 * measured from it.
	 */
	private static final float table_x = 538.5f;
	private static final float table_y = 546.5f;

	/**
	 * Starting y of player 1's striker (END_Y1) and of player 2's (END_Y2), on opposite sides of
	 * the board.
	 */
	private static final float END_Y1 = 240f;
	private static final float END_Y2 = 893f;
	
	/**
	 * Closed outline of the playable area as x, y pairs in table pixels; createBoard scales it
	 * into a Box2D chain loop that forms the walls.
	 */
	public static final float[] boardEdge = {
			51, 162,
			51, 1005,
			61, 1032,
			83, 1055,
			116, 1067,
			966, 1067,
			999, 1053,
			1020, 1028,
			1027, 1000,
			1027, 163,
			1018, 133,
			994, 109,
			963, 98,
			112, 98,
			81, 111,
			61, 133
	};

	/**
	 * Pocket centres in table pixels; each array is also the user data of its pocket body, which
	 * is how onContact tells pockets from other bodies.
	 */
	public static final float[][] pocketPositions = {
			{113, 159},
			{117, 1008},
			{969, 1006},
			{965, 157}
	};

	/**
	 * Offsets from (table_x, table_y) for the nine black coins; whiteStartPositions holds the nine
	 * white ones, all placed around the queen.
	 */
	public static final float[][] blackStartPositions = {
			{0, 60},
			{50, 90},
			{50, -30},
			{50, -90},
			{100, 0},
			{-50, 90},
			{-50, -30},
			{-50, -90},
			{-100, 0}
	};
	public static final float[][] whiteStartPositions = {
			{0, -60},
			{0, -120},
			{0, 120},
			{50, 30},
			{100, 60},
			{100, -60},
			{-50, 30},
			{-100, 60},
			{-100, -60}
	};

	public Group table;
	public Player player1;
	public Player player2;
	public Player activePlayer;
	public int turnNumber;

	/**
	 * Coins that dropped into a pocket during the current strike, waiting to be scored or returned
	 * to the board when the strike settles.
	 */
	public final Array<Coin> pendingRemovals = new Array<Coin>();
	/**
	 * Pairs of {Coin or Striker, pocket centre} recorded by onContact during a world step and
	 * consumed by processCollisions right after it, since bodies cannot be changed while Box2D is
	 * stepping.
	 */
	public final Array<Object[]> collisions = new Array<Object[]>();
	public final Array<Coin> blackCoins = new Array<Coin>();
	public final Array<Coin> whiteCoins = new Array<Coin>();
	/**
	 * Flat x, y list of every coin's position, rebuilt at each turn start and read by
	 * isPositionFree; null until the first setActivePlayer.
	 */
	public float[] coinPoints;

	public Coin queen;
	/**
	 * Set once the player holding the queen has also pocketed one of their own coins; a queen held
	 * without this is given back when the strike settles.
	 */
	public boolean coinSelected;
	/**
	 * True while a round is ending; it keeps checkPlayerDone from firing twice and makes the turn
	 * handlers return before choosing the next player.
	 */
	public boolean turnEnding;
	public boolean foul;
	/**
	 * True from a shot until finishStrike; it guards finishStrike so the settle check and the
	 * delayed foul callback settle a strike only once.
	 */
	public boolean striking;
	public World world;

	public RalsatraScreen(MainGame game) {
		super(game);
		// Loads the Box2D native library before buildScene creates any World.
		Box2D.init();
	}

	@Override
	public String getBackgroundPath() {
		return "menu/texture/bg_brownwood.jpg";
	}

	@Override
	public void buildScene() {
		table = new Group();
		table.setSize(1077, 1093);
		table.setTransform(false);
		// Alignment 1 centres the table on the screen.
		table.setPosition(game.getWidth() / 2f, game.getHeight() / 2f, 1);
		stage.addActor(table);

		Actor board = new Image(Assets.getInstance().getRegion("games/ralsatra/atlas0/boardx.png"));
		board.setTouchable(Touchable.disabled);
		table.addActor(board);

		createBoard();
		createCoins();
		player1 = createPlayer(1);
		player2 = createPlayer(2);

		// The action never returns true, so it stays on the table and steps the physics every
		// frame the table acts.
		table.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				updateWorld(delta);
				return false;
			}
		});
	}

	private void createBoard() {
		// Zero gravity for a top-down table; the second argument lets resting bodies sleep, which
		// is how updateWorld detects that the striker has stopped.
		world = new World(new Vector2(0f, 0f), true);
		// A default BodyDef is static, so the walls and pockets never move.
		Body wallBody = world.createBody(new BodyDef());
		wallBody.setUserData("wall");

		float[] scaledEdge = new float[boardEdge.length];
		for (int i = 0; i < boardEdge.length; i++) {
			scaledEdge[i] = boardEdge[i] / PIXELS_PER_METER;
		}

		ChainShape boardShape = new ChainShape();
		boardShape.createLoop(scaledEdge);

		FixtureDef boardFixture = new FixtureDef();
		boardFixture.shape = boardShape;
		boardFixture.density = 100f;
		boardFixture.friction = 100f;
		// Restitution 1 makes wall bounces fully elastic; the coins' damping is what slows them
		// down.
		boardFixture.restitution = 1f;
		wallBody.createFixture(boardFixture);
		// The fixture keeps its own copy of the shape, so the shape can be disposed here.
		boardShape.dispose();

		// Pocket bodies carry their centre as user data and only act as sensors.
		for (float[] pos : pocketPositions) {
			Body pocketBody = world.createBody(new BodyDef());
			pocketBody.setUserData(pos);

			CircleShape pocketShape = new CircleShape();
			// 0.2 m is 20 table pixels; the body sits at the origin and the circle is offset to
			// the pocket centre.
			pocketShape.setRadius(0.2f);
			pocketShape.setPosition(new Vector2(pos[0] / PIXELS_PER_METER, pos[1] / PIXELS_PER_METER));

			FixtureDef pocketFixture = new FixtureDef();
			pocketFixture.shape = pocketShape;
			// Sensors report beginContact but push nothing, so a coin counts as pocketed as soon
			// as its fixture touches this 20 px circle.
			pocketFixture.isSensor = true;
			pocketBody.createFixture(pocketFixture);
			pocketShape.dispose();
		}

		world.setContactListener(new ContactListener() {
			@Override
			public void beginContact(Contact contact) {
				// Only contact starts matter; the other callbacks are left empty.
				onContact(contact.getFixtureA(), contact.getFixtureB());
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}

			@Override
			public void endContact(Contact contact) {
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}
		});
	}

	private void createCoins() {
		// Type 0 marks the queen, 1 black and 2 white; isCoinObject and assignPendingToPlayers
		// rely on these numbers. The queen is the only coin created without bullet collision
		// handling.
		queen = createCoin("queen.png", 0, table_x, table_y, false);

		for (float[] pos : blackStartPositions) {
			blackCoins.add(createCoin("black.png", 1, table_x + pos[0], table_y + pos[1], true));
		}
		for (float[] pos : whiteStartPositions) {
			whiteCoins.add(createCoin("white.png", 2, table_x + pos[0], table_y + pos[1], true));
		}
	}

	/**
	 * Builds one side: a striker body at the player's end, a drag bar below (player 1) or above
	 * (player 2) the board, and a score group with a pulsing queen marker. Player 1 takes the
	 * black coins and player 2 the white ones.
	 */
	public final Player createPlayer(final int playerIndex) {
		float playEndY = playerIndex == 1 ? END_Y1 : END_Y2;
		// The striker is 11 px larger than a coin, radius 38, and uses bullet handling so a fast
		// shot does not pass through coins.
		Body strikerBody = createCoinBody(table_x, playEndY, COIN_RADIUS + 11f, true);
		final Striker striker = new Striker(
				"striker" + playerIndex + ".png",
				strikerBody,
				table_x,
				playEndY,
				new Striker.StrikeListener() {
					@Override
					public void onStrike(Vector2 velocity) {
						shootStriker(velocity);
					}
				}
		);
		// The user data lets onContact recognise the striker when it touches a pocket.
		striker.body.setUserData(striker);
		table.addActor(striker);

		Group playGroup = new Group();
		playGroup.setSize(550f, 150f);
		// Alignment 2 is top and 4 is bottom, so player 1's bar hangs from 50 px below the table
		// and player 2's rests 50 px above its 1093 px height.
		playGroup.setPosition(table_x, playerIndex == 1 ? -50f : 1143f, playerIndex == 1 ? 2 : 4);
		playGroup.setTouchable(Touchable.disabled);
		table.addActor(playGroup);

		final Image bar = new Image(Assets.getInstance().getRegion("games/ralsatra/atlas0/bar.png"));
		bar.setPosition(DRAG_BOUND / 2f, 75f, 1);
		bar.setTouchable(Touchable.disabled);
		playGroup.addActor(bar);

		final Image strikerImage = new Image(Assets.getInstance().getRegion("games/ralsatra/atlas0/striker" + playerIndex + ".png"));
		strikerImage.setPosition(DRAG_BOUND / 2f, 75f, 1);
		strikerImage.setTouchable(Touchable.disabled);
		// Hidden until Player.show makes this the active player.
		strikerImage.setVisible(false);
		playGroup.addActor(strikerImage);

		Group scoreGroup = new Group();
		scoreGroup.setSize(250f, 80f);
		scoreGroup.setPosition(DRAG_BOUND / 2f, 150f, 4);
		scoreGroup.setTouchable(Touchable.disabled);
		playGroup.addActor(scoreGroup);

		Image scoreIcon = new Image(Assets.getInstance().getRegion("games/ralsatra/atlas0/" + (playerIndex == 1 ? "black.png" : "white.png")));
		scoreGroup.addActor(scoreIcon);

		final Label scoreLabel = new Label("0", new Label.LabelStyle(Assets.getInstance().getFont("font"), Color.WHITE));
		scoreLabel.setFontScale(1.4f);
		scoreLabel.pack();
		scoreLabel.setPosition(100f, 40f, 8);
		scoreGroup.addActor(scoreLabel);

		final Image marker = new Image(Assets.getInstance().getRegion("games/ralsatra/atlas0/queen.png"));
		marker.setPosition(250f, 40f, 16);
		marker.setVisible(false);
		// Pulses between 60% and full opacity, 0.6 s each way, for as long as the marker exists;
		// it is only visible while the player holds the queen.
		marker.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.6f, 0.6f), Actions.alpha(1f, 0.6f))));
		scoreGroup.addActor(marker);

		final Player player = new Player(playerIndex, playGroup, strikerImage, scoreIcon, marker, scoreLabel, striker,
				playerIndex == 1 ? blackCoins : whiteCoins);
		// Both handlers ignore every pointer but the first, so a second finger cannot move the
		// striker; touchDown returns true so that drag events reach this listener.
		playGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != 0) return false;
				player.dragStriker(x);
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (pointer != 0) return;
				player.dragStriker(x);
			}
		});

		return player;
	}

	/**
	 * Every coin and striker body is dynamic with linear and angular damping of 2, so moving
	 * pieces slow down and can fall asleep; x, y and radius arrive in table pixels and are scaled
	 * to metres here.
	 */
	public final Body createCoinBody(float x, float y, float radius, boolean bullet) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.bullet = bullet;
		bodyDef.linearDamping = 2f;
		bodyDef.angularDamping = 2f;
		bodyDef.allowSleep = true;
		bodyDef.position.set(x / PIXELS_PER_METER, y / PIXELS_PER_METER);
		Body body = world.createBody(bodyDef);

		Shape shape = new CircleShape();
		shape.setRadius(radius / PIXELS_PER_METER);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 1f;
		fixtureDef.friction = 100f;
		fixtureDef.restitution = 1f;
		body.createFixture(fixtureDef);
		shape.dispose();
		return body;
	}

	/**
	 * The coin keeps its start position, and the body's user data points back to the coin so
	 * contacts can find it.
	 */
	public final Coin createCoin(String texture, int type, float x, float y, boolean bullet) {
		Coin coin = new Coin(Assets.getInstance().getRegion("games/ralsatra/atlas0/" + texture), createCoinBody(x, y, COIN_RADIUS, bullet), type,
				x, y);
		coin.body.setUserData(coin);
		table.addActor(coin);
		return coin;
	}

	private void shootStriker(Vector2 velocity) {
		Assets.getInstance().getSound("menu/sound/obj/quick1.mp3").play();
		// The impulse is applied at the body's centre of mass, so the shot itself adds no spin.
		Body body = activePlayer.striker.body;
		body.applyLinearImpulse(velocity.x * STRIKE_SPEED / 60f, velocity.y * STRIKE_SPEED / 60f, body.getWorldCenter().x,
				activePlayer.striker.body.getWorldCenter().y, true);
		// Hiding the player disables their drag bar, so the striker cannot be moved while the shot
		// plays out.
		activePlayer.hide();
		striking = true;
	}

	/**
	 * Called from beginContact, with the two fixtures in either order; pocket bodies are
	 * recognised by their float[] user data.
	 */
	public final void onContact(Fixture fixtureA, Fixture fixtureB) {
		Object bodyA = fixtureA.getBody().getUserData();
		Object bodyB = fixtureB.getBody().getUserData();
		Object pocket = null;
		if (bodyA instanceof float[]) {
			pocket = bodyA;
		} else if (bodyB instanceof float[]) {
			pocket = bodyB;
		}
		if (pocket != null) {
			Object object = pocket == bodyA ? bodyB : bodyA;
			// Walls carry String user data, so only coins and strikers are queued for
			// processCollisions.
			if (object instanceof Coin || object instanceof Striker) {
				collisions.add(new Object[]{object, pocket});
			}
		} else if (!fixtureA.isSensor() && !fixtureB.isSensor()) {
			// Plays a click for a solid contact involving a black or white coin, with a wall,
			// another coin or a striker; contacts among only the queen, strikers and walls stay
			// silent.
			if (isCoinObject(bodyA) || isCoinObject(bodyB)) {
				Assets.getInstance().getSound("games/ralsatra/sound/drop1.mp3").play();
			}
		}
	}

	public final boolean isCoinObject(Object object) {
		// Type 0 is the queen, so this is true only for black and white coins.
		return object instanceof Coin && ((Coin) object).type != 0;
	}

	private void updateWorld(float delta) {
		if (world == null) return;
		// Caps the step at about 1/30 s, so a 0.1 s frame hitch advances the physics by only 1/30
		// s; 6 velocity and 2 position iterations.
		world.step(Math.min(delta, 0.033333335f), 6, 2);

		// Actors are synced after the step so they draw at the bodies' new positions.
		queen.syncWithBody();
		for (int i = 0; i < blackCoins.size; i++) blackCoins.get(i).syncWithBody();
		for (int i = 0; i < whiteCoins.size; i++) whiteCoins.get(i).syncWithBody();
		player1.striker.syncWithBody();
		player2.striker.syncWithBody();

		processCollisions();

		// An inactive striker is not treated as settled here; after a striker foul, the delayed
		// call from penalizeFoul ends the strike.
		if (striking && activePlayer.striker.body.isActive() && !activePlayer.striker.body.isAwake()) {
			finishStrike();
		}
	}

	/**
	 * Entries whose body is no longer active are skipped, and the queue is emptied at the end so
	 * each step starts fresh.
	 */
	public final void processCollisions() {
		for (int i = 0; i < collisions.size; i++) {
			Object[] data = collisions.get(i);
			float[] pocket = (float[]) data[1];
			Object object = data[0];
			if (object instanceof Striker) {
				Striker s = (Striker) object;
				if (s.body.isActive()) {
					s.dropIntoPocket(pocket[0], pocket[1]);
					// Pocketing the striker is a foul.
					penalizeFoul();
				}
			} else {
				Coin c = (Coin) object;
				if (c.body.isActive()) {
					c.dropIntoPocket(pocket[0], pocket[1]);
					Assets.getInstance().getSound("games/ralsatra/sound/drop2.mp3").play();
					// The coin is not scored yet; afterStrikeSettled decides whether it counts
					// once the strike settles.
					pendingRemovals.add(c);
				}
			}
		}
		collisions.clear();
	}

	public final void penalizeFoul() {
		Assets.getInstance().getSound("menu/sound/obj/wrong.mp3").play();
		foul = true;
		// The foul is settled through finishStrike after a one second delay.
		stage.addAction(Actions.sequence(
				Actions.delay(1f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						finishStrike();
					}
				})
		));
	}

	public final void finishStrike() {
		if (!striking) return;
		striking = false;
		activePlayer.striker.stop();
		afterStrikeSettled();
	}

	/**
	 * Settles a strike one of three ways. A foul undoes it: an unconfirmed queen goes back, every
	 * coin pocketed this strike returns to the board, the active player gives back their earliest
	 * scored coin and play passes over. Otherwise a pocketed queen goes through finishTurn and any
	 * other strike through processTurnEnd.
	 */
	public final void afterStrikeSettled() {
		// Cleared here so the remaining lists hold only coins assigned from this strike.
		player1.remaining.clear();
		player2.remaining.clear();
		if (foul) {
			foul = false;
			if (activePlayer.selectedCoin != null && !coinSelected) {
				setSelectedCoin(activePlayer, null);
				queen.returnToBoard();
			}
			removePendingCoins();
			activePlayer.pocketScoredCoin();
			switchPlayer();
			return;
		}
		if (pendingRemovals.contains(queen, true)) {
			finishTurn();
		} else {
			processTurnEnd();
		}
	}

	/**
	 * Handles a strike with no foul and no queen pocketed. Example: the active player holds an
	 * unconfirmed queen and pockets nothing of their own, so the queen and any pocketed coins
	 * return and the turn passes; pocketing one of their own coins confirms the queen instead.
	 */
	public final void processTurnEnd() {
		assignPendingToPlayers();
		if (activePlayer.selectedCoin != null && !coinSelected) {
			if (activePlayer.remaining.size <= 0) {
				Assets.getInstance().getSound("menu/sound/obj/wrong.mp3").play();
				setSelectedCoin(activePlayer, null);
				removePendingCoins();
				queen.returnToBoard();
				switchPlayer();
				return;
			}
			coinSelected = true;
		}
		// While nobody has confirmed the queen, a strike that would account for all of either
		// side's coins is undone and the turn passes.
		if (!coinSelected && (player1.isTurnDone() || player2.isTurnDone())) {
			removePendingCoins();
			switchPlayer();
			return;
		}
		scheduleRemovals(player1);
		scheduleRemovals(player2);
		// Called after scheduling so the fly-in animations still start when this strike ends the
		// round; remaining already counts toward isTurnDone.
		checkPlayerDone(player1);
		checkPlayerDone(player2);
		if (turnEnding) return;
		pendingRemovals.clear();
		// The player keeps the turn only after pocketing at least one coin of their own colour.
		if (activePlayer.remaining.size > 0) {
			setActivePlayer(activePlayer);
		} else {
			switchPlayer();
		}
	}

	/**
	 * Handles a strike that pocketed the queen: the active player takes it at once, it is
	 * confirmed immediately if they also pocketed one of their own coins, and either way they
	 * shoot again unless the round ends.
	 */
	public final void finishTurn() {
		assignPendingToPlayers();
		setSelectedCoin(activePlayer, queen);
		if (activePlayer.remaining.size > 0) {
			coinSelected = true;
		}
		scheduleRemovals(player1);
		scheduleRemovals(player2);
		checkPlayerDone(player1);
		checkPlayerDone(player2);
		if (turnEnding) return;
		pendingRemovals.clear();
		setActivePlayer(activePlayer);
	}

	// Coins pocketed this turn fly to the player's score icon one after another.
	public final void scheduleRemovals(final Player player) {
		for (int i = 0; i < player.remaining.size; i++) {
			final Coin coin = player.remaining.get(i);
			// Coin i starts after i × 0.1 s, so three coins start at 0, 0.1 and 0.2 s; the target
			// is read when each flight starts, and the coin joins pocketed and updates the score
			// only when it lands.
			table.addAction(Actions.sequence(
					Actions.delay(i * 0.1f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							Vector2 target = getActorCenter(player.scoreIcon);
							coin.moveTo(target.x, target.y, new Runnable() {
								@Override
								public void run() {
									player.pocketed.add(coin);
									player.updateScore();
									Assets.getInstance().getSound("menu/sound/obj/sgoal.mp3").play();
								}
							});
						}
					})
			));
		}
	}

	/**
	 * Ends the round once this player's coins are all accounted for, passing this player's index
	 * to showWinner; touches are blocked, the result appears after one second and its callback
	 * resets for the next round. If both sides are done, player 1 is checked first and is the one
	 * reported.
	 */
	public final void checkPlayerDone(final Player player) {
		if (!player.isTurnDone() || turnEnding) return;
		turnEnding = true;
		final int index = player.index;
		table.setTouchable(Touchable.disabled);
		stage.cancelTouchFocus();
		stage.addAction(Actions.sequence(
				Actions.delay(1f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						showWinner(index, null, 0f, new Runnable() {
							@Override
							public void run() {
								onRoundFinished();
								resetGame();
							}
						});
					}
				})
		));
	}

	/**
	 * Every coin pocketed this strike, of either colour, goes back on the board.
	 */
	public final void removePendingCoins() {
		for (int i = 0; i < pendingRemovals.size; i++) {
			pendingRemovals.get(i).returnToBoard();
		}
		pendingRemovals.clear();
	}

	/**
	 * Sorts this strike's pocketed coins by colour into each player's remaining list; the queen,
	 * type 0, is left out.
	 */
	public final void assignPendingToPlayers() {
		for (int i = 0; i < pendingRemovals.size; i++) {
			Coin coin = pendingRemovals.get(i);
			if (coin.type == 1) {
				player1.remaining.add(coin);
			} else if (coin.type == 2) {
				player2.remaining.add(coin);
			}
		}
	}

	/**
	 * A null coin clears the player's queen and hides the marker; otherwise the coin flies to the
	 * marker's centre, and the marker appears when it arrives.
	 */
	public final void setSelectedCoin(final Player player, Coin coin) {
		player.selectedCoin = coin;
		if (coin == null) {
			player.marker.setVisible(false);
			return;
		}
		Vector2 target = getActorCenter(player.marker);
		coin.moveTo(target.x, target.y, new Runnable() {
			@Override
			public void run() {
				player.marker.setVisible(true);
			}
		});
	}

	/**
	 * Coin positions are rebuilt before the striker's start position is checked against them.
	 */
	public final void setActivePlayer(Player player) {
		activePlayer = player;
		rebuildCoinPositions();
		player.show();
		player.striker.start();
		player.striker.setValidPosition(isPositionFree(player.striker.startX, player.striker.startY));
	}

	public final void rebuildCoinPositions() {
		// One x, y pair for the queen and each black and white coin: (9 + 1 + 9) × 2 = 38 floats
		// with the starting sets.
		coinPoints = new float[(blackCoins.size + 1 + whiteCoins.size) * 2];
		int offset = writeCoinPosition(queen, 0);
		for (int i = 0; i < blackCoins.size; i++) {
			offset = writeCoinPosition(blackCoins.get(i), offset);
		}
		for (int i = 0; i < whiteCoins.size; i++) {
			offset = writeCoinPosition(whiteCoins.get(i), offset);
		}
	}

	public final int writeCoinPosition(Coin coin, int offset) {
		// Stores the actor's lower-left corner shifted by COIN_RADIUS + 6 = 33 px on each axis as
		// the point to compare against.
		coinPoints[offset] = coin.getX() + COIN_RADIUS + 6f;
		coinPoints[offset + 1] = coin.getY() + COIN_RADIUS + 6f;
		return offset + 2;
	}

	// The striker may only be placed where it keeps at least 65 units from every coin centre.
	public final boolean isPositionFree(float x, float y) {
		// With no positions built yet, no spot counts as free.
		if (coinPoints == null) return false;
		// 65 is the coin radius 27 plus the striker radius 38; comparing squares avoids a square
		// root, so a coin 40 px across and 50 px up gives 1600 + 2500 = 4100 < 4225 and blocks the
		// spot.
		float strikerRadiusSq = 65f * 65f;

		for (int i = 0; i < coinPoints.length; i += 2) {
			float dx = coinPoints[i] - x;
			float dy = coinPoints[i + 1] - y;
			if (dx * dx + dy * dy < strikerRadiusSq) {
				return false;
			}
		}
		return true;
	}

	private void switchPlayer() {
		setActivePlayer(activePlayer == player1 ? player2 : player1);
	}

	/**
	 * Returns the actor's centre in table coordinates, the space coins are moved in.
	 */
	public final Vector2 getActorCenter(Actor actor) {
		Vector2 center = new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f);
		actor.localToAscendantCoordinates(table, center);
		return center;
	}

	/**
	 * Starts a round: turnNumber counts 1, 2, 3 and so on, so player 1 opens the first round after
	 * onShow and the players alternate after that.
	 */
	private void resetGame() {
		turnNumber++;
		turnEnding = false;
		coinSelected = false;
		foul = false;
		striking = false;
		pendingRemovals.clear();
		collisions.clear();
		queen.reset();
		player1.reset();
		player2.reset();
		player1.striker.stop();
		player2.striker.stop();
		player1.hide();
		player2.hide();
		// Lifts the lock placed by checkPlayerDone.
		table.setTouchable(Touchable.enabled);
		setActivePlayer(turnNumber % 2 == 0 ? player2 : player1);
	}

	@Override
	public void onShow() {
		super.onShow();
		resetGame();
	}

	@Override
	public void showHelp() {
		new ResultDialog(game.getWidth(), game.getHeight(), "ralsatra", 5).show(stage);
	}

	@Override
	public void onDispose() {
		// Nulling the world makes updateWorld stop stepping after disposal.
		if (world != null) {
			world.dispose();
			world = null;
		}
	}

	/**
	 * One side's controls and tallies: sideCoins is the screen's black or white coin list,
	 * pocketed holds coins already scored and remaining holds this strike's coins still to be
	 * scored.
	 */
	public class Player {
		public final int index;
		public final Group group;
		public final Image strikerImage;
		public final Image scoreIcon;
		public final Image marker;
		public final Label scoreLabel;
		public final Striker striker;
		public final Array<Coin> sideCoins;
		public final Array<Coin> pocketed = new Array<Coin>();
		public final Array<Coin> remaining = new Array<Coin>();
		public Coin selectedCoin;

		public Player(int index, Group group, Image strikerImage, Image scoreIcon, Image marker, Label scoreLabel, Striker striker,
			   Array<Coin> sideCoins) {
			this.index = index;
			this.group = group;
			this.strikerImage = strikerImage;
			this.scoreIcon = scoreIcon;
			this.marker = marker;
			this.scoreLabel = scoreLabel;
			this.striker = striker;
			this.sideCoins = sideCoins;
		}

		/**
		 * Foul penalty: the earliest scored coin goes back on the board and the score drops by
		 * one; with no scored coins nothing happens.
		 */
		public void pocketScoredCoin() {
			if (pocketed.size <= 0) return;
			pocketed.removeIndex(0).returnToBoard();
			updateScore();
		}

		public void hide() {
			group.setTouchable(Touchable.disabled);
			strikerImage.setVisible(false);
		}

		public void show() {
			group.setTouchable(Touchable.enabled);
			strikerImage.setVisible(true);
			strikerImage.setPosition(DRAG_BOUND / 2f, 75f, 1);
		}

		public void dragStriker(float dragX) {
			// Maps the bar onto the board: 0 gives x 268.5, the midpoint 275 gives 538.5 (table_x)
			// and 550 gives 808.5.
			float barX = com.badlogic.gdx.math.MathUtils.clamp(dragX, 0f, DRAG_BOUND);
			strikerImage.setPosition(barX, 75f, 1);
			striker.moveToX(barX / DRAG_BOUND * 540f + 268.5f);
			// Validity is rechecked on every drag step against the coin positions taken at turn
			// start.
			striker.setValidPosition(isPositionFree(striker.getCenterX(), striker.getCenterY()));
		}

		public boolean isTurnDone() {
			// Counts coins already scored plus those won this strike; 7 + 2 against the nine
			// starting coins ends the round.
			return pocketed.size + remaining.size >= sideCoins.size;
		}

		public void updateScore() {
			scoreLabel.setText(String.valueOf(pocketed.size));
			// Repacking and re-aligning the left edge at (100, 40) keeps the label growing to the
			// right as digits are added.
			scoreLabel.pack();
			scoreLabel.setPosition(100f, 40f, 8);
		}

		public void reset() {
			marker.setVisible(false);
			selectedCoin = null;
			pocketed.clear();
			remaining.clear();
			for (int i = 0; i < sideCoins.size; i++) {
				sideCoins.get(i).reset();
			}
			updateScore();
		}
	}
}
