package com.jalnetor.screen.soccer;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * One player disc of a team. While its team is to move, the player pulls it back and lets go to
 * kick it, as with a sling; the disc follows its Box2D body.
 */
public class SoccerPlayer extends Group {
    /** Pull, in board pixels, that gives a full kick. */
    private static final float MAX_PULL = 200f;
    /** Pulls under this share of a full one do not kick. */
    private static final float MIN_POWER = 0.3f;

    public interface PlayerListener {
        void onKick(SoccerPlayer player, Vector2 force);
    }

    public final Body body;
    /**
     * Board pixels; reset divides them by the pixels-per-metre it is given.
     */
    public final float startX, startY;

    private final Image glow;
    private final Image arrow;
    private final Vector2 start = new Vector2();
    private final Vector2 aim = new Vector2();

    public SoccerPlayer(String textureName, Body body, float startX, float startY, final PlayerListener listener) {
        this.body = body;
        this.startX = startX;
        this.startY = startY;

        Image image = new Image(Assets.getInstance().getRegion("games/soccer/atlas0/" + textureName));
        setSize(image.getWidth(), image.getHeight());
        setOrigin(Align.center);

        glow = new Image(Assets.getInstance().getRegion("games/soccer/atlas0/glow.png"));
        glow.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        // Glow, image and arrow take no touches, so touches reach the disc group itself.
        glow.setTouchable(Touchable.disabled);
        addActor(glow);
        image.setTouchable(Touchable.disabled);
        addActor(image);

        // The arrow grows from the disc's centre in the direction of the kick.
        arrow = new Image(Assets.getInstance().getRegion("games/soccer/atlas0/arrow.png"));
        arrow.setPosition(getWidth() / 2f, getHeight() / 2f, Align.bottom);
        arrow.setOrigin(Align.bottom);
        arrow.setTouchable(Touchable.disabled);
        // The arrow stays hidden until a drag begins.
        arrow.setVisible(false);
        addActor(arrow);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer aims; other touches are ignored.
                if (pointer != 0) return false;
                // Stage coordinates keep the pull independent of the disc's own rotation.
                start.set(localToStageCoordinates(new Vector2(x, y)));
                aim.setZero();
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // The kick points away from the drag, like pulling a slingshot.
                aim.set(start).sub(localToStageCoordinates(new Vector2(x, y)));
                // Power runs 0 to 1; a 100-pixel pull gives 0.5, anything past 200 gives 1.
                float power = Math.min(aim.len() / MAX_PULL, 1f);
                // The glow stays on while the pull is too weak, showing that letting go would not
                // kick.
                glow.setVisible(power < MIN_POWER);
                arrow.setVisible(true);
                arrow.setScale(1f, power);
                // The arrow is a child of the rotating disc, so the disc's rotation is taken off
                // to make it point along the stage aim; the arrow points up at rotation 0, hence
                // the 90.
                arrow.setRotation(aim.angleDeg() - 90f - getRotation());
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                arrow.setVisible(false);
                // The glow comes back only if the disc can still be kicked, for example when
                // disable ran during the drag.
                glow.setVisible(isTouchable());
                // Too short a pull does not kick.
                if (aim.len() / MAX_PULL < MIN_POWER) return;
                // The pull is capped at 200 and shortened by 40, so kicks run from 20 to 160.
                if (aim.len() > MAX_PULL) aim.setLength(MAX_PULL);
                aim.setLength(aim.len() - 40f);
                // A copy, because aim is reused. Nothing here disables the disc after a kick.
                listener.onKick(SoccerPlayer.this, new Vector2(aim));
            }
        });
        // A new disc starts out unable to kick.
        disable();
    }

    /** Lets the player kick this disc. */
    public void enable() {
        setTouchable(Touchable.enabled);
        glow.setVisible(true);
    }

    public void disable() {
        setTouchable(Touchable.disabled);
        glow.setVisible(false);
        // Hiding the arrow too clears any aim left over from an interrupted drag.
        arrow.setVisible(false);
    }

    /** Puts the disc back on its start spot, at rest. */
    public void reset(float pixelsPerMetre) {
        body.setLinearVelocity(0f, 0f);
        body.setAngularVelocity(0f);
        // The angle is reset to 0 along with the position.
        body.setTransform(startX / pixelsPerMetre, startY / pixelsPerMetre, 0f);
        // Syncing at once puts the image on the start spot without waiting for a physics step.
        sync(pixelsPerMetre);
    }

    /** Moves the disc onto its body. */
    public void sync(float pixelsPerMetre) {
        // With 100 pixels per metre, a body at (3.2, 1.5) puts the centre at (320, 150); the angle
        // goes from radians to degrees.
        setPosition(body.getPosition().x * pixelsPerMetre, body.getPosition().y * pixelsPerMetre, Align.center);
        setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }
}
