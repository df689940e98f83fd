/*
 * Wraps a single object reference, set once at construction.
 */
package accessibility.span;

public class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
