/*
 * Keeps one static Music and the path it came from; play replaces it and stop disposes it.
 */
package util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import asset.AssetPaths;

/**
 * Plays one looping background track at a time.
 */
public final class MusicPlayer {
    private static Music music;
    private static String playing;

    private MusicPlayer() {
    }

    public static void play(String path) {
        // Asking for the track already playing leaves it running; any other request disposes the
        // old Music before opening the new one.
        if (path.equals(playing) && music != null && music.isPlaying()) return;
        stop();
        music = Gdx.audio.newMusic(AssetPaths.get(path));
        music.setLooping(true);
        music.play();
        playing = path;
    }

    public static void stop() {
        if (music != null) {
            music.stop();
            music.dispose();
            music = null;
        }
        playing = null;
    }
}
