package a9;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A snake or a ladder on the board: its sprite, the outline other connectors may not cross and,
 * for a snake, the path a piece slides down. Outlines and paths are given in the sprite's own
 * coordinates and kept in board coordinates, so the sprite must already stand in its place.
 */
public class BoardSelectDialog {
    /**
     * Outline of each snake sprite, by kind 1..7: a band 60 px wide from the head to the tail.
     */
    public static final float[][] SNAKE_BOUNDS = new float[8][];
    /**
     * Points a piece passes on its way down each snake, by kind 1..7; the last is the tail.
     */
    public static final float[][] SNAKE_PATHS = new float[8][];

    static {
        // Head and tail of each snake sprite: {headX, headY, tailX, tailY}. The head sits on the
        // cell the snake starts from, the tail on the centre of its target cell.
        float[][] ends = {
                null,
                {190f, 360f, 190f, 60f}, {0f, 560f, 300f, 60f}, {50f, 960f, 50f, 60f},
                {160f, 260f, 60f, 60f}, {0f, 260f, 100f, 60f}, {160f, 260f, 60f, 60f},
                {160f, 160f, 60f, 60f}
        };
        for (int kind = 1; kind < ends.length; kind++) {
            float[] e = ends[kind];
            // A parallelogram 30 px on each side of the head-to-tail line, so it is convex as
            // overlapConvexPolygons needs. Kind 1 gives {160,360, 160,60, 220,60, 220,360}.
            SNAKE_BOUNDS[kind] = new float[]{e[0] - 30f, e[1], e[2] - 30f, e[3], e[2] + 30f, e[3], e[0] + 30f, e[1]};
            // Two points: the midpoint moved 30 px right, then the tail. Kind 1 gives {220,210,
            // 190,60}.
            SNAKE_PATHS[kind] = new float[]{(e[0] + e[2]) / 2f + 30f, (e[1] + e[3]) / 2f, e[2], e[3]};
        }
    }

    public final Actor actor;
    /**
     * The slide path in board coordinates, or null for a ladder.
     */
    public final float[] path;
    public int target;
    private final Polygon outline;

    public BoardSelectDialog(Actor actor, float[] bounds, float[] localPath) {
        this.actor = actor;
        // A copy of its own, so the polygon never shares the static table's array.
        outline = new Polygon(bounds.clone());
        outline.setOrigin(actor.getOriginX(), actor.getOriginY());
        // The actor's transform is read only once here; moving the sprite later leaves the outline
        // and the path where they were.
        outline.setPosition(actor.getX(), actor.getY());
        outline.setRotation(actor.getRotation());
        if (localPath == null) {
            path = null;
        } else {
            path = new float[localPath.length];
            Vector2 point = new Vector2();
            // localPath is a list of x,y pairs, so its length must be even.
            for (int i = 0; i < localPath.length; i += 2) {
                // Converts each point through the actor's position, rotation and scale into its
                // parent's coordinates.
                actor.localToParentCoordinates(point.set(localPath[i], localPath[i + 1]));
                path[i] = point.x;
                path[i + 1] = point.y;
            }
        }
    }

    public boolean overlaps(BoardSelectDialog other) {
        return Intersector.overlapConvexPolygons(outline, other.outline);
    }

    /**
     * The outline of a straight sprite: its whole rectangle.
     */
    public static float[] boundsOf(float width, float height) {
        // Corners counter-clockwise from the bottom left, in the sprite's own coordinates.
        return new float[]{0f, 0f, width, 0f, width, height, 0f, height};
    }
}
