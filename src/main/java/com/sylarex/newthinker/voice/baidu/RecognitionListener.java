/*
 * Turns the recognizer's events into what the voice control screen uses, delivered through the
 * given handler: the text heard so far (partial), the final text, the end of speech, the voice
 * level and errors. Events the screen does not use are dropped.
 */
package com.sylarex.newthinker.voice.baidu;

import android.os.Handler;

public class RecognitionListener implements RecogCallback {

    /**
     * Every forwarded event is posted to this handler, so the callback methods run on the
     * handler's thread rather than on the thread that delivered the event.
     */
    private Handler handler;
    private RecognitionCallback callback;

    public interface RecognitionCallback {
        void onPartialResult(String text);

        void onResult(String message);

        void onSpeechEnd();

        void onVolumeChanged(int percent, int ampl);

        void onRecognitionError(int error, int subErrorCode, String descMessage, String originalMessage, RecogResult result);
    }

    public RecognitionListener(Handler handler, RecognitionCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onPartialBest(String[] results, RecogResult result) {
        // An empty results array posts nothing; reading results[0] would otherwise throw.
        if (results.length == 0) {
            return;
        }
        // Text and finality are read now into finals that the posted Runnable captures; a result
        // whose type is final_result goes to onResult, and any other type, such as partial_result,
        // goes to onPartialResult.
        final String text = results[0];
        final boolean isFinal = result.isFinal();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinal) {
                    callback.onResult(text);
                } else {
                    callback.onPartialResult(text);
                }
            }
        });
    }

    @Override
    public void onEnd() {
        // Posted like the other events, so onSpeechEnd runs after any partial text already queued
        // on the same handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSpeechEnd();
            }
        });
    }

    @Override
    public void onVolume(final int volumePercent, final int volume) {
        // Both the percentage and the raw volume are passed through unchanged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onVolumeChanged(volumePercent, volume);
            }
        });
    }

    @Override
    public void onError(final int errorCode, final int subErrorCode, final String errorMessage, final String descMessage,
                        final RecogResult result) {
        // The four values and the result are handed on in the order received, with nothing checked
        // or translated here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRecognitionError(errorCode, subErrorCode, errorMessage, descMessage, result);
            }
        });
    }

    /**
     * The events from here down are accepted and dropped, onFinish included, so the final text
     * reaches the screen only through onPartialBest.
     */
    @Override
    public void onLoaded() {
    }

    @Override
    public void onUnloaded() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onPartialNlu(String[] results, RecogResult result) {
    }

    @Override
    public void onPartialText(String text) {
    }

    @Override
    public void onFinish(RecogResult result) {
    }

    @Override
    public void onLongSpeechFinish() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onAudio(byte[] data, int offset, int length) {
    }
}
