/*
 * Reports the music stream volume to a VolumeListener as a fraction from 0 to 1. start reads the
 * level, pushes it at once and registers for changes under Settings.System. Each onChange rereads
 * the level and notifies only if it differs from the last reported value kept in volume. stop
 * undoes the registration. onChange is delivered through the Handler given to ContentObserver.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver
{
    public final AudioManager audioManager;

    public final VolumeListener listener;

    public final RatioCalculator ratioCalculator;

    /**
     * Last value sent to the listener; exact float comparison holds because equal stream readings
     * give equal ratios.
     */
    public float volume;

    public final Context context;

    public VolumeObserver(
            Handler handler,
            Context context,
            RatioCalculator ratioCalculator,
            VolumeListener listener)
    {
        super(handler);

        this.context = context;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        this.ratioCalculator = ratioCalculator;
        this.listener = listener;
    }

    public final float currentVolume()
    {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return ratioCalculator.ratio(current, max);
    }

    public final boolean isChanged(float volume)
    {
        return volume != this.volume;
    }

    public final void notifyListener()
    {
        listener.onVolumeChanged(volume);
    }

    public void start()
    {
        volume = currentVolume();
        notifyListener();

        // Watching all descendants means unrelated setting changes also reach onChange; isChanged
        // drops those that leave the ratio the same.
        context.getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void stop()
    {
        context.getContentResolver()
                .unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);

        float volume = currentVolume();

        if (isChanged(volume))
        {
            this.volume = volume;
            notifyListener();
        }
    }
}
