package app.volume;

/**
 * Told the music stream volume as a 0..1 ratio.
 */
public interface VolumeListener
{
    /**
     * Told on each change; 0 is muted and 1 is the full stream volume.
     */
    void onVolumeChanged(float volume);
}
