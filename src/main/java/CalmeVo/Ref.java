package CalmeVo;

/**
 * A value held by reference, so a callback can read and change it.
 */
public class Ref<T> {
    /**
     * Null when made with the no-argument constructor.
     */
    private T value;

    public Ref() {
    }

    public Ref(T value) {
        this.value = value;
    }

    public T Get() {
        return value;
    }

    public void Set(T value) {
        this.value = value;
    }
}
