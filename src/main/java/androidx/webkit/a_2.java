/*
 * Wires WebView support features through a provider factory. a() checks a feature flag, then goes
 * f → b → d to wrap the WebView's boundary provider in an adapter, and registers a document-start
 * script with origin rules and a message listener; without the feature it throws. c() finds the
 * loaded WebView package by SDK level: null below 21, a helper from 26 on, and reflection through
 * e() in between.
 */
package androidx.webkit;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import webkitsupport.ProviderAdapter;
import webkitsupport.ProviderFactory;
import webkitsupport.WebViewFeature;
import webkitsupport.WebViewGlue;
import webkitsupport.WebViewPackageHelper;
import webkitmessage.ReplyHandler;
import webkitmessage.ScriptMessage;

public class a_2 {
    static {
        Uri.parse("*");
        Uri.parse("");
    }

    public static void a(WebView webView, String script, Set<String> allowedOriginRules, b_2 messageListener) {
        WebViewFeature webViewFeature = WebViewFeature.featureFlag;
        if (webViewFeature.isSupported()) {
            // An empty array lets toArray allocate one sized to the set, so every origin rule is
            // passed on.
            f(webView).addDocumentStartScript(script, allowedOriginRules.toArray(new String[0]), messageListener);
        } else {
            throw WebViewFeature.unsupported();
        }
    }

    public static WebViewProviderBoundaryInterface b(WebView webView) {
        return d().createWebView(webView);
    }

    public static PackageInfo c() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 21) {
            return null;
        }
        if (sdkInt >= 26) {
            return WebViewPackageHelper.getPackageInfo();
        }
        try {
            return e();
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException unused) {
            return null;
        }
    }

    public static ProviderFactory d() {
        return WebViewGlue.getProviderFactory();
    }

    @SuppressLint({"PrivateApi"})
    public static PackageInfo e() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The target method is invoked with a null receiver, so it must be static.
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
    }

    public static ProviderAdapter f(WebView webView) {
        return new ProviderAdapter(b(webView));
    }

    public interface b_2 {
        void a(WebView view, ScriptMessage message, Uri sourceOrigin, boolean isMainFrame, ReplyHandler replyHandler);
    }

    public interface a_3 {
        void onComplete(long result);
    }
}
