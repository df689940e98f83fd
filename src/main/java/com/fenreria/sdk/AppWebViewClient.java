package com.fenreria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fenreria.ads.AdCache;
import fenreria.ads.ResourceInterceptor;
import fenreria.ads.UrlPermissionCache;
import fenreria.ads.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * WebView客户端代理
 */
public class AppWebViewClient extends WebViewClient {
    public static final String TAG = AppWebViewClient.class.getSimpleName();

    public String firstUrl;
    public String currentUrl;
    public boolean pageFinished = false;
    /**
     * Held weakly so the client does not keep the Context alive; after clearContext or collection,
     * shouldInterceptRequest and shouldOverrideUrlLoading simply defer to super.
     */
    public final WeakReference<Context> contextRef;

    public static interface ClientCallback {
    }

    public AppWebViewClient(Context context, ClientCallback client) {
        contextRef = new WeakReference<>(context);
    }

    public void clearContext() {
        contextRef.clear();
    }

    public final boolean handleUrlLoading(Context context, WebView webView, String url) {
        if (handleCustomUrl(context, webView, url)) {
            return true;
        }

        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }

        if (handleIntentUrl(context, webView, url)) {
            return true;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            Log.e("AppWebViewClient", "aycisowxd", ex);
        }

        return false;
    }

    /**
     * Returns false until currentUrl has been set by setFirstUrl or onPageStarted. firstUrl
     * already holds a host, so it is compared with the request URL's host. Otherwise the full URL
     * must be present in AdCache, which needs a live Context.
     */
    public final boolean shouldInterceptUrl(String url) {
        if (currentUrl == null) {
            return false;
        }

        String host = UrlUtils.getHost(url);

        if (UrlUtils.isSameHost(firstUrl, host)) {
            return true;
        } else {
            Context context = contextRef.get();
            return context != null && AdCache.getInstance(context).isCached(url);
        }
    }

    public void markPageFinished() {
        pageFinished = true;
    }

    /**
     * Only the first call has any effect, so later redirects or pages cannot replace the recorded
     * host. The permission level returned for that host is not kept here.
     */
    public void setFirstUrl(String url) {
        if (firstUrl == null) {
            firstUrl = UrlUtils.getHost(url);

            UrlPermissionCache.getInstance().getPermission(firstUrl);
            currentUrl = url;
        }
    }

    /**
     * @return true to abort this request
     */
    public final boolean handleCustomUrl(Context context, WebView webView, String url) {
        return false;
    }

    /**
     * Parses the URL with URI_INTENT_SCHEME. Clearing the component and selector and stripping
     * every URI-grant flag leaves an intent that can only resolve by action, data and category to
     * browsable activities, and that carries no URI permissions. Returns false for non-intent
     * URLs, on parse or launch exceptions, and when no activity matches and there is no
     * browser_fallback_url.
     */
    public final boolean handleIntentUrl(Context context, WebView webView, String url) {
        if (!url.startsWith("intent://")) {
            return false;
        }

        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

            // handle intent://

            // use the default webview fallback
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            // Intent.setSelector exists only from API 15 onward, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            // The request code of -1 asks for no result. Only the presence of at least one
            // matching activity is checked, not which one will run.
            if (list.size() > 0) {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityIfNeeded(intent, -1);
                } else {
                    context.startActivity(intent);
                }
                return true;
            }

            // fallback
            if (!TextUtils.isEmpty(fallbackUrl)) {
                // A network fallback is loaded in the same WebView, while any other scheme is
                // launched as a new browsable VIEW intent.
                if (URLUtil.isNetworkUrl(fallbackUrl)) {
                    webView.loadUrl(fallbackUrl);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityIfNeeded(intent, -1);
                    } else {
                        context.startActivity(intent);
                    }
                }
                return true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Can't resolve intent://", ex);
        }

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.i(TAG, "onPageStarted:" + url);
        // Updated on every page start, so the interceptor always receives the page that is
        // currently loading as context.
        currentUrl = url;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        Context context = contextRef.get();
        if (context == null) {
            return super.shouldInterceptRequest(webView, url);
        }

        if (shouldInterceptUrl(url)) {
            // A null response means the interceptor declined, and the request then falls through
            // to the default network load.
            WebResourceResponse response = ResourceInterceptor.intercept(webView, url, currentUrl, pageFinished);
            if (response != null) {
                return response;
            }
        }

        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Context context = contextRef.get();
        if (context == null) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        long webLevel;
        String hostUrl;

        hostUrl = webView.getUrl();
        // The level comes from the page currently shown (webView.getUrl()), not from the target,
        // and the target URL is then checked against that level.
        webLevel = UrlPermissionCache.getInstance().getPermission(hostUrl);
        boolean permission = UrlPermissionCache.getInstance().checkLocalPermission(webLevel, url);

        String message = String.format("%s, loading: %s, webLevel: %s, " +
                "permission: %s", hostUrl, url, webLevel, permission);
        // A denied navigation returns true, so it is dropped without any load or intent.
        if (!permission) {
            return true;
        }

        return handleUrlLoading(context, webView, url);
    }
}
