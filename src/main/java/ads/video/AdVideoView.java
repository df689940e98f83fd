/*
 * Plays a video ad through a MediaPlayer that draws into a TextureView surface, with a cover view,
 * mute button, loading bar and progress bar. Control runs from surface availability to initPlayer
 * and then to tryPlay, which fetches the file through loadVideo, starts async preparation, or
 * seeks or starts a prepared player. onPrepared sizes the texture and re-enters tryPlay when
 * shouldPlay is set, and onSeekComplete calls startPlayback. While playing, ProgressTimer polls
 * the player and writes the position into videoSource, where tryPlay reads the resume position.
 */
package ads.video;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fenreria.ads.AdManager2;
import fenreria.ads.CacheManager;
import fenreria.ads.DrawableIds;

import com.fenreria.sdk.g_2.l_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdVideoView extends BaseVideoView implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener {
    public static final Map<String, VideoAd> sourceCache = new HashMap<>();
    public l_2 adData;
    public AdManager2.Callback adCallback;
    public View coverView;
    public ImageView muteButton;
    /**
     * Current mute flag; it outlives the player because initPlayer reapplies it through setMuted.
     */
    public boolean muted;
    public ProgressBar loadingBar;
    // 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 7 completed, -1 error
    public int playState;
    /**
     * Created lazily by updateCover and dropped by release; startProgress does nothing while it is
     * null.
     */
    public ProgressTimer progressTimer;

    public MediaPlayer mediaPlayer;
    public PlaybackListener listener;
    public ProgressBar progressBar;
    public Surface surface;
    public TextureView textureView;
    /**
     * Set by play and cleared by pause; onPrepared and onSurfaceTextureAvailable check it to
     * decide whether to continue toward playback on their own.
     */
    public boolean shouldPlay;
    public VideoAd videoSource;
    /**
     * Polls a ProgressCallback from a subscription kept in disposable; only one subscription is
     * meant to be live at a time.
     */
    public static class ProgressTimer {

        public interface ProgressCallback {
            void onProgress(long currentPosition, long duration);

            long getCurrentPosition();

            long getDuration();
        }

        public yg.b_2 disposable;
        public ProgressCallback callback;

        /**
         * Cancels any running subscription before building a new one, so calling start twice does
         * not leave two pollers. Each Long the consumer receives triggers one poll; the arguments
         * 90, 90 and milliseconds configure the chain.
         */
        public void start(ProgressCallback progressCallback) {
            callback = progressCallback;
            cancelTimer();
            disposable = vg.e_2.p(90, 90, TimeUnit.MILLISECONDS)
                    .y(new ah.d_2<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            // callback is read at each tick, so a tick that arrives after reset
                            // has nulled it does nothing.
                            if (callback != null) {
                                long currentPosition = callback.getCurrentPosition();
                                long duration = callback.getDuration();
                                // The view's callback returns -1 after completion or without a
                                // player, so those ticks are skipped; a zero duration would
                                // otherwise divide by zero in onProgress.
                                if (currentPosition >= 0 && duration > 0) {
                                    callback.onProgress(currentPosition, duration);
                                }
                            }
                        }
                    });
        }

        public void reset() {
            callback = null;
            cancelTimer();
        }

        public void cancelTimer() {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }
    }

    public interface PlaybackListener {
        void onCompleted();

        void onError2();

        void onRenderingStarted();
    }

    /**
     * Advances playback one step based on playState. With no local file it hands off to loadVideo.
     * In state 0 it marks state 1 and prepares asynchronously, so repeat calls while preparing
     * fall through and return. States 2 and 4, and state 7 when progress is shown, seek to the
     * saved position or start directly. States 1, 3 and -1 return without action.
     */
    public final void tryPlay() {
        String message;
        if (mediaPlayer == null) {
            message = "media player is null";
        } else {
            if (!TextUtils.isEmpty(videoSource.getRemoteUrl())) {
                if (TextUtils.isEmpty(videoSource.getLocalUrl())) {
                    loadVideo();
                    return;
                }
                int state = playState;
                if (state == 0) {
                    try {
                        playState = 1;
                        mediaPlayer.setDataSource(videoSource.getLocalUrl());
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failing setDataSource or prepareAsync leaves state -1, which later
                        // tryPlay calls ignore until release resets it to 0.
                        playState = -1;
                        if (listener != null) {
                            listener.onError2();
                        }
                    }
                } else {
                    if (state != 2 && state != 4) {
                        if (state != 7 || videoSource.isProgressHidden()) {
                            return;
                        }
                    } else if (!videoSource.isProgressHidden()) {
                        MediaPlayer player = mediaPlayer;
                        if (player == null || player.isPlaying()) {
                            return;
                        }
                        // already at the saved position: start without seeking
                        if (Math.abs(mediaPlayer.getCurrentPosition() - videoSource.getPosition()) < 1000L) {
                            startPlayback();
                            return;
                        }
                    }
                    // startPlayback is not called here; it runs from the seek-complete listener
                    // set in initPlayer.
                    mediaPlayer.seekTo((int) videoSource.getPosition());
                }
                return;
            }
            message = "url can not be null";
        }
        Log.e("AdVideoView", message);
    }

    /**
     * Creates the player once; a call while a player exists is ignored, so the player stays bound
     * to the first SurfaceTexture until release clears it.
     */
    public final void initPlayer(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            return;
        }
        surface = new Surface(surfaceTexture);
        MediaPlayer player = mediaPlayer = new MediaPlayer();
        try {
            player.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering start and end toggle the loading bar, and the first rendered frame
                    // hides it and notifies the listener.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        loadingBar.setVisibility(View.VISIBLE);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        loadingBar.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onRenderingStarted();
                        }
                    }
                    return true;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("AdVideoView", "onError what = " + what);
                    // Returning false below lets MediaPlayer go on to call the completion
                    // listener, which then sets playState to 7.
                    playState = -1;
                    if (progressTimer != null) {
                        progressTimer.reset();
                    }
                    if (listener != null) {
                        listener.onError2();
                    }
                    return false;
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    startPlayback();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Saving the end position and marking completion lets tryPlay in state 7 seek
                    // back to it when progress is shown; updateCover then shows the cover if
                    // progress is hidden.
                    playState = 7;
                    videoSource.setCompleted(true);
                    videoSource.setPosition(mp.getCurrentPosition());
                    if (progressTimer != null) {
                        progressTimer.reset();
                    }
                    if (listener != null) {
                        listener.onCompleted();
                    }
                    updateCover();
                }
            });
            // Toggles the flag through setMuted, which sets the icon and volume to match.
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean mute;
                    if (muted) {
                        muteButton.setImageResource(DrawableIds.fenreria_ic_nativead_mute_on);
                        mute = false;
                    } else {
                        mute = true;
                    }
                    setMuted(mute);
                }
            });
            // Applies the stored flag to the new player, so mute survives release and recreation.
            setMuted(muted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a player, so the flag stays unchanged before initPlayer; volume 0 or 1
     * is set on both channels.
     */
    public final void setMuted(boolean mute) {
        if (mediaPlayer == null) {
            return;
        }
        boolean nowMuted;
        if (mute) {
            muteButton.setImageResource(DrawableIds.fenreria_ic_nativead_mute_on);
            mediaPlayer.setVolume(0.0f, 0.0f);
            nowMuted = true;
        } else {
            muteButton.setImageResource(DrawableIds.fenreria_ic_nativead_mute_off);
            mediaPlayer.setVolume(1.0f, 1.0f);
            nowMuted = false;
        }
        muted = nowMuted;
    }

    public final void updateCover() {
        // When progress is hidden, the cover stays up over the video and the bar is gone.
        if (videoSource.isProgressHidden()) {
            coverView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.GONE);
        }
        // Recreates the timer that release discards, so startProgress has one to start.
        if (progressTimer == null) {
            progressTimer = new ProgressTimer();
        }
    }

    /**
     * Shows the loading bar and asks AdManager2 to load for adData.h() with adCallback, removing
     * that callback first; called when no local file is known.
     */
    public final void loadVideo() {
        loadingBar.setVisibility(View.VISIBLE);
        AdManager2.getInstance().removeCallback(adData.h(), adCallback);
        AdManager2.getInstance().load(getContext(), adData.h(), adCallback);
    }

    public final void startPlayback() {
        playState = 3;
        mediaPlayer.start();
        startProgress();
    }

    public void pause() {
        // Cleared even when nothing is playing, so a later onPrepared will not auto-start.
        shouldPlay = false;
        MediaPlayer player = mediaPlayer;
        // Only a playing player is paused; the timer stops, so the saved position stays at the
        // last tick.
        if (player != null && player.isPlaying()) {
            playState = 4;
            mediaPlayer.pause();
            stopProgress();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Fits the texture to the video aspect ratio. Example: a 1920x1080 video (1.78) on a
        // 1080x2340 screen (0.46) is wider, so the width is the view width, say 1080, and the
        // height is 1080/1.78 = 607. A 720x1600 video (0.45) takes the full 2340 height and a
        // width of 0.45*2340 = 1053.
        float videoRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        float screenHeight = heightPixels;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        if (videoRatio > widthPixels / screenHeight) {
            layoutParams.width = getWidth();
            layoutParams.height = (int) (layoutParams.width / videoRatio);
        } else {
            layoutParams.width = (int) (videoRatio * screenHeight);
            layoutParams.height = heightPixels;
        }
        layoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(layoutParams);
        // Marking state 2 before tryPlay routes it to the seek-or-start branch instead of
        // preparing again.
        playState = 2;
        updateCover();
        if (shouldPlay) {
            tryPlay();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        initPlayer(surfaceTexture);
        // Covers play() having been called before the surface existed, when tryPlay only logged a
        // null player.
        if (shouldPlay) {
            playCachedVideo();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Tearing down here means a new surface goes through initPlayer again from state 0.
        release();
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public void play() {
        // updateCover runs first so a progress timer exists before tryPlay can reach
        // startPlayback.
        shouldPlay = true;
        updateCover();
        tryPlay();
    }

    public final void stopProgress() {
        ProgressTimer timer = progressTimer;
        if (timer != null) {
            timer.reset();
        }
    }

    public final void playCachedVideo() {
        if (videoSource.getRemoteUrl() == null) {
            return;
        }
        // A cached copy of the remote URL becomes a file URI in the local URL, which tryPlay needs
        // in order to prepare; otherwise the file is loaded through AdManager2.
        File file = CacheManager.get(getContext().getApplicationContext()).getCachedFile(videoSource.getRemoteUrl());
        if (file != null) {
            String localUrl = Uri.fromFile(file).toString();
            videoSource.setLocalUrl(localUrl);
            tryPlay();
        } else {
            loadVideo();
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        coverView.setLayoutParams(layoutParams);
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                // stop can throw in some player states; catching it keeps release and surface
                // cleanup running.
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Resetting to 0 makes the next tryPlay prepare from scratch.
        playState = 0;
        AdManager2.getInstance().removeCallback(adData.h(), adCallback);
        if (progressTimer != null) {
            progressTimer.cancelTimer();
            progressTimer = null;
        }
    }

    public final void startProgress() {
        if (!videoSource.isProgressHidden()) {
            ProgressBar bar = progressBar;
            if (bar != null) {
                bar.setVisibility(View.VISIBLE);
                progressBar.setMax(10000);
            }
        }
        ProgressTimer timer = progressTimer;
        if (timer != null) {
            timer.start(new ProgressTimer.ProgressCallback() {
                @Override
                public void onProgress(long currentPosition, long duration) {
                    videoSource.setPosition(currentPosition);
                    if (!videoSource.isProgressHidden() && progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Long math avoids overflow. Example: 4500 ms of 30000 ms gives
                        // 4500*10000/30000 = 1500, which is 15% of the bar.
                        progressBar.setProgress((int) (currentPosition * 10000L / duration));
                    }
                }

                @Override
                public long getCurrentPosition() {
                    int state = playState;
                    long position = -1L;
                    // After completion both getters return -1 so the timer skips the tick; a
                    // missing or throwing player also yields -1.
                    if (state == 7) {
                        return -1L;
                    }
                    try {
                        if (mediaPlayer != null) {
                            position = mediaPlayer.getCurrentPosition();
                        }
                    } catch (Exception ignored) {
                    }
                    return position;
                }

                @Override
                public long getDuration() {
                    int state = playState;
                    long duration = -1L;
                    if (state == 7) {
                        return -1L;
                    }
                    try {
                        if (mediaPlayer != null) {
                            duration = mediaPlayer.getDuration();
                        }
                    } catch (Exception ignored) {
                    }
                    return duration;
                }
            });
        }
    }

}
