/*
 * Wraps a Spine skeleton in a scene2d actor. act advances the animation clock, and draw poses the
 * skeleton from that state, moves it to the actor's position, tints it with the actor's colour and
 * the parent alpha, then renders it through the batch.
 */
package ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * A Spine skeleton playing one looping animation, its root bone at the actor's position.
 */
public class SpineLogo extends Actor {
    /**
     * One renderer is shared by every instance, since it is static.
     */
    private static final SkeletonRenderer renderer = new SkeletonRenderer();

    public final Skeleton skeleton;
    public final AnimationState state;

    public SpineLogo(SkeletonData data, String skin, String animation) {
        skeleton = new Skeleton(data);
        skeleton.setSkin(skin);
        skeleton.setSlotsToSetupPose();
        state = new AnimationState(new AnimationStateData(data));
        state.setAnimation(0, animation, true);
        setSize(data.getWidth(), data.getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        state.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        state.apply(skeleton);
        skeleton.setPosition(getX(), getY());
        skeleton.getColor().set(getColor()).a *= parentAlpha;
        // World transforms are recomputed after the pose and position are set, so the rendered
        // bones reflect both.
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
    }
}
