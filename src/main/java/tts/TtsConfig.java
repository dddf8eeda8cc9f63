/*
 * What the speech synthesizer is set up with: the credentials, the engine mode, the synthesis
 * parameters (speaker, volume, speed, pitch, mix mode) and the listener of its progress.
 */
package tts;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

public class TtsConfig {
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode ttsMode;
    private Map<String, String> params;
    private SpeechSynthesizerListener listener;

    public TtsConfig(String appId, String apiKey, String secretKey, TtsMode ttsMode,
                     Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
