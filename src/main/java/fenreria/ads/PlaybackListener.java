/*
 * Receives playback events and notice that playback has closed.
 */
package fenreria.ads;

import androidx.browser.customtabs.a_2;

public interface PlaybackListener {
    void onEvent(a_2 event);
    void onClose();
}
