/*
 * The speech recognizer's events, as RecogEventAdapter hands them on.
 */
package com.sylarex.newthinker.voice.baidu;

/**
 * RecognitionListener implements every method here; it forwards only onPartialBest, onEnd,
 * onVolume and onError to the screen and leaves the rest empty.
 */
public interface RecogCallback {
    void onLoaded();

    void onUnloaded();

    void onReady();

    void onBegin();

    void onEnd();

    /**
     * The listener takes results[0] as the text and asks result.isFinal() to tell final text from
     * partial text.
     */
    void onPartialBest(String[] results, RecogResult result);

    void onPartialNlu(String[] results, RecogResult result);

    void onPartialText(String text);

    void onError(int errorCode, int subErrorCode, String errorMessage, String descMessage, RecogResult result);

    void onFinish(RecogResult result);

    void onLongSpeechFinish();

    void onExit();

    void onVolume(int volumePercent, int volume);

    void onAudio(byte[] data, int offset, int length);
}
