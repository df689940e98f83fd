/*
 * Argument checks that throw on failure and otherwise return the checked value for inline use.
 */
package app.util2;

import android.text.TextUtils;

import java.util.Objects;

public final class Preconditions {
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null".
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static <T> T checkNotNull(T reference) {
        Objects.requireNonNull(reference);
        return reference;
    }

    public static <T> T checkNotNullMessage(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static <T extends CharSequence> T checkNotEmpty(T str, Object errorMessage) {
        // Null and zero-length both fail.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return str;
    }
}
