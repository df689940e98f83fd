/*
 * Decodes a cached image file into a loader-specific type T and shows a T in an ImageView.
 */
package fenreria.ads;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoader3<T> {

    void display(ImageView view, T data);

    T decode(Context context, File cachedFile, int originWidth, int originHeight);

}
