package ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Shows a particle effect inside a group.
 */
public class ParticleActor extends Actor {
    private final ParticleEffect effect;

    public ParticleActor(ParticleEffect effect) {
        this.effect = effect;
    }

    /**
     * Restarts the effect at a point in the parent's coordinates.
     */
    public void playAt(float x, float y) {
        // Reset before start, so a replay begins afresh instead of continuing the running effect.
        effect.reset();
        effect.setPosition(x, y);
        effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The effect keeps its own position, so the actor's position, size and parentAlpha neither
        // move nor fade it.
        effect.draw(batch);
    }
}
