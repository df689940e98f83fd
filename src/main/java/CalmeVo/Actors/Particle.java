package CalmeVo.Actors;

import CalmeVo.Assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A loaded particle effect played at (x, y) in the group; an effect that is not loaded shows
 * nothing.
 */
public class Particle extends Actor {
    private final ParticleEffect effect;
    private boolean removeWhenDone;

    public Particle(String name, float x, float y, Group group) {
        ParticleEffect loaded = Assets.GetParticle(name);
        // A copy, so every actor has its own emitters and play state and the loaded asset is never
        // advanced.
        effect = loaded == null ? null : new ParticleEffect(loaded);
        setPosition(x, y);
        // The actor joins the group at once; nothing plays until Start.
        group.addActor(this);
    }

    /**
     * Starts the effect; with removeWhenDone the actor leaves its group once the effect is over.
     */
    public void Start(boolean removeWhenDone) {
        this.removeWhenDone = removeWhenDone;
        if (effect != null) effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (effect != null) effect.update(delta);
        // A missing effect counts as done, so removeWhenDone never leaves an empty actor behind.
        if (removeWhenDone && (effect == null || effect.isComplete())) remove();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (effect == null) return;
        // The effect follows the actor at draw time, so actions that move the actor move the
        // effect too.
        effect.setPosition(getX(), getY());
        effect.draw(batch);
    }
}
