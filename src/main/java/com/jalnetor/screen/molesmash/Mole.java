/*
 * Animates a mole that sits behind a stencil-masked hole edge, with its image sliding between y =
 * -height (hidden) and y = 0 (up). start runs a timed pop-and-duck sequence. A touch calls hit,
 * which cuts that sequence short to score and duck. reset snaps the mole down at once. Each of
 * these paths ends with ready set to true, the state isReady reports, and the mole takes touches
 * only while it is up.
 */
package com.jalnetor.screen.molesmash;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnetor.screen.mole.MoleScreen;

import assets.Assets;
import ui.MaskedGroup;

/**
 * A mole of the Mole machine. It hides in its hole and, when started, pops up, waits a moment and
 * ducks again. Hit while up, it scores and ducks at once. The hole edge is a stencil mask, so the
 * mole is drawn only above it.
 */
public class Mole extends MaskedGroup {
    /**
     * Time in seconds the mole stays fully up. A full pop takes 0.15 + 0.8 + 0.15 = 1.1 s.
     */
    private static final float UP_TIME = 0.8f;

    private final MoleScreen screen;
    private final String atlasPrefix;
    private final Image mole;
    /**
     * False while a pop or hit animation is running. True once the mole rests down in the hole.
     */
    private boolean ready;

    public Mole(MoleScreen screen, String atlasPrefix, int holeIndex, float x, float y, ShapeRenderer renderer) {
        super(holeIndex + 1, renderer);
        this.screen = screen;
        this.atlasPrefix = atlasPrefix;
        mole = new Image(Assets.getInstance().getRegion(atlasPrefix + "mole.png"));
        // The group matches the image, so getHeight gives the mole's own height in every later
        // move.
        setSize(mole.getWidth(), mole.getHeight());
        setPosition(x, y);
        addActor(mole);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true marks the touch as handled by this listener.
                hit();
                return true;
            }
        });
        // Must come after the size is set, because reset places the image using getHeight.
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
        // Drops any running sequence, so two sequences never move the image at once.
        mole.clearActions();
        mole.addAction(Actions.sequence(
                Actions.moveTo(0f, 0f, 0.15f, Interpolation.pow2Out),
                Actions.delay(UP_TIME),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Touch is switched off before the duck, so a tap during the 0.15 s
                        // descent scores nothing.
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
        // Once the screen reports the game finished, a tap changes nothing.
        if (MoleScreen.isFinished(screen)) return;
        // Switched off first, so a second tap during the hit animation cannot score again.
        setTouchable(Touchable.disabled);
        screen.addScore();
        screen.playHitEffect();
        setMoleImage("mole_hit.png");
        // Also discards the pop sequence's closing run, so only this sequence sets ready.
        mole.clearActions();
        mole.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveTo(0f, -getHeight(), 0.15f, Interpolation.pow2In),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the normal face before the mole can pop again.
                        setMoleImage("mole.png");
                        ready = true;
                    }
                })));
    }

    private void setMoleImage(String name) {
        // Builds a new drawable from the atlas region named atlasPrefix + name.
        mole.setDrawable(new TextureRegionDrawable(Assets.getInstance().getRegion(atlasPrefix + name)));
    }
}
