/*
 * Static entry point that forwards string combining to StringCombineHelper.
 */
package initializer;

public final class StringCombiner {

    public static String combine(final String string1, final String string2) {
        return StringCombineHelper.combine(string1, string2);
    }
}
