/*
 * Holds a shared default flag, a boxed Boolean false.
 */
package initializer;

public final class Constants {

    public static final Boolean DEFAULT_VALUE = false;
}
