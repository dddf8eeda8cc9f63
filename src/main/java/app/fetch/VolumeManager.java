/*
 * Singleton that reads and sets the music stream volume through the AudioManager taken from the
 * first context passed to getInstance.
 */
package app.fetch;

import android.content.Context;
import android.media.AudioManager;

public class VolumeManager {
    private static VolumeManager instance;
    private AudioManager audioManager;

    private VolumeManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized VolumeManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeManager(context);
        }
        return instance;
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Volume runs from 0 to getMaxVolume() for the music stream; the flags show the system volume
     * panel and play a feedback sound.
     */
    public void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }
}
