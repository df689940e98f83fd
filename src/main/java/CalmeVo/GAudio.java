package CalmeVo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

/**
 * Plays the loaded sounds and one looping music by name; a name that is not loaded plays nothing.
 */
public class GAudio {
    public static GAudio i = new GAudio();
    private Music music;

    public void StartMusic(String name) {
        // The old music stops even when the new name is not loaded, and then nothing plays.
        StopMusic();
        music = Assets.GetMusic(name);
        if (music == null) return;
        music.setLooping(true);
        music.play();
    }

    public void StopMusic() {
        if (music != null) music.stop();
        // The music belongs to the asset manager; it is only stopped here, never disposed.
        music = null;
    }

    public void PlaySound(String name) {
        Sound sound = Assets.GetSound(name);
        if (sound != null) sound.play();
    }

    /**
     * Plays one of the numbered sounds name+from .. name+to, picked at random.
     */
    public void PlaySound(String name, int from, int to) {
        // Both ends are included: ("hit", 1, 3) plays hit1, hit2 or hit3.
        PlaySound(name + MathUtils.random(from, to));
    }

    /**
     * Stops the sound where it is playing before playing it, so only one of it sounds at a time.
     */
    public void PlaySingleSound(String name) {
        Sound sound = Assets.GetSound(name);
        if (sound == null) return;
        // Sound.stop stops every playing instance of this sound.
        sound.stop();
        sound.play();
    }

    public void PlaySingleSound(String name, float volume) {
        Sound sound = Assets.GetSound(name);
        if (sound == null) return;
        sound.stop();
        // volume runs from 0 (silent) to 1 (full).
        sound.play(volume);
    }

    public void PlaySingleSound(String name, int from, int to) {
        PlaySingleSound(name + MathUtils.random(from, to));
    }

    public void DoVibrate(int milliseconds) {
        Gdx.input.vibrate(milliseconds);
    }

    public void StopSound(String name) {
        Sound sound = Assets.GetSound(name);
        if (sound != null) sound.stop();
    }
}
