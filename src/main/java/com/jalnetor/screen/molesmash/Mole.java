package com.jalnetor.screen.molesmash;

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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnetor.screen.mole.MoleScreen;

import assets.Assets;

/**
 * A mole of the Mole machine. It hides in its hole and, when started, pops up, waits a moment and
 * ducks again. Hit while up, it scores and ducks at once. The hole edge is a stencil mask, so the
 * mole is drawn only above it.
 */
public class Mole extends Group {
    private static final float UP_TIME = 0.8f;

    private final MoleScreen screen;
    private final String atlasPrefix;
    private final int holeIndex;
    private final ShapeRenderer renderer;
    private final Image mole;
    private boolean ready;

    public Mole(MoleScreen screen, String atlasPrefix, int holeIndex, float x, float y, ShapeRenderer renderer) {
        this.screen = screen;
        this.atlasPrefix = atlasPrefix;
        this.holeIndex = holeIndex;
        this.renderer = renderer;
        mole = new Image(Assets.getInstance().getRegion(atlasPrefix + "mole.png"));
        setSize(mole.getWidth(), mole.getHeight());
        setPosition(x, y);
        addActor(mole);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                hit();
                return true;
            }
        });
        reset();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Pops up, stays up for a moment and ducks back.
     */
    public void start() {
        ready = false;
        setTouchable(Touchable.enabled);
        mole.clearActions();
        mole.addAction(Actions.sequence(
                Actions.moveTo(0f, 0f, 0.15f, Interpolation.pow2Out),
                Actions.delay(UP_TIME),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setTouchable(Touchable.disabled);
                    }
                }),
                Actions.moveTo(0f, -getHeight(), 0.15f, Interpolation.pow2In),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                    }
                })));
    }

    /**
     * Down in the hole, untouchable and ready to pop.
     */
    public void reset() {
        mole.clearActions();
        setMoleImage("mole.png");
        mole.setPosition(0f, -getHeight());
        setTouchable(Touchable.disabled);
        ready = true;
    }

    private void hit() {
        if (MoleScreen.isFinished(screen)) return;
        setTouchable(Touchable.disabled);
        screen.addScore();
        screen.playHitEffect();
        setMoleImage("mole_hit.png");
        mole.clearActions();
        mole.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveTo(0f, -getHeight(), 0.15f, Interpolation.pow2In),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setMoleImage("mole.png");
                        ready = true;
                    }
                })));
    }

    private void setMoleImage(String name) {
        mole.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(atlasPrefix + name)));
    }

    /**
     * The whole mole takes the touch while it is up.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.end();
        // The hole's opening goes into the stencil buffer under this mole's own value, so moles of
        // neighbouring holes do not show through each other's masks.
        int ref = holeIndex + 1;
        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
        Gdx.gl.glColorMask(false, false, false, false);
        Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, ref, 0xff);
        Gdx.gl.glStencilOp(GL20.GL_REPLACE, GL20.GL_REPLACE, GL20.GL_REPLACE);
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(batch.getTransformMatrix());
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.rect(getX(), getY(), getWidth(), getHeight());
        renderer.end();
        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glStencilFunc(GL20.GL_EQUAL, ref, 0xff);
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP);
        batch.begin();
        super.draw(batch, parentAlpha);
        batch.flush();
        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
    }
}
