/*
 * Wraps a b_2 value in a WeakReference inside a static helper.
 */
package fenreria.ads;

import androidx.browser.customtabs.b_2;

import java.lang.ref.WeakReference;

public class WeakRefHelper {

    public static void wrapWeak(b_2 b) {
        WeakReference<b_2> weakRef = new WeakReference<b_2>(b);
    }
}
