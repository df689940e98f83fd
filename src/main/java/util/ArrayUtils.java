/*
 * Wraps an array as a fixed-size list backed by that array.
 */
package util;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
    public static <T> List<T> toList(T[] items) {
        return Arrays.asList(items);
    }
}
