/*
 * A Handler on the main looper that forwards messages to a FrameDrawable it holds only weakly, so
 * a queued message does not keep the drawable reachable. A what of -1 requests a redraw, and any
 * other value is passed to each listener's onFrame.
 */
package fenreria.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class FrameHandler extends Handler {
    public final WeakReference<FrameDrawable> drawableRef;

    public FrameHandler(FrameDrawable drawable) {
        super(Looper.getMainLooper());
        drawableRef = new WeakReference<FrameDrawable>(drawable);
    }

    @Override
    public void handleMessage(Message msg) {
        FrameDrawable drawable = drawableRef.get();
        if (drawable == null) {
            return;
        }

        if (msg.what == -1) {
            drawable.invalidateSelf();
        } else {
            for (FrameListener listener : drawable.listeners) {
                listener.onFrame(msg.what);
            }
        }
    }
}
