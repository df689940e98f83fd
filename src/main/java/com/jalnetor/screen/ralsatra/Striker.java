package com.jalnetor.screen.ralsatra;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * A player's striker. It waits on the player's baseline, out of the physics, while the player
 * slides it along the bar; pulled back and let go from a free spot, it joins the physics and is
 * shot the other way, as with a sling.
 */
public class Striker extends Group {
    /** The board is laid out at this many pixels per Box2D metre. */
    private static final float PIXELS_PER_METRE = 100f;
    /** Pull, in board pixels, that gives a full shot. */
    private static final float MAX_PULL = 160f;
    /** Pulls under this share of a full one are dropped and the striker stays ready. */
    private static final float MIN_POWER = 0.3f;
    /**
     * The glow is green while the striker stands free and red while it is blocked.
     */
    private static final Color FREE_COLOR = new Color(0x4caf50ff);
    private static final Color BLOCKED_COLOR = new Color(0xe53935ff);

    public interface StrikeListener {
        void onStrike(Vector2 velocity);
    }

    public final Body body;
    public final float startX, startY;

    private final Image glow;
    private final Image arrow;
    private final Vector2 start = new Vector2();
    private final Vector2 aim = new Vector2();
    /** Whether the striker stands clear of every coin, the only place it may be shot from. */
    private boolean validPosition;

    public Striker(String textureName, Body body, float startX, float startY, final StrikeListener listener) {
        this.body = body;
        this.startX = startX;
        this.startY = startY;

        Image image = new Image(Assets.getInstance().getRegion("games/ralsatra/atlas0/" + textureName));
        setSize(image.getWidth(), image.getHeight());
        setOrigin(Align.center);

        glow = new Image(Assets.getInstance().getRegion("games/ralsatra/atlas0/glow.png"));
        glow.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(glow);
        addActor(image);

        // The arrow grows from the striker's centre in the direction of the shot.
        arrow = new Image(Assets.getInstance().getRegion("games/ralsatra/atlas0/arrow.png"));
        // With the origin at the bottom, scaling Y and rotating both pivot on the striker's
        // centre.
        arrow.setPosition(getWidth() / 2f, getHeight() / 2f, Align.bottom);
        arrow.setOrigin(Align.bottom);
        addActor(arrow);
        // No child takes touches, so every touch lands on the striker group itself.
        for (int i = 0; i < getChildren().size; i++) {
            getChildren().get(i).setTouchable(Touchable.disabled);
        }

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false here means drag and up events never reach this listener, so a
                // blocked striker cannot be shot.
                if (pointer != 0 || !validPosition) return false;
                start.set(localToStageCoordinates(new Vector2(x, y)));
                aim.setZero();
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // The aim runs from the finger back to the touch-down point, opposite to the drag.
                aim.set(start).sub(localToStageCoordinates(new Vector2(x, y)));
                // Power runs 0 to 1; an 80-pixel pull gives 0.5, anything past 160 gives 1.
                float power = Math.min(aim.len() / MAX_PULL, 1f);
                // The glow stays on while the pull is too weak, showing that letting go would
                // cancel.
                glow.setVisible(power < MIN_POWER);
                arrow.setVisible(true);
                arrow.setScale(1f, power);
                // At rotation 0 the arrow points up, so 90 degrees come off the aim's angle.
                // Nothing sets the striker's rotation, so the stage angle needs no further
                // correction.
                arrow.setRotation(aim.angleDeg() - 90f);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A tap with no drag leaves the aim at zero and so cancels below.
                arrow.setVisible(false);
                glow.setVisible(true);
                // Too short a pull cancels the shot.
                if (aim.len() / MAX_PULL < MIN_POWER) return;
                // The pull is capped at 160 and shortened by 40, so shots run from 8 to 120.
                if (aim.len() > MAX_PULL) aim.setLength(MAX_PULL);
                aim.setLength(aim.len() - 40f);
                // Touch stays off while the striker is in play; only start() turns it back on.
                setTouchable(Touchable.disabled);
                glow.setVisible(false);
                // The body is placed under the image, in metres, before it joins the physics, so
                // the shot starts where the player sees the striker.
                Striker.this.body.setTransform(getCenterX() / PIXELS_PER_METRE, getCenterY() / PIXELS_PER_METRE, 0f);
                Striker.this.body.setActive(true);
                // A copy, because aim is reused by the next pull.
                listener.onStrike(new Vector2(aim));
            }
        });
        // A new striker starts hidden and out of the physics until start() is called.
        stop();
    }

    /** Puts the striker on its baseline, ready to be placed and shot. */
    public void start() {
        // Clearing actions and restoring alpha undoes a fade from dropIntoPocket.
        clearActions();
        getColor().a = 1f;
        setVisible(true);
        // This also moves the inactive body, keeping both in step on the baseline.
        moveToX(startX);
        setTouchable(Touchable.enabled);
        glow.setVisible(true);
        arrow.setVisible(false);
        toFront();
    }

    /** Takes the striker out of the physics and off the board. */
    public void stop() {
        // Zeroing the velocity keeps old motion from carrying over when the body is made active
        // again.
        body.setLinearVelocity(0f, 0f);
        body.setAngularVelocity(0f);
        body.setActive(false);
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    /** Slides the waiting striker along its baseline. */
    public void moveToX(float x) {
        setPosition(x, startY, Align.center);
        // Pixels to metres: x = 350 puts the body at 3.5.
        body.setTransform(x / PIXELS_PER_METRE, startY / PIXELS_PER_METRE, 0f);
    }

    public float getCenterX() {
        return getX(Align.center);
    }

    public float getCenterY() {
        return getY(Align.center);
    }

    /** Marks whether the striker may be shot from where it stands. */
    public void setValidPosition(boolean valid) {
        validPosition = valid;
        glow.setColor(valid ? FREE_COLOR : BLOCKED_COLOR);
    }

    /** Moves the image onto its body while the striker is in play. */
    public void syncWithBody() {
        // An inactive body leaves the image alone, so the baseline spot or a running pocket
        // animation is not overwritten.
        if (!body.isActive()) return;
        // Metres to pixels: a body at (2.4, 1.1) puts the centre at (240, 110).
        setPosition(body.getPosition().x * PIXELS_PER_METRE, body.getPosition().y * PIXELS_PER_METRE, Align.center);
    }

    /** Takes the striker out of play and lets it sink into the pocket centred on (px, py). */
    public void dropIntoPocket(float px, float py) {
        body.setLinearVelocity(0f, 0f);
        body.setAngularVelocity(0f);
        // Deactivating first makes syncWithBody leave the image to the animation below.
        body.setActive(false);
        clearActions();
        // Move and fade share the same 0.3 seconds; start() brings the alpha back to 1.
        addAction(Actions.parallel(
                Actions.moveToAligned(px, py, Align.center, 0.3f, Interpolation.sineOut),
                Actions.fadeOut(0.3f)));
    }
}
