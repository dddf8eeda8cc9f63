/*
 * Plays the short feedback sounds of the camera screens; CAPTURE_SOUND is the platform's shutter
 * click played after a snapshot.
 */
package com.videogo.ui.util;

import android.app.Application;
import android.media.MediaActionSound;

public class AudioPlayUtil {
    public static final int CAPTURE_SOUND = 0;

    private static AudioPlayUtil instance;
    private final MediaActionSound sound = new MediaActionSound();

    private AudioPlayUtil() {
        sound.load(MediaActionSound.SHUTTER_CLICK);
    }

    public static synchronized AudioPlayUtil getInstance(Application application) {
        if (instance == null) {
            instance = new AudioPlayUtil();
        }
        return instance;
    }

    public void playAudioFile(int type) {
        if (type == CAPTURE_SOUND) {
            sound.play(MediaActionSound.SHUTTER_CLICK);
        }
    }
}
