package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * A group whose children show only inside its own rectangle, a stencil mask (a mole's hole, the
 * water line of a catch), and that takes a touch anywhere in that rectangle while touchable.
 */
public class MaskedGroup extends Group {
    private final int maskValue;
    private final ShapeRenderer renderer;

    /**
     * Each group writes its own mask value, so the children of overlapping groups do not show
     * through each other's masks.
     */
    public MaskedGroup(int maskValue, ShapeRenderer renderer) {
        this.maskValue = maskValue;
        this.renderer = renderer;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // A disabled or children-only group takes no touches. Otherwise the group itself, never a
        // child, is hit anywhere in its rectangle.
        if (touchable && getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch is ended because it and the ShapeRenderer cannot draw at the same time.
        batch.end();
        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
        // The rectangle writes only stencil values and nothing visible.
        Gdx.gl.glColorMask(false, false, false, false);
        Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, maskValue, 0xff);
        Gdx.gl.glStencilOp(GL20.GL_REPLACE, GL20.GL_REPLACE, GL20.GL_REPLACE);
        // Uses the batch's matrices, so the mask lines up with where the children are drawn.
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(batch.getTransformMatrix());
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.rect(getX(), getY(), getWidth(), getHeight());
        renderer.end();
        Gdx.gl.glColorMask(true, true, true, true);
        // From here on, only pixels holding this group's value are drawn, and the stencil is left
        // unchanged.
        Gdx.gl.glStencilFunc(GL20.GL_EQUAL, maskValue, 0xff);
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP);
        batch.begin();
        super.draw(batch, parentAlpha);
        // Flushed while the stencil test is still on, or the queued children would be drawn
        // unmasked.
        batch.flush();
        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
    }
}
