/*
 * Turns the string-named events of the speech SDK's EventListener into typed calls on a
 * RecogCallback. onEvent saves the raw params and logs them, then branches on the event name.
 * Partial and finish events are parsed with RecogResult, and volume events are parsed through the
 * private VolumeInfo holder. Audio events pass the byte buffer straight through. The callback is
 * set once at construction and is called for every handled event.
 */
package com.sylarex.newthinker.voice.baidu;

import android.util.Log;

import com.baidu.speech.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RecogEventAdapter implements EventListener {

    /**
     * Holds the params of the most recent event of any name and is overwritten on every onEvent
     * call.
     */
    protected String lastParams;

    private RecogCallback callback;


    public RecogEventAdapter(RecogCallback callback) {
        this.callback = callback;
    }

    /**
     * Mutable holder for one parsed volume event. Both levels start at -1, so a failed parse
     * reaches onVolume as (-1, -1).
     */
    private static class VolumeInfo {
        private String json;
        private int volumePercent = -1;
        private int volume = -1;

        private VolumeInfo() {
        }

        static void setJson(VolumeInfo info, String json) {
            info.json = json;
        }

        static void setVolumePercent(VolumeInfo info, int volumePercent) {
            info.volumePercent = volumePercent;
        }

        static int getVolumePercent(VolumeInfo info) {
            return info.volumePercent;
        }

        static void setVolume(VolumeInfo info, int volume) {
            info.volume = volume;
        }

        static int getVolume(VolumeInfo info) {
            return info.volume;
        }
    }

    /**
     * Reads "volume-percent" first and then "volume". If the JSON is malformed or a key is
     * missing, the exception is printed and the holder keeps the values set so far. For example, a
     * missing "volume" key yields (percent, -1).
     */
    private VolumeInfo parseVolume(String jsonStr) {
        VolumeInfo volume = new VolumeInfo();
        VolumeInfo.setJson(volume, jsonStr);
        try {
            JSONObject json = new JSONObject(jsonStr);
            VolumeInfo.setVolumePercent(volume, json.getInt("volume-percent"));
            VolumeInfo.setVolume(volume, json.getInt("volume"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return volume;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        lastParams = params;
        Log.i("RecogEventAdapter","name:" + name + "; params:" + params);
        // Names that match no branch are still logged and stored in lastParams, but nothing is
        // forwarded.
        if (name.equals("asr.loaded")) {
            callback.onLoaded();
        } else if (name.equals("asr.unloaded")) {
            callback.onUnloaded();
        } else if (name.equals("asr.ready")) {
            callback.onReady();
        } else if (name.equals("asr.begin")) {
            callback.onBegin();
        } else if (name.equals("asr.end")) {
            callback.onEnd();
        } else if (name.equals("asr.partial")) {
            RecogResult result = RecogResult.parse(params);
            String[] results = result.getResults();
            // Partial results are checked in the order best, NLU, partial, and only the first
            // match is forwarded. A plain partial comes with its text in the params and no data
            // buffer, so it sends its first parsed result as text.
            if (result.isBest()) {
                callback.onPartialBest(results, result);
            } else if (result.isNlu()) {
                callback.onPartialNlu(results, result);
            } else if (result.isPartial()) {
                callback.onPartialText(results.length > 0 ? results[0] : "");
            }
        }else if (name.equals("asr.finish")) {
            RecogResult result = RecogResult.parse(params);
            // An errored finish passes onError both the translated message for the main code and
            // the result's own error message.
            if (result.hasError()) {
                int errorCode = result.getErrorCode();
                int subErrorCode = result.getSubErrorCode();
                Logger.error("RecogEventAdapter","asr error:" + params);
                callback.onError(errorCode, subErrorCode, ErrorTranslation.getMessage(errorCode),result.getErrorMessage(), result);
            } else {
                callback.onFinish(result);
            }
        } else if (name.equals("asr.long-speech.finish")) {
            callback.onLongSpeechFinish();
        } else if (name.equals("asr.exit")) {
            callback.onExit();
        } else if(name.equals("asr.volume")) {
            VolumeInfo volume = parseVolume(params);
            callback.onVolume(VolumeInfo.getVolumePercent(volume), VolumeInfo.getVolume(volume));
        } else if(name.equals("asr.audio")) {
            // A length mismatch is only logged, and onAudio still receives the buffer with the
            // given offset and length.
            if(data.length != length) {
                Logger.error("RecogEventAdapter","internal error: asr.audio callback data length is not equal to length param");
            }
            callback.onAudio(data, offset, length);
        }
    }
}
