// Stand-in for the Baidu TTS SDK's progress listener, per utterance id.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechFinish(String utteranceId);
}
