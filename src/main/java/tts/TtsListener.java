/*
 * Passes the synthesizer's progress for each utterance to a handler: a message whose what is
 * SYNTHESIZE_START, SPEECH_START or SPEECH_FINISH and whose obj is the utterance id.
 */
package tts;

import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizerListener;

public class TtsListener implements SpeechSynthesizerListener {
    public static final int SYNTHESIZE_START = 1;
    public static final int SPEECH_START = 2;
    public static final int SPEECH_FINISH = 3;

    private Handler handler;

    public TtsListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        handler.sendMessage(handler.obtainMessage(SYNTHESIZE_START, utteranceId));
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        handler.sendMessage(handler.obtainMessage(SPEECH_START, utteranceId));
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        handler.sendMessage(handler.obtainMessage(SPEECH_FINISH, utteranceId));
    }
}
