package com.jalnetor.screen.welrador;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * One of a player's discs. The player pulls it back and lets go to flick it; from then on it
 * follows its Box2D body until it is stopped.
 */
public class Disc extends Group {
	/** Pull, in board pixels, that gives a full flick. */
	private static final float MAX_PULL = 200;
	/** Pulls under this share of a full one are dropped and the disc stays ready. */
	private static final float MIN_PULL = 0.3f;

	public interface DiscListener {
		void onLaunch(Disc disc, Vector2 velocity);
	}

	public final int player;
	public final Body body;
	/**
	 * The centre in the tray that reset puts the disc at; still 0 when the constructor calls
	 * reset.
	 */
	public float startX, startY;
	/** The points the disc scored this round, 0 until it scores; a disc that scored is not scored again. */
	public int pocketIndex;

	private final Image glow;
	private final Image arrow;
	private final Label pointsLabel;
	private final Vector2 aim = new Vector2();

	public Disc(final int player, final String texture, final Body body, final DiscListener listener) {
		this.player = player;
		this.body = body;

		final Image image = new Image(Assets.getInstance().getRegion("games/welrador/atlas0/" + texture));
		setSize(image.getWidth(), image.getHeight());
		setOrigin(Align.center);

		glow = new Image(Assets.getInstance().getRegion("games/welrador/atlas0/glow.png"));
		glow.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		addActor(glow);
		addActor(image);

		// The arrow grows from the disc's center in the direction of the flick.
		arrow = new Image(Assets.getInstance().getRegion("games/welrador/atlas0/arrow.png"));
		arrow.setPosition(getWidth() / 2, getHeight() / 2, Align.bottom);
		arrow.setOrigin(Align.bottom);
		addActor(arrow);

		pointsLabel = new Label("", new Label.LabelStyle(Assets.getInstance().getFont("font_line"), Color.WHITE));
		addActor(pointsLabel);

		// The children take no touches, so the disc itself gets them, in its own coordinates.
		for (int i = 0; i < getChildren().size; i++) {
			getChildren().get(i).setTouchable(Touchable.disabled);
		}

		addListener(new InputListener() {
			@Override
			public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
				// A tap with no drag leaves the aim at zero, and touchUp drops it as too weak.
				aim.setZero();
				// Only the first pointer aims; the others are refused, so they get no drag or
				// release.
				return pointer == 0;
			}

			@Override
			public void touchDragged(final InputEvent event, final float x, final float y, final int pointer) {
				// Pulling back aims the other way, as with a sling.
				aim.set(getWidth() / 2, getHeight() / 2).sub(x, y);
				showAim();
			}

			@Override
			public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
				arrow.setVisible(false);
				// For example, a pull of 50 is 0.25 of 200, which is under 0.3, so nothing
				// launches and the disc stays touchable.
				if (aim.len() / MAX_PULL < MIN_PULL) {
					return;
				}
				// Off until enable, so a disc is flicked only once. The weakest pull kept, 60,
				// gives a speed of (60 - 40) * 2 = 40.
				setTouchable(Touchable.disabled);
				glow.setVisible(false);
				// The pull is capped at 200, less 40 and doubled, so a full pull gives 320.
				listener.onLaunch(Disc.this, new Vector2(aim).setLength((Math.min(aim.len(), MAX_PULL) - 40) * 2));
			}
		});
		reset();
	}

	private void showAim() {
		// The pull as a share of a full one, capped at 1; it sets the arrow's length.
		final float pull = Math.min(aim.len() / MAX_PULL, 1);
		// The glow stays on while the pull is still too weak to flick.
		glow.setVisible(pull < MIN_PULL);
		arrow.setVisible(true);
		arrow.setScale(1, pull);
		// angleDeg counts from +x and the arrow art points up, hence the -90.
		arrow.setRotation(aim.angleDeg() - 90);
	}

	/** Lets the player pull the disc, once it sits on the shooting line. */
	public void enable() {
		setTouchable(Touchable.enabled);
		glow.setVisible(true);
	}

	/**
	 * Puts the body where the disc sits and flicks it. The velocity, in board pixels, becomes an
	 * impulse at pixelsPerMetre.
	 */
	public void launch(final Vector2 velocity, final float pixelsPerMetre) {
		// Board pixels are divided by pixelsPerMetre to give metres; the body's angle starts at 0.
		body.setTransform(getX(Align.center) / pixelsPerMetre, getY(Align.center) / pixelsPerMetre, 0);
		// The body is put back in the world before it takes the impulse.
		body.setActive(true);
		// Applied at the world centre, so the flick adds no spin; true wakes the body.
		body.applyLinearImpulse(velocity.x / pixelsPerMetre, velocity.y / pixelsPerMetre,
			body.getWorldCenter().x, body.getWorldCenter().y, true);
	}

	/** Takes the disc out of the physics; from then on only actions move it. */
	public void stop() {
		body.setActive(false);
	}

	/** Puts the disc back in its tray for a new round. */
	public void reset() {
		// A running action would otherwise move the disc away from its tray.
		clearActions();
		// Stopped before it is placed, so syncToBody cannot pull it back onto the body.
		stop();
		pocketIndex = 0;
		setTouchable(Touchable.disabled);
		setVisible(true);
		setRotation(0);
		setPosition(startX, startY, Align.center);
		glow.setVisible(false);
		arrow.setVisible(false);
		pointsLabel.setVisible(false);
	}

	/** Moves the disc onto its body while the body is in the physics. */
	public void syncToBody(final float pixelsPerMetre) {
		// While inactive, the disc stays wherever the actions left it.
		if (!body.isActive()) {
			return;
		}
		setPosition(body.getPosition().x * pixelsPerMetre, body.getPosition().y * pixelsPerMetre, Align.center);
		setRotation(body.getAngle() * MathUtils.radiansToDegrees);
	}

	/** Shows the points the disc scored over it and records them, so it scores only once. */
	public void showPoints(final int points) {
		pocketIndex = points;
		pointsLabel.setText("+" + points);
		pointsLabel.pack();
		pointsLabel.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		pointsLabel.setVisible(true);
		// Starts fully clear so fadeIn shows; the label rises 30 over the same 0.3 seconds.
		pointsLabel.getColor().a = 0;
		pointsLabel.addAction(Actions.parallel(Actions.fadeIn(0.3f), Actions.moveBy(0, 30, 0.3f)));
	}
}
