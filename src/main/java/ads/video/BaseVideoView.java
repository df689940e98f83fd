/*
 * Abstract FrameLayout base that AdVideoView extends.
 */
package ads.video;

import android.widget.FrameLayout;

public abstract class BaseVideoView extends FrameLayout {
    protected BaseVideoView() {
        super(null);
    }
}
