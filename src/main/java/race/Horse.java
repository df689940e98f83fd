package race;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import assets.Assets;

/**
 * One horse in its lane. The group is the lane, from the start at its bottom to the finish line
 * at its top; the horse runs up it. While running, every 0.4 to 0.8 seconds the horse changes
 * its speed towards a new random pace, so the lead changes during the race.
 */
public class Horse extends Group {
    public static final float LANE_WIDTH = 150f;
    /**
     * The distance from the start to the finish line.
     */
    public static final float TRACK_LENGTH = 1000f;
    public static final float START_SPEED = 50f;
    public static final int MIN_SPEED = 20, MAX_SPEED = 140;

    private final int number;
    private final Image horse;
    private boolean running;
    private float speed, fromSpeed, toSpeed;
    private float changeTime, changeDuration;

    public Horse(int number) {
        this.number = number;
        setSize(LANE_WIDTH, TRACK_LENGTH);
        setTouchable(Touchable.disabled);
        horse = new Image(Assets.getInstance().getRegion("games/horserace/atlas0/horse_" + number + ".png"));
        addActor(horse);
        reset();
    }

    public int getNumber() {
        return number;
    }

    /**
     * Back to the start, standing.
     */
    public void reset() {
        running = false;
        speed = 0f;
        // The horse stands centred in its lane with its bottom on the start line at y 0.
        horse.setPosition(LANE_WIDTH / 2f, 0f, Align.bottom);
    }

    public void startRunning() {
        running = true;
        speed = START_SPEED;
        // nextPace takes the 50 just set as its starting speed, so the first change eases away
        // from 50.
        nextPace();
    }

    /**
     * Moves the horse on by one frame. True on the frame the horse's middle crosses the finish
     * line; the horse then stops, so this reports each finish once.
     */
    public boolean advance(float delta) {
        if (!running) return false;
        changeTime += delta;
        // Progress is capped at 1 so the speed never passes the target. From 50 towards 130 over
        // 0.5 s, after 0.25 s the speed is 90.
        float progress = Math.min(1f, changeTime / changeDuration);
        speed = fromSpeed + (toSpeed - fromSpeed) * progress;
        // The next pace starts from the speed just reached; any time past the duration is dropped.
        if (progress >= 1f) nextPace();
        horse.setY(horse.getY() + speed * delta);
        if (horse.getY(Align.center) < TRACK_LENGTH) return false;
        running = false;
        return true;
    }

    private void nextPace() {
        fromSpeed = speed;
        // Both bounds are included, so the target pace is a whole number from 20 to 140.
        toSpeed = MathUtils.random(MIN_SPEED, MAX_SPEED);
        changeTime = 0f;
        changeDuration = MathUtils.random(0.4f, 0.8f);
    }
}
