/*
 * Finds where the next domino attaches to a placed tile, and turns the chain at the board edges.
 * The constructor samples points of the tile's actor into parent-coordinate bounds and a center.
 * place() picks an edge midpoint from the image's "degree" and stores it as "pos". The layout
 * methods then may replace "pos" and "degree" and advance the "wrap" counter, which cycles through
 * 0 to 5.
 */
package domino;

import CalmeVo.GUIData.IImage;
import CalmeVo.Scene;

import com.badlogic.gdx.math.Vector2;

import java.util.Arrays;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class DominoPlacer {
    public IImage image;
    /**
     * The minimums start at the largest float and the maximums at its negative, so the first
     * sampled point sets all four bounds.
     */
    public float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
    public float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;

    public final float width;
    public final Vector2 center;

    public Vector2 position;
    public final float margin;

    public DominoPlacer(IImage image) {
        this.image = image;
        Actor actor = image.GetActor();

        width = actor.getWidth();
        actor.getHeight();

        // Float division. A tile 80 wide gives 80/4 + 30 = 50.
        margin = width / 4 + 30;
        // Bounds of the actor's edge points in parent coordinates
        for (Integer i : Arrays.asList(4, 2, 8, 16)) {

            Vector2 o = actor.localToParentCoordinates(Scene.GetLocal(actor, i));

            minX = Math.min(minX, o.x);
            maxX = Math.max(maxX, o.x);
            minY = Math.min(minY, o.y);
            maxY = Math.max(maxY, o.y);
        }
        center = actor.localToParentCoordinates(Scene.GetLocal(actor, 1));
    }

    public Vector2 rightCenter() {
        return new Vector2(maxX, center.y);
    }

    public Vector2 leftCenter() {
        return new Vector2(minX, center.y);
    }

    public final Vector2 topCenter() {
        return new Vector2(center.x, minY);
    }

    public final Vector2 bottomCenter() {
        return new Vector2(center.x, maxY);
    }

    public void place() {
        int degree = (int) image.GetObject("degree");
        // Only these four degrees set position; any other value keeps whatever an earlier call
        // left.
        if (degree == 0) position = rightCenter();
        if (degree == 180) position = leftCenter();
         if (degree == 90) position = bottomCenter();
        if (degree == 270) position = topCenter();

        image.PutObject("pos", position);

        boolean reversed = (boolean) image.GetObject("pair");
        int index = (int) image.GetObject("index");
        int wrapCount = (int) image.GetObject("wrap");
        // Tiles flagged "pair" keep the edge point and skip all wrapping.
        if (reversed){
            return;
        }
        // Wrapping runs when the point leaves the board's width or the counter is 1, 2, 4 or 5. An
        // "index" of 1 picks the horizontal layout; any other value picks the vertical one.
        if (!isOutOfBounds() && wrapCount != 1 && wrapCount != 2 && wrapCount != 4 && wrapCount != 5) {

        } else if (index == 1) layoutHorizontal();
        else layoutVertical();

    }

    public final boolean isOutOfBounds() {
        Actor boardImage = image.GetActor().getParent();
        // Only x is checked, against the width of the tile's parent.
        return position.x < 0 || position.x > boardImage.getWidth();
    }

    public void layoutHorizontal() {
        int degree = (int) image.GetObject("degree");
        int wrap = (int) image.GetObject("wrap");
        // For wraps 1 and 4, position and degree stay as they are and only the counter moves on.
        if (wrap == 0) {
            position = new Vector2(minX + margin, minY);
            degree = 270;
        }
        if (wrap == 2) {
            position = new Vector2(maxX, minY + margin);
            degree = 0;
        }
        if (wrap == 3) {
            position = new Vector2(maxX - margin, minY);
            degree = 270;
        }
        if (wrap == 5) {
            position = new Vector2(minX , minY + margin);
            degree = 180;
        }
        image.PutObject("pos", position);
        image.PutObject("degree", degree);

        // The counter cycles: wrap 2 becomes 3, and wrap 5 becomes 6, which exceeds 5 and resets
        // to 0.
        image.PutObject("wrap", ++wrap <= 5 ? wrap : 0);
    }

    public void layoutVertical() {
        int degree = (int) image.GetObject("degree");
        int wrap = (int) image.GetObject("wrap");
        if (wrap == 0) {
            // Mirrors layoutHorizontal, starting from the max-y side with degrees 90, 180, 90 and
            // 0.
            position = new Vector2(maxX - margin, maxY);
            degree = 90;
        }
        if (wrap == 2) {
            position = new Vector2(minX, maxY - margin);
            degree = 180;
        }
        if (wrap == 3) {
            position = new Vector2(minX + margin, maxY );
            degree = 90;
        }
        if (wrap == 5) {
            position = new Vector2(maxX, maxY - margin);
            degree = 0;
        }
        image.PutObject("pos", position);
        image.PutObject("degree", degree);

        image.PutObject("wrap", ++wrap <= 5 ? wrap : 0);
    }
}
