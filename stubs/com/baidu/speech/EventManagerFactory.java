// Stand-in for the Baidu speech SDK's factory. The "asr" manager it makes hears no audio: on "asr.start" it
// recognises the text of the system property baidu.speech.text (none set: error 7, no match) and reports the
// usual event run on the main thread; "asr.cancel" drops what is still pending and ends with asr.exit.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        // Every name, not only "asr", gets this recogniser, and the context is unused; the Baidu
        // factory makes a different manager per name, such as its wake-up one.
        return new Recognizer();
    }

    private static class Recognizer implements EventManager {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            // The params of asr.start are not read, and other commands such as asr.stop do nothing
            // here, unlike the Baidu recogniser.
            if ("asr.start".equals(name)) {
                String text = System.getProperty("baidu.speech.text", "");
                post("asr.ready", "{}");
                post("asr.begin", "{}");
                if (!text.isEmpty()) {
                    post("asr.partial", result(text, "partial_result", 0, 0, "").toString());
                }
                post("asr.end", "{}");
                if (text.isEmpty()) {
                    post("asr.finish", result(null, "final_result", 7, 7001, "No recognition result match").toString());
                } else {
                    post("asr.partial", result(text, "final_result", 0, 0, "").toString());
                    post("asr.finish", result(text, "final_result", 0, 0, "Speech Recognize success.").toString());
                }
                post("asr.exit", "{}");
            } else if ("asr.cancel".equals(name)) {
                main.removeCallbacksAndMessages(null);
                post("asr.exit", "{}");
            }
        }

        private static JSONObject result(String text, String type, int error, int subError, String desc) {
            JSONObject json = new JSONObject();
            try {
                json.put("result_type", type);
                json.put("error", error);
                json.put("sub_error", subError);
                json.put("desc", desc);
                if (text != null) {
                    json.put("best_result", text);
                    json.put("results_recognition", new JSONArray().put(text));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json;
        }

        private void post(String event, String params) {
            byte[] bytes = params.getBytes(StandardCharsets.UTF_8);
            main.post(() -> {
                for (EventListener listener : listeners) {
                    listener.onEvent(event, params, bytes, 0, bytes.length);
                }
            });
        }
    }
}
