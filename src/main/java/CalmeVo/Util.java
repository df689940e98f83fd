package CalmeVo;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

public class Util {
    /**
     * Runs the callback for every number from from to to, both included.
     */
    public static void For(int from, int to, GDX.Runnable<Integer> runnable) {
        // Runs nothing when from is greater than to.
        for (int i = from; i <= to; i++) runnable.Run(i);
    }

    public static <T> void For(List<T> list, GDX.Runnable<T> runnable) {
        for (T t : list) runnable.Run(t);
    }

    /**
     * Runs the runnable count times.
     */
    public static void Repeat(int count, Runnable runnable) {
        for (int i = 0; i < count; i++) runnable.run();
    }

    /**
     * Runs the callback for every index of the list.
     */
    public static <T> void ForIndex(List<T> list, GDX.Runnable<Integer> runnable) {
        for (int i = 0; i < list.size(); i++) runnable.Run(i);
    }

    public static float GetDistance(Vector2 a, Vector2 b) {
        return a.dst(b);
    }

    /**
     * The element of the grid at the cell (x, y).
     */
    public static <T> T Get(T[][] grid, Vector2 cell) {
        // The cell's coordinates are cut toward zero, and x picks the outer array: (2.7, 1.2)
        // reads grid[2][1].
        return grid[(int) cell.x][(int) cell.y];
    }

    /**
     * The point halfway between the two.
     */
    public static Vector2 GetMidPosition(Vector2 a, Vector2 b) {
        // Copies a so neither argument is changed. (0, 0) and (4, 2) give (2, 1).
        return new Vector2(a).add(b).scl(0.5f);
    }

    /**
     * One element of the list, picked at random.
     */
    public static <T> T Random(List<T> list) {
        // random(n) includes n, so every index can come up. An empty list throws
        // IllegalArgumentException.
        return list.get(MathUtils.random(list.size() - 1));
    }
}
