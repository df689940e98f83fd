/*
 * Draws content over a video frame within the bounds it was given.
 */
package fenreria.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface OverlayDrawer {
    void setBounds(Rect bounds);
    void draw(Canvas canvas, Paint paint, Bitmap frameBitmap);
}
