/*
 * Fluent builder for image loads. The setters only record the URL, target size and callback. Each
 * call to build or into creates a new ImageLoader from the current fields and the given
 * ImageLoader3 source, then starts it with loadImage. Fields that were never set stay null or 0
 * when the loader is built.
 */
package fenreria.ads;

import android.content.Context;
import android.widget.ImageView;

public class ImageRequestBuilder<T> {
    public final ImageLoader3<T> source;

    public final Context context;
    public String url;
    public int width;
    public int height;
    public ImageCallback<T> callback;

    public ImageRequestBuilder(Context context, ImageLoader3<T> imageSource) {
        this.context = context;
        this.source = imageSource;
    }

    /**
     * Loads without a target view, so the result reaches the caller only through the callback.
     */
    public Cancellable build() {
        ImageLoader<T> readC = new ImageLoader<>(context, url, width, height, source);
        readC.setCallback(callback);

        return readC.loadImage();
    }

    /**
     * Attaches the ImageView to the loader before the callback, then starts the load in the same
     * way as build.
     */
    public Cancellable into(ImageView image) {
        ImageLoader<T> readC = new ImageLoader<>(context, url, width, height, source);
        readC.setImageView(image);
        readC.setCallback(callback);

        return readC.loadImage();
    }

    public ImageRequestBuilder<T> height(int height) {
        this.height = height;
        return this;
    }

    public ImageRequestBuilder<T> callback(ImageCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public ImageRequestBuilder<T> url(String url) {
        this.url = url;
        return this;
    }

    public ImageRequestBuilder<T> width(int width) {
        this.width = width;
        return this;
    }

}
