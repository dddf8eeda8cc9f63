/*
 * The speech synthesizer of the voice control screen, set up from a TtsConfig when created. If
 * the engine refuses to start, the error text goes to the handler as a message's obj, and speak
 * then returns the engine's error code.
 */
package tts;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

public class TtsEngine implements TtsSynthesizer {
    private SpeechSynthesizer synthesizer;

    public TtsEngine(Context context, TtsConfig config, Handler handler) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(config.getListener());
        synthesizer.setAppId(config.getAppId());
        synthesizer.setApiKey(config.getApiKey(), config.getSecretKey());
        for (Map.Entry<String, String> param : config.getParams().entrySet()) {
            synthesizer.setParam(param.getKey(), param.getValue());
        }
        int result = synthesizer.initTts(config.getTtsMode());
        if (result != 0) {
            handler.sendMessage(handler.obtainMessage(0, "initTts error code:" + result));
        }
    }

    @Override
    public int speak(String text) {
        return synthesizer.speak(text);
    }

    @Override
    public int stop() {
        return synthesizer.stop();
    }

    @Override
    public int release() {
        return synthesizer.release();
    }
}
