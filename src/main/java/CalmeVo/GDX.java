package CalmeVo;

import com.badlogic.gdx.Gdx;

/**
 * Small helpers of the framework: callbacks with arguments and file writing.
 */
public class GDX {
    public interface Runnable<T> {
        void Run(T t);
    }

    public interface Runnable2<T, K> {
        void Run(T t, K k);
    }

    public interface Runnable3<T, K, V> {
        void Run(T t, K k, V v);
    }

    /**
     * A function of no argument.
     */
    public interface Func<T> {
        T Run();
    }

    /**
     * A function of one argument; the result type comes first.
     */
    public interface Func1<R, T> {
        R Run(T t);
    }

    /**
     * A function of two arguments; the result type comes first.
     */
    public interface Func2<R, T, K> {
        R Run(T t, K k);
    }

    /**
     * Writes the text to a local file, replacing what was there.
     */
    public static void WriteToFile(String path, String text) {
        Gdx.files.local(path).writeString(text, false);
    }
}
