/*
 * Presents a web page in an AdContentView behind the VideoPlayerBase player interface, so code
 * written to drive a video player can drive it too. Page load events are turned into MediaPlayer
 * info and error callbacks with a null player argument. The started flag turns on at the first
 * load finish or page display. Before that, loading reports buffering start and load errors go to
 * the error listener; after it, the first touch or non-network navigation calls launchAd, and
 * handled makes sure that happens once. Most playback controls do nothing, and release detaches
 * and destroys the WebView.
 */
package com.fenreria.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import fenreria.ads.LayoutIds;
import fenreria.ads.NetworkUtils2;
import fenreria.ads.ViewIds;
import com.fenreria.sdk.core.videoad.VideoAdLauncher;
import tracking.TrackingManager;

/**
 * 可播放视频的Web视图
 */

@SuppressLint({"ViewConstructor"})
public class WebVideoPlayerView extends VideoPlayerBase {
    public AdData adData;
    public String url;
    public AdContentView webView;
    public View errorView;

    // started means the page has finished loading or been shown. handled means the ad click has
    // already fired, which keeps launchAd to at most one call per view.
    public boolean started = false, handled = false;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnInfoListener infoListener;
    public MediaPlayer.OnErrorListener errorListener;

    // Counts calls to getCurrentPosition rather than measuring playback time.
    public int position;

    public WebVideoPlayerView(Context context, AdData ad, String url) {
        super(context);
        this.adData = ad;
        this.url = url;

        // 错误视图
        errorView = LayoutInflater.from(context).inflate(
                LayoutIds.fenreria_webview_network_error, this, false);
        addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // 内容视图
        webView = new AdContentView(context);
        // Inserted at index 0 so the error view, added first, stays drawn on top of the page
        // whenever it is made visible.
        addView(webView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        errorView.setVisibility(View.GONE);
        // The cast requires the constructor's Context to be an Activity, otherwise construction
        // throws ClassCastException.
        webView.init((Activity)
                context, errorView, null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //针对Deeplink做处理
                if (!URLUtil.isNetworkUrl(url)) {
                    // Non-network URLs (deeplinks) are ignored before the page has started. After
                    // that, the first one fires launchAd. The URL is still passed to super's
                    // result rather than being consumed here.
                    if (!started) {
                    } else if (!handled) {
                        //第一次时当然要“触发点击”啦
                        launchAd();
                        handled = true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadContent(url);

        bindListeners();
    }

    // On API 14 and above this opens the general settings screen, while older versions target the
    // wireless settings activity directly. NEW_TASK is added because the Context may not be an
    // Activity.
    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent.setAction(Settings.ACTION_SETTINGS);
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void bindListeners() {
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the error view retries only when a network is available; otherwise the
                // tap is ignored.
                if (NetworkUtils2.isNetworkAvailable(v.getContext())) {
                    webView.reload();
                }
            }
        });

        errorView.findViewById(ViewIds.btn_net_setting).
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNetworkSettings(v.getContext());
                    }
                });

        webView.setOnActionListener(new AdContentView.AdContentListener() {

            @Override
            public void onLoadFinished(boolean errorOrReward1_allArch0) {
                // Only the first finish counts: it marks the view started and reports
                // BUFFERING_END, and later finishes do nothing.
                if (!started) {
                    started = true;
                    if (infoListener != null) {
                        infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                    }
                }
            }

            @Override
            public void onPageShown(boolean isReward_1) {
                // RENDERING_START is reported only if no earlier load finish or page display has
                // already marked the view started.
                if (!started && infoListener != null) {
                    infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
                started = true;
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoading(boolean hasReward) {
                if (!started && infoListener != null) {
                    infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                }
            }

            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                return false;
            }

            @Override
            public void onLoadUrl(String url) {
            }


            @Override
            public void onLoadError(boolean success, int code, String description, String url) {
                // 页面加载与资源加载的错误
                if (!started && errorListener != null) {
                    errorListener.onError(null, code, 0);
                }
            }

            @Override
            public void onRestore() {
            }
        });

        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 只要点击了就触发
                if (started) {
                    // The touch fires the click only after the page has started, and only the
                    // first time. Returning false lets the WebView still receive the event.
                    if (!handled) {
                        launchAd();
                        handled = true;
                    }
                }

                return false;
            }
        });
    }

    public final void launchAd() {
        // Click-tracking URLs are reported first when present, and then the ad is launched with
        // the same page URL this view loaded.
        String[] links = adData.getClickTrackingUrls();
        if (links != null) {
            TrackingManager.getInstance().report(
                    links);
        }

        VideoAdLauncher.launch(getContext(), adData, url);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void unmute() {

    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Post-increment makes successive calls return 0, 1, 2 and so on, so pollers see a
        // position that keeps growing even though getDuration is 0.
        return position++;
    }

    @Override
    public void mute() {

    }

    @Override
    public void notifyCompletion() {
        // Completion is never raised by the page itself; it reaches the listener only when this
        // method is called.
        if (completionListener != null) {
            completionListener.onCompletion(null);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }


    @Override
    public void replay() {

    }

    @Override
    public void play() {

    }

    @Override
    public void updateProgress(long progress, long duration) {

    }

    @Override
    public void release() {
        // The WebView is detached from its parent and has JavaScript disabled before destroy.
        // Setting the field to null turns any second release into a no-op.
        if (webView != null) {
            ViewParent vp = webView.getParent();
            if (vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(webView);
            }

            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(false);
            webView.removeAllViews();

            webView.destroy();
            webView = null;
        }
    }
}
