/*
 * The speech recognizer of the voice control screen: an "asr" event manager whose events reach the
 * given listener through RecogEventAdapter. start sends the recognition parameters as JSON; stop
 * ends listening and lets the result come; release cancels and detaches the listener.
 */
package com.sylarex.newthinker.voice.baidu;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import org.json.JSONObject;

import java.util.Map;

public class RecognitionEngine {

    private EventManager asr;
    private EventListener eventListener;

    public RecognitionEngine(Context context, RecognitionListener listener) {
        asr = EventManagerFactory.create(context, "asr");
        eventListener = new RecogEventAdapter(listener);
        asr.registerListener(eventListener);
    }

    public void start(Map<String, Object> params) {
        asr.send("asr.start", new JSONObject(params).toString(), null, 0, 0);
    }

    public void stop() {
        asr.send("asr.stop", "{}", null, 0, 0);
    }

    public void release() {
        asr.send("asr.cancel", "{}", null, 0, 0);
        asr.unregisterListener(eventListener);
    }
}
