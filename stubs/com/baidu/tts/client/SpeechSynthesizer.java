// Stand-in for the Baidu TTS SDK's synthesizer: no audio engine; once initTts ran, speak reports
// synthesize-start, speech-start and speech-finish for each text to the listener on the main thread.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "HIGH_SPEED_SYNTHESIZE";
    static final int ERROR_NOT_INITIALIZED = -1;

    private static SpeechSynthesizer instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private String appId;
    private TtsMode mode;
    private int utterances;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    /**
     * The keys are neither kept nor checked, and 0 always comes back; the Baidu engine uses them
     * to authorise online synthesis.
     */
    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** Needs an app id first, as the real engine's authorisation does. */
    public int initTts(TtsMode mode) {
        if (appId == null || appId.isEmpty()) {
            return ERROR_NOT_INITIALIZED;
        }
        this.mode = mode;
        log("initTts " + mode);
        return 0;
    }

    public int speak(String text) {
        if (mode == null) {
            return ERROR_NOT_INITIALIZED;
        }
        String id = String.valueOf(utterances++);
        log("speak " + id + " " + params + ": " + text);
        // No audio is played, and all three callbacks run in one main-thread message; the Baidu
        // listener also gets synthesis data, synthesis-finish and progress events, which this stub
        // never sends.
        main.post(() -> {
            if (listener != null) {
                listener.onSynthesizeStart(id);
                listener.onSpeechStart(id);
                listener.onSpeechFinish(id);
            }
        });
        return 0;
    }

    public int stop() {
        main.removeCallbacksAndMessages(null);
        return 0;
    }

    public int release() {
        stop();
        mode = null;
        listener = null;
        return 0;
    }

    private void log(String message) {
        if (LoggerProxy.isPrintable()) {
            Log.i("SpeechSynthesizer", message);
        }
    }
}
