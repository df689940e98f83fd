/*
 * Null-tolerant equality and hashing that pick a code path by Android SDK level, plus null checks
 * that return their argument.
 */
package app.util2;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class CompatObjects {
    public static boolean equalsCompat(Object a, Object b) {
        // SDK 19 and above use java.util.Objects; below it the hand-written check gives the same
        // result, true for two nulls.
        if (Build.VERSION.SDK_INT >= 19) {
            return LegacyObjects.equal(a, b);
        }
        return a == b || (a != null && a.equals(b));
    }

    public static int hashCompat(Object... values) {
        if (Build.VERSION.SDK_INT >= 19) {
            return LegacyObjects.hash(values);
        }
        // Arrays.hashCode over the varargs array is what Objects.hash computes, so both branches
        // agree.
        return Arrays.hashCode(values);
    }

    public static <T> T requireNonNullValue(T t) {
        Objects.requireNonNull(t);
        return t;
    }

    public static <T> T requireNonNullMessage(T t, String message) {
        Objects.requireNonNull(t, message);
        return t;
    }

    public static class LegacyObjects {
        public static int hash(Object... values) {
            return Objects.hash(values);
        }

        public static boolean equal(Object a, Object b) {
            return Objects.equals(a, b);
        }
    }
}
