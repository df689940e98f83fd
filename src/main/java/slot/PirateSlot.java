package slot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.screen.pirate.PirateScreen;

import assets.Assets;

/**
 * A slot of the Pirate barrel. Stabbed, its knife slides in; the part of the blade inside the
 * barrel, the mask polygon, is left out through the stencil buffer. One slot a round is the trap
 * that launches the pirate. A slot on the right side of the barrel is the mirror image of its left
 * twin: its knife and mask x run from the slot's right edge.
 */
public class PirateSlot extends Group {
    private static final String ATLAS = "games/pirate/atlas0/";
    private static final float SIZE = 190f;
    /**
     * How far out of the slot a knife starts before it slides in.
     */
    private static final float STAB_DISTANCE = 120f;

    private final PirateScreen screen;
    private final int index;
    private final boolean flipped;
    private final float[] maskVertices;
    private final ShapeRenderer renderer;
    private final Image glow;
    private final Image knife;
    private float knifeX, knifeY;
    /**
     * Whether glows are shown at all; while the knife is in, the glow stays hidden even when this
     * is true.
     */
    private boolean glowVisible = true;
    private boolean trap;
    private boolean hit;

    /**
     * The mask array is kept, not copied, so edits go into the caller's array. It holds x, y pairs
     * in left-side coordinates.
     */
    public PirateSlot(PirateScreen screen, int index, int type, boolean flipped, float knifeX, float knifeY, float[] maskVertices, ShapeRenderer shared) {
        this.screen = screen;
        this.index = index;
        this.flipped = flipped;
        this.knifeX = knifeX;
        this.knifeY = knifeY;
        this.maskVertices = maskVertices;
        // The renderer is shared, so only one slot may use it at a time.
        this.renderer = shared;
        setSize(SIZE, SIZE);

        glow = new Image(Assets.getInstance().getRegion(ATLAS + "slot" + type + ".png"));
        glow.setSize(SIZE, SIZE);
        glow.setOrigin(Align.center);
        // A negative x scale about the centre origin mirrors the image in place.
        if (flipped) glow.setScaleX(-1f);
        glow.setTouchable(Touchable.disabled);
        addActor(glow);

        knife = new Image(Assets.getInstance().getRegion(ATLAS + "knife.png"));
        knife.setOrigin(Align.center);
        if (flipped) knife.setScaleX(-1f);
        knife.setTouchable(Touchable.disabled);
        addActor(knife);

        // Returning true makes this slot receive the rest of the touch.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                stab();
                return true;
            }
        });
    }

    /**
     * The state of a slot before any round, and after editing: empty and lit.
     */
    public void prepare() {
        clearState();
        setTouchable(Touchable.enabled);
    }

    /**
     * Stops what the slot was doing before the intro drop.
     */
    public void prepareDrop() {
        knife.clearActions();
        glow.clearActions();
        // No touches during the drop; prepare or reset turns them back on.
        setTouchable(Touchable.disabled);
    }

    /**
     * The stabbed knife drops out of the slot and the slot lights again.
     */
    public void playDrop() {
        // Only a knife that is showing drops.
        if (knife.isVisible()) {
            knife.addAction(Actions.sequence(
                    Actions.parallel(Actions.moveBy(0f, -300f, 0.4f, Interpolation.pow2In), Actions.fadeOut(0.4f)),
                    Actions.visible(false)));
        }
        hit = false;
        glow.setVisible(glowVisible);
        // The glow grows from half size to full, and a right-side slot keeps its negative x scale
        // so it stays mirrored.
        glow.setScale(flipped ? -0.5f : 0.5f, 0.5f);
        glow.addAction(Actions.scaleTo(flipped ? -1f : 1f, 1f, 0.3f, Interpolation.swingOut));
    }

    /**
     * A new round: no trap, no knife, ready to be stabbed.
     */
    public void reset() {
        clearState();
        setTouchable(Touchable.enabled);
    }

    public void setTrap() {
        trap = true;
    }

    public boolean isTrap() {
        return trap;
    }

    /**
     * The knife slides into the slot.
     */
    public void onHit() {
        hit = true;
        setTouchable(Touchable.disabled);
        glow.setVisible(false);
        knife.clearActions();
        // Alpha goes back to 1 after playDrop's fade-out.
        knife.getColor().a = 1f;
        knife.setVisible(true);
        // The knife starts 120 further out and slides to rest in 0.15 s. On a left-side slot with
        // knifeX 40, it moves from -80 to 40.
        placeKnife(-STAB_DISTANCE);
        knife.addAction(Actions.moveTo(knifeLeft(0f), knifeY, 0.15f, Interpolation.pow2Out));
    }

    public void setGlowVisible(boolean visible) {
        glowVisible = visible;
        // The glow stays hidden while the slot is stabbed, even when glows are turned on.
        glow.setVisible(visible && !hit);
    }

    /**
     * Shows the knife where it sits when stabbed, to be moved in the edit mode.
     */
    public void showForEdit() {
        knife.clearActions();
        knife.getColor().a = 1f;
        knife.setVisible(true);
        placeKnife(0f);
    }

    public void moveKnife(int dx, int dy) {
        // On a right-side slot dx is negated, so knifeX stays in left-side terms while the knife
        // still moves the way pressed on screen.
        knifeX += flipped ? -dx : dx;
        knifeY += dy;
        placeKnife(0f);
    }

    public float getKnifeX() {
        return knifeX;
    }

    public float getKnifeY() {
        return knifeY;
    }

    /**
     * Moves one point of the mask; the change is made in the config's own array.
     */
    public void moveMaskVertex(int vertex, int dx, int dy) {
        // Negated on a right-side slot for the same reason as the knife.
        maskVertices[vertex * 2] += flipped ? -dx : dx;
        maskVertices[vertex * 2 + 1] += dy;
    }

    /**
     * The mask point's x in the slot, mirrored for a right-side slot.
     */
    public float getMaskVertexX(int vertex) {
        // With a width of 190, an x of 30 becomes 160 on a right-side slot.
        return flipped ? getWidth() - maskVertices[vertex * 2] : maskVertices[vertex * 2];
    }

    private void clearState() {
        trap = false;
        hit = false;
        clearActions();
        knife.clearActions();
        knife.setVisible(false);
        glow.clearActions();
        glow.setScale(flipped ? -1f : 1f, 1f);
        glow.setVisible(glowVisible);
    }

    private void stab() {
        if (screen.editMode) {
            screen.onSlotHit(this);
            return;
        }
        // In play, a slot already stabbed ignores touches; in edit mode every touch is passed on.
        if (hit) return;
        screen.onSlotHit(this);
        screen.playHitSound();
        screen.playHitEffect(getX() + getWidth() / 2f, getY() + getHeight() / 2f);
    }

    /**
     * The knife's left edge in the slot, the given distance further out of the slot.
     */
    private float knifeLeft(float out) {
        // On a right-side slot, a knife 80 wide with knifeX 20 in a slot 190 wide has its left
        // edge at 90.
        return flipped ? getWidth() - knifeX - knife.getWidth() - out : knifeX + out;
    }

    private void placeKnife(float out) {
        knife.setPosition(knifeLeft(out), knifeY);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // The whole square answers for itself rather than its children; when disabled, it is
        // skipped only for touch hits.
        if (touchable && getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!knife.isVisible()) {
            super.draw(batch, parentAlpha);
            return;
        }
        // The batch is ended so the shape renderer and the GL state changes do not mix with
        // sprites still queued.
        batch.end();
        // The mask goes into the stencil buffer under this slot's own value; the knife is drawn
        // everywhere else.
        int ref = index + 1;
        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
        // With colour writes off, the mask changes only the stencil buffer.
        Gdx.gl.glColorMask(false, false, false, false);
        Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, ref, 0xff);
        Gdx.gl.glStencilOp(GL20.GL_REPLACE, GL20.GL_REPLACE, GL20.GL_REPLACE);
        // The batch's matrices make the mask line up with where the slot is drawn.
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(batch.getTransformMatrix());
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        // Mask points are in slot coordinates, so the slot's position is added.
        float x0 = getX() + getMaskVertexX(0), y0 = getY() + maskVertices[1];
        // The mask is drawn as a fan from point 0: four points give triangles 0-1-2 and 0-2-3.
        // This covers the polygon only when every point can be reached in a straight line from
        // point 0.
        for (int i = 1; i + 1 < maskVertices.length / 2; i++) {
            renderer.triangle(x0, y0,
                    getX() + getMaskVertexX(i), getY() + maskVertices[i * 2 + 1],
                    getX() + getMaskVertexX(i + 1), getY() + maskVertices[i * 2 + 3]);
        }
        renderer.end();
        Gdx.gl.glColorMask(true, true, true, true);
        // From here on, only pixels whose stencil value is not ref are drawn.
        Gdx.gl.glStencilFunc(GL20.GL_NOTEQUAL, ref, 0xff);
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP);
        batch.begin();
        super.draw(batch, parentAlpha);
        // Flushed while the stencil test is still on, so the knife's queued sprites are cut by the
        // mask.
        batch.flush();
        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
    }
}
