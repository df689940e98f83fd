package CalmeVo;

public class Util {
    /**
     * Runs the callback for every number from from to to, both included.
     */
    public static void For(int from, int to, GDX.Runnable<Integer> runnable) {
        for (int i = from; i <= to; i++) runnable.Run(i);
    }
}
