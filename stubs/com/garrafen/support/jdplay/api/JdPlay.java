// Stand-in for the speaker SDK's connection core and the speaker on the LAN. There is one speaker when the system
// property jdplay.speaker.uuid names it (jdplay.speaker.name gives its name; read at each use, so the speaker comes
// and goes with the setting), none otherwise. It keeps the speaker's
// state in memory (play list, play or pause, volume, play mode, input mode, Bluetooth name and password, LED,
// alarms, the songs it was given) and answers each published message with the speaker's reply; searchDevice
// makes it announce itself, and every change of its play state is pushed too; a hub's scene has it say words (say).
// All of it reaches the message listeners on the main thread.
package com.garrafen.support.jdplay.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class JdPlay {
    private static JdPlay instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IJdPlayMessageListener> listeners = new CopyOnWriteArrayList<>();
    private Speaker speaker;
    private String selectedUuid;
    private int lastMsgId;

    public static synchronized JdPlay getInstance() {
        if (instance == null) {
            instance = new JdPlay();
        }
        return instance;
    }

    private synchronized Speaker speaker() {
        String uuid = System.getProperty("jdplay.speaker.uuid", "");
        if (uuid.isEmpty()) {
            speaker = null;
        } else if (speaker == null || !speaker.uuid.equals(uuid)) {
            speaker = new Speaker(uuid, System.getProperty("jdplay.speaker.name", uuid));
        }
        return speaker;
    }

    public void addMessageListener(IJdPlayMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(IJdPlayMessageListener listener) {
        listeners.remove(listener);
    }

    /** The speaker on the LAN answers with its device info (type 0, action 1). */
    public synchronized void searchDevice() {
        Speaker speaker = speaker();
        if (speaker != null) {
            deliver((short) 0, 0, 1, speaker.info().toString());
        }
    }

    public synchronized void selectDevice(String uuid) {
        selectedUuid = uuid;
    }

    public synchronized boolean isOnlineSelectDevice() {
        Speaker speaker = speaker();
        return speaker != null && speaker.uuid.equals(selectedUuid);
    }

    /** A hub's scene action: the speaker with this uuid says the words, played next in its play list under their name. */
    public synchronized void say(String uuid, String words) {
        Speaker speaker = speaker();
        if (speaker != null && speaker.uuid.equals(uuid) && !words.isEmpty()) {
            speaker.playlist.add(speaker.index + 1, new JSONObject(Collections.singletonMap("song_name", words)));
            speaker.play(speaker.index + 1);
            deliver((short) 0, 2, 100, speaker.status().toString());
        }
    }

    /**
     * Publishes a request to the selected speaker. The result carries the message id in its upper 16 bits
     * (1 to 0x7fff); -1 when no speaker is selected, which then never answers.
     */
    public static int publishString(String clientId, String topic, int type, int action, String args, int qos) {
        return getInstance().publish(clientId, type, action, args);
    }

    private synchronized int publish(String clientId, int type, int action, String args) {
        if (!isOnlineSelectDevice()) {
            for (IJdPlayMessageListener listener : listeners) {
                listener.onPublishFailed(clientId, -1);
            }
            return -1;
        }
        int msgId = lastMsgId % 0x7fff + 1;
        lastMsgId = msgId;
        for (IJdPlayMessageListener listener : listeners) {
            listener.onPublished(clientId, msgId);
        }
        String reply;
        try {
            reply = speaker.handle(type, action, args);
        } catch (JSONException | RuntimeException e) {
            reply = "0";
        }
        deliver((short) msgId, type, action, reply);
        if (type == 2 && action != 1) {
            deliver((short) 0, 2, 100, speaker.status().toString());
        }
        return msgId << 16;
    }

    private void deliver(final short msgId, final int type, final int action, final String text) {
        // A little later, as over the network, so the request is registered before its reply comes.
        main.postDelayed(() -> {
            for (IJdPlayMessageListener listener : listeners) {
                listener.onMessageArrived(type, System.currentTimeMillis(), msgId, type, action, text);
            }
        }, 20);
    }

    private static class Speaker {
        private final String uuid;
        private final String name;
        private final Random random = new Random();
        private String nickName = "";
        private String deviceMode = "switchmode_wifi";
        private String btName;
        private String btPwd = "";
        private int ledBrightness = 50;
        private boolean ledNight;
        private final List<JSONObject> alarms = new ArrayList<>();
        private int alarmSeq;
        private final List<JSONObject> playlist = new ArrayList<>();
        private final List<JSONObject> library = new ArrayList<>();
        private int index = -1;
        private boolean playing;
        private int volume = 50;
        private int position;
        private String playMode = "REPEAT_ALL";

        Speaker(String uuid, String name) {
            this.uuid = uuid;
            this.name = name;
            this.btName = name;
        }

        JSONObject info() {
            JSONObject software = new JSONObject();
            JSONObject info = new JSONObject();
            try {
                software.put("os", "stand-in");
                software.put("release", "1.0");
                software.put("jdplay", "1.0");
                info.put("uuid", uuid);
                info.put("name", name);
                info.put("nickName", nickName);
                info.put("onlineStatus", 1);
                info.put("softwareInfo", software);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return info;
        }

        JSONObject status() {
            JSONObject status = new JSONObject();
            try {
                status.put("playing", playing);
                status.put("volume", volume);
                status.put("mode", playMode);
                status.put("device_mode", deviceMode);
                status.put("index", index);
                status.put("position", position);
                status.put("duration", 0);
                status.put("playlist", new JSONArray(playlist));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return status;
        }

        String handle(int type, int action, String args) throws JSONException {
            switch (type) {
                case 1:
                    return settings(action, args);
                case 2:
                    return playback(action, args);
                case 3:
                    return music(action, args);
                default:
                    return "0";
            }
        }

        private String settings(int action, String args) throws JSONException {
            switch (action) {
                case 50: {
                    JSONObject alarm = new JSONObject(args);
                    alarm.put("id", String.valueOf(++alarmSeq));
                    alarms.add(alarm);
                    return alarm.getString("id");
                }
                case 51: {
                    JSONObject alarm = new JSONObject(args);
                    int i = findAlarm(alarm.optString("id"));
                    if (i < 0) {
                        return "0";
                    }
                    alarms.set(i, alarm);
                    return "1";
                }
                case 52:
                    return new JSONObject().put("alarms", new JSONArray(alarms).toString()).toString();
                case 53: {
                    int i = findAlarm(args);
                    if (i < 0) {
                        return "0";
                    }
                    alarms.remove(i);
                    return "1";
                }
                case 60:
                    return btName;
                case 61:
                    btName = args;
                    return event(btName);
                case 62:
                    return event(btPwd);
                case 63:
                    btPwd = args;
                    return btPwd;
                case 70: {
                    JSONArray modes = new JSONArray();
                    modes.put(new JSONObject().put("key", "switchmode_wifi").put("value", "Wi-Fi"));
                    modes.put(new JSONObject().put("key", "switchmode_bt").put("value", "Bluetooth"));
                    modes.put(new JSONObject().put("key", "switchmode_aux").put("value", "AUX"));
                    return new JSONObject().put("current", deviceMode).put("modes", modes).toString();
                }
                case 71:
                    if (!"switchmode_wifi".equals(args) && !"switchmode_bt".equals(args) && !"switchmode_aux".equals(args)) {
                        return "0";
                    }
                    deviceMode = args;
                    return "1";
                case 80:
                    return String.valueOf(ledBrightness);
                case 81:
                    ledBrightness = Math.max(0, Math.min(100, Integer.parseInt(args)));
                    return "1";
                case 82:
                    return ledNight ? "1" : "0";
                case 83:
                    ledNight = "1".equals(args);
                    return "1";
                case 90:
                    nickName = args;
                    return "1";
                case 91:
                    return info().toString();
                case 95:
                    // The stand-in has no firmware server, so there is never a newer firmware.
                    return new JSONObject().put("update", false).put("url", "").toString();
                case 96:
                    return "0";
                default:
                    return "0";
            }
        }

        private String playback(int action, String args) throws JSONException {
            switch (action) {
                case 1:
                    break;
                case 2: {
                    JSONObject list = new JSONObject(args);
                    JSONArray songs = list.getJSONArray("songs");
                    playlist.clear();
                    for (int i = 0; i < songs.length(); i++) {
                        playlist.add(songs.getJSONObject(i));
                        remember(songs.getJSONObject(i));
                    }
                    play(list.optInt("index"));
                    break;
                }
                case 3:
                    playing = !playing && index >= 0;
                    break;
                case 4:
                    step(1);
                    break;
                case 5:
                    step(-1);
                    break;
                case 6:
                    volume = Math.max(0, Math.min(100, Integer.parseInt(args)));
                    break;
                case 7:
                    position = Math.max(0, Integer.parseInt(args));
                    break;
                case 8:
                    playMode = args;
                    break;
                case 9:
                    play(Integer.parseInt(args));
                    break;
                case 10: {
                    JSONObject song = new JSONObject(args);
                    playlist.add(index + 1, song);
                    remember(song);
                    return "1";
                }
                case 11: {
                    int i = Integer.parseInt(args);
                    if (i < 0 || i >= playlist.size()) {
                        return "0";
                    }
                    playlist.remove(i);
                    if (i < index) {
                        index--;
                    } else if (i == index) {
                        play(index);
                    }
                    break;
                }
                case 12:
                    playlist.clear();
                    play(-1);
                    break;
                default:
                    return "0";
            }
            return status().toString();
        }

        /** The songs the speaker was given are its library, listed from the top level and searched by name. */
        private String music(int action, String args) throws JSONException {
            switch (action) {
                case 1: {
                    JSONObject param = new JSONObject(args);
                    JSONArray songs = new JSONArray();
                    boolean more = false;
                    if (!param.has("id")) {
                        JSONObject page = param.optJSONObject("pageInfo");
                        int size = page == null ? 30 : page.optInt("pageSize", 30);
                        int from = page == null ? 0 : (page.optInt("pageIndex", 1) - 1) * size;
                        for (int i = from; i < library.size() && i < from + size; i++) {
                            songs.put(library.get(i));
                        }
                        more = library.size() > from + size;
                    }
                    return new JSONObject().put("playable", true).put("more", more).put("songs", songs).toString();
                }
                case 2: {
                    String keyword = args.toLowerCase(Locale.ROOT);
                    JSONArray songs = new JSONArray();
                    for (JSONObject song : library) {
                        if (song.optString("song_name").toLowerCase(Locale.ROOT).contains(keyword)
                                || song.optString("singers").toLowerCase(Locale.ROOT).contains(keyword)) {
                            songs.put(song);
                        }
                    }
                    return new JSONObject().put("songs", songs).toString();
                }
                default:
                    return "0";
            }
        }

        private void play(int i) {
            index = i >= 0 && i < playlist.size() ? i : -1;
            playing = index >= 0;
            position = 0;
        }

        private void step(int direction) {
            if (playlist.isEmpty()) {
                return;
            }
            if ("SHUFFLE".equals(playMode)) {
                play(random.nextInt(playlist.size()));
            } else {
                play((index + direction + playlist.size()) % playlist.size());
            }
        }

        private void remember(JSONObject song) {
            for (JSONObject known : library) {
                if (known.optString("url").equals(song.optString("url"))) {
                    return;
                }
            }
            library.add(song);
        }

        private int findAlarm(String id) {
            for (int i = 0; i < alarms.size(); i++) {
                if (alarms.get(i).optString("id").equals(id)) {
                    return i;
                }
            }
            return -1;
        }

        private static String event(String data) throws JSONException {
            return new JSONObject().put("code", 1).put("data", data).toString();
        }
    }
}
