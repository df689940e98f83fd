/*
 * Loads an image for a URL into a decoded type T by combining a local cache read and a network
 * download, decoding each file through the ImageLoader3 handler and handing the result to a weakly
 * held ImageView and callback. The cache path reads the file named by CacheManager.getCacheName,
 * while the download path writes the body to a numbered temp file, decodes it and then stores it
 * in the cache. A static counter and a single-thread executor are shared by all instances.
 */
package fenreria.ads;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader<T> {

    /**
     * One thread shared by every loader; the download chain is given this executor.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static int requestCounter;

    public final ImageLoader3<T> imageHandler;
    public final Context context;
    public final String imageUrl;
    public final int width;
    public final int height;

    /**
     * Weak references keep a pending load from holding a view or listener in memory; either may be
     * gone by the time a result is delivered.
     */
    public WeakReference<ImageView> imageViewRef;
    public WeakReference<ImageCallback<T>> callbackRef;

    public ImageLoader(Context context, String imageUrl, int width, int height, ImageLoader3<T> imageHandler) {
        this.context = context.getApplicationContext();

        this.imageUrl = imageUrl;

        this.width = width;
        this.height = height;

        this.imageHandler = imageHandler;
    }

    public void setImageView(ImageView imageView) {
        imageViewRef = new WeakReference<>(imageView);
    }

    public void setCallback(ImageCallback<T> callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public Cancellable loadImage() {
        // Builds one task from the cache observable, whose errors are replaced through
        // emptyOnError, and the download observable, sending a result to deliverResult and a
        // failure to deliverError; the returned Cancellable wraps that task.
        yg.b_2 task = vg.e_2.c(createCacheObservable(imageUrl).w(ImageLoader::emptyOnError),
                createDownloadObservable(imageUrl))
                .j().h(xg.a_2.a()).i(this::deliverResult, this::deliverError);

        return new DisposableCanceller(task);
    }

    /**
     * A failure calls onComplete, not onSuccess, and leaves the image view unchanged.
     */
    public final void deliverError(Throwable throwable) {
        throwable.printStackTrace();
        if(callbackRef != null) {
            ImageCallback<T> callback = callbackRef.get();
            if(callback != null) {
                callback.onComplete();
            }
        }
    }

    public final void deliverResult(T imageObj) {
        if(imageViewRef != null) {
            ImageView imageView = imageViewRef.get();
            if(imageView != null) {
                imageHandler.display(imageView, imageObj);
            }
        }

        if(callbackRef != null) {
            ImageCallback<T> callback = callbackRef.get();
            if(callback != null) {
                callback.onSuccess(imageObj);
            }
        }
    }

    private void saveImageToCache(String tmpFile, CacheManager cm, Object imageObj) {
        final File tmp = new File(tmpFile);
        if(!tmp.exists()) return;

        File destFile = cm.getFile(imageUrl);
        // A cached file of equal length counts as the same image, so the temp copy is deleted;
        // otherwise it is handed to cm.put under the URL.
        if(destFile != null && destFile.length() == tmp.length()) {
            Log.w("Lumora", "save image, already exists.");
            tmp.delete();
        }
        else {
            cm.put(imageUrl, new File(tmpFile));
        }
    }

    public final vg.e_2<T> createDownloadObservable(String imageUrl) {
        final CacheManager cm = CacheManager.getInstance(context);
        final int count;
        synchronized (ImageLoader.class) {
            // The class-wide lock is needed because requestCounter is static and shared by all
            // instances.
            count = ++requestCounter;
        }
        int number = count % 100;

        // The 7th request gets suffix .07.tmp and the 123rd gets .23.tmp, so loads of one URL get
        // distinct temp names unless their counts differ by a multiple of 100.
        final String tmpFile = CacheManager.getCacheName(imageUrl) + String.format(Locale.ENGLISH, ".%02d.tmp", number);
        final String tmpPath = new File(cm.getCacheDir(), tmpFile).getAbsolutePath();
        return vg.k_2.c(Downloader.download(this.imageUrl)).k(mh.a_2.c()).l().k(rst -> handleResponse(tmpPath, rst))
                .k(d -> decodeDownloadedFile(d)).u(mh.a_2.b(executor))
                .g(object -> saveImageToCache(tmpPath, cm, object));
    }

    public final vg.e_2<T> createCacheObservable(String imageUrl) {
        return vg.e_2.e(mFileEmitter -> loadFromCache(imageUrl, mFileEmitter))
                .k(d -> createDecodeTask(d)).D(mh.a_2.c());
    }

    private vg.h_2 decodeDownloadedFile(File downloadSuccess) {
        return vg.e_2.e(createDecoderTask(context,
                downloadSuccess, width, height));
    }

    private vg.h_2 createDecodeTask(File file) {
        return vg.e_2.e(createDecoderTask(context, file, width, height));
    }

    public final vg.g_2<T> createDecoderTask(Context context, File file, int width, int height) {
        return new vg.g_2<T>() {

            @Override
            public void a(vg.f_2<T> emitter) {
                  Object result = imageHandler.decode(context, file, width, height);
                  // A null decode result is not emitted; the unchecked cast relies on the handler
                  // returning a T.
                  if(result != null) {
                      emitter.c((T) result);
                  }
                  emitter.b();
            }
        };
    }

    private void loadFromCache(String imageUrl, vg.f_2<File> emitter) {
        CacheManager cm = CacheManager.getInstance(context);
        String cacheName = CacheManager.getCacheName(imageUrl);
        File file = new File(cm.getCacheDir(), cacheName);
        // Nothing is emitted when the cache file is absent.
        if(file.exists()) {
            emitter.c(file);
        }
        emitter.b();
    }


    public static vg.h_2 emptyOnError(Throwable throwable) {
        return vg.e_2.i();
    }

    public static vg.h_2 handleResponse(String downloadPath, HttpClient.Response rst) {
        // Only a 200 response has its body written to downloadPath; any other code writes nothing
        // and returns the same vg.e_2.i() value as emptyOnError.
        if(rst.code == HttpURLConnection.HTTP_OK) {
            return vg.k_2.c(AdManager2.saveToFile((InputStream) rst.body, downloadPath))
                    .k(mh.a_2.c()).l();
        }

        return vg.e_2.i();
    }


}
