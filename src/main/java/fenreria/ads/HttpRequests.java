/*
 * Wraps HTTP calls built with HttpRequest in n_2 objects whose a method does the actual work. Each
 * variant builds the request and adds a User-Agent header when SdkCore has a context and UserAgent
 * returns a value. It then passes a c_2 that cancels the request to emitter.a and executes the
 * request inside a. The response or exception goes to the emitter unless the emitter is already
 * disposed.
 */
package fenreria.ads;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import ah.c_2;
import core.SdkCore;
import vg.l_2;
import vg.n_2;

public class HttpRequests {
    /**
     * Only delegates to replaceNonAscii, under a name used for header values.
     */
    public static String sanitizeHeader(String headerVal) {
        return replaceNonAscii(headerVal);
    }

    public static n_2<HttpRequest.Response<String>> postBody(final String url, final String body) {
        return new n_2<HttpRequest.Response<String>>() {
            @Override
            public void a(l_2<HttpRequest.Response<String>> emitter) {
                // getBytes encodes the body with the platform default charset.
                HttpRequest.Builder builder = new HttpRequest.Builder(url).setBody(body.getBytes());
                Context ctx = SdkCore.getInstance().getContext();
                if (ctx != null) {
                    String ua = UserAgent.resolveUserAgent(ctx);
                    if (ua != null) builder.addHeader("User-Agent", HttpRequests.sanitizeHeader(ua));
                }
                final HttpRequest request = builder.build();
                // 设置取消监听
                emitter.a(new c_2() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });
                // If the emitter was disposed while the request ran, the response is dropped and a
                // failure is only printed, so no callback fires after disposal.
                try {
                    HttpRequest.Response<String> response = request.executeWithBody();
                    if (!emitter.isDisposed()) emitter.onSuccess(response);
                } catch (Exception e) {
                    if (!emitter.isDisposed()) emitter.onError(e);
                    else e.printStackTrace();
                }
            }
        };
    }

    public static n_2<HttpRequest.Response<String>> postForm(final String url, final Map<String, String> formData) {
        return new n_2<HttpRequest.Response<String>>() {
            @Override
            public void a(l_2<HttpRequest.Response<String>> emitter) throws UnsupportedEncodingException {
                HttpRequest.Builder builder = new HttpRequest.Builder(url);
                // A null formData adds no parameters; VastReporter calls it this way to post to
                // tracking URLs.
                if (formData != null) {
                    // Flattened as key, value, key, value, ...
                    String[] data = new String[formData.size() * 2];
                    int i = 0;
                    // For example, {a=1, b=2} becomes [a, 1, b, 2] in the map's iteration order,
                    // and an empty map gives an empty array.
                    for (Map.Entry<String, String> entry : formData.entrySet()) {
                        data[i] = entry.getKey();
                        data[i + 1] = entry.getValue();
                        i += 2;
                    }

                    builder.setParams(data);
                }
                Context ctx = SdkCore.getInstance().getContext();
                if (ctx != null) {
                    String ua = UserAgent.resolveUserAgent(ctx);
                    if (ua != null) builder.addHeader("User-Agent", HttpRequests.sanitizeHeader(ua));
                }
                final HttpRequest request = builder.build();

                // 设置取消监听
                emitter.a(new c_2() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });
                try {
                    HttpRequest.Response<String> response = request.execute();
                    if (!emitter.isDisposed()) emitter.onSuccess(response);
                } catch (Exception e) {
                    if (!emitter.isDisposed()) emitter.onError(e);
                    else e.printStackTrace();
                }
            }
        };
    }

    public static n_2<HttpRequest.Response<InputStream>> downloadStream(final String url) {
        return new n_2<HttpRequest.Response<InputStream>>() {
            @Override
            public void a(l_2<HttpRequest.Response<InputStream>> emitter) {
                // Only this variant sets a timeout. It uses executeForStream, so the response
                // carries an InputStream for the caller to read.
                HttpRequest.Builder builder = new HttpRequest.Builder(url).setTimeout(601000);
                Context ctx = SdkCore.getInstance().getContext();
                if (ctx != null) {
                    String ua = UserAgent.resolveUserAgent(ctx);
                    if (ua != null) builder.addHeader("User-Agent", HttpRequests.sanitizeHeader(ua));
                }
                final HttpRequest request = builder.build();

                // 设置取消监听
                emitter.a(new c_2() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });
                try {
                    HttpRequest.Response<InputStream> response = request.executeForStream();
                    if (!emitter.isDisposed()) emitter.onSuccess(response);
                } catch (Exception e) {
                    if (!emitter.isDisposed()) emitter.onError(e);
                    else e.printStackTrace();
                }
            }
        };
    }

    /**
     * Replaces every character outside 0x00 to 0x7F with '?', so "café" becomes "caf?". Null input
     * returns null.
     */
    public static String replaceNonAscii(String header) {
        if (header == null) {
            return null;
        }
        return header.replaceAll("[^\\x00-\\x7F]", "?");
    }

}
