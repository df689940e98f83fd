/*
 * Immutable two-value holder whose equality and hash are built from both values, with nulls
 * allowed.
 */
package app.util2;

public class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair2<A, B> of(A first, B second) {
        return new Pair2<>(first, second);
    }

    @Override // java.lang.Object
    public boolean equals(Object value) {
        // Any Pair2 compares by its values whatever its type arguments; non-pairs and null are
        // unequal.
        if (!(value instanceof Pair2)) return false;
        Pair2<?, ?> p = (Pair2<?, ?>) value;
        return CompatObjects.equalsCompat(p.first, this.first) && CompatObjects.equalsCompat(p.second, this.second);
    }

    @Override // java.lang.Object
    public int hashCode() {
        F f = this.first;
        int hashCode = f == null ? 0 : f.hashCode();
        S s = this.second;
        // A null half counts as 0; two equal halves XOR to 0.
        return hashCode ^ (s != null ? s.hashCode() : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
