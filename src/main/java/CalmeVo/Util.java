package CalmeVo;

import com.badlogic.gdx.math.MathUtils;

import java.util.List;

public class Util {
    /**
     * Runs the callback for every number from from to to, both included.
     */
    public static void For(int from, int to, GDX.Runnable<Integer> runnable) {
        for (int i = from; i <= to; i++) runnable.Run(i);
    }

    /**
     * Runs the callback for every element of the list, in order.
     */
    public static <T> void For(List<T> list, GDX.Runnable<T> runnable) {
        for (T t : list) runnable.Run(t);
    }

    /**
     * One element of the list, picked at random.
     */
    public static <T> T Random(List<T> list) {
        return list.get(MathUtils.random(list.size() - 1));
    }
}
