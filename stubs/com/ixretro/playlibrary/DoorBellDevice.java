// Stand-in for the doorbell itself and the maker's native player library (libTOCO_Player): the JNI functions in
// stubs/native/toco_player.c forward each TOCOPlayer native to the static method of the same name here.
// Doorbells on the network are the DIDs in the system property toco.devices ("DID;DID2"); a doorbell waiting for
// pairing (access-point mode) is toco.apDid, answering the config socket on toco.configHost (default 127.0.0.1,
// any free port) with the SSIDs of toco.apWifiList ("a,b"), a long reply in 512-byte pieces as in several TCP
// segments; once paired it is on the network. A player connects only
// with the doorbell's password of toco.passwords ("DID:password;...": a doorbell it does not list takes any). A
// connected player
// shows a solid-colour picture and reports its first frame to the player's context (gotIFrameCallback); there is no
// sound, no SD card (so no recordings), and a local recording creates its file with no video in it.
package com.ixretro.playlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class DoorBellDevice {
    private static final String TAG = "DoorBellDevice";
    private static final int WIDTH = 640;
    private static final int HEIGHT = 360;
    private static final String PREFIX = "DeviceType_";

    /** Configs of each doorbell on the network, by DID. */
    private static final Map<String, JSONObject> devices = new HashMap<>();
    private static final Map<Long, Player> players = new HashMap<>();
    private static long nextHandle = 1;
    private static ServerSocket configServer;

    private static class Player {
        Object context;
        String did;
        Object surface;
        boolean playing;
        boolean talking;
        boolean muted;
        String recording;
    }

    static {
        for (String did : System.getProperty("toco.devices", "").split(";")) {
            if (!did.trim().isEmpty()) {
                devices.put(did.trim(), defaults(did.trim(), ""));
            }
        }
    }

    private static JSONObject defaults(String did, String tz) {
        JSONObject c = new JSONObject();
        try {
            c.put("sw_ver", "1.0.0").put("mcu_ver", "1.0.0").put("upg_ver", "1.0.0")
                    .put("mac", String.format("02:00:00:%02x:%02x:%02x", did.hashCode() & 0xff, (did.hashCode() >> 8) & 0xff, (did.hashCode() >> 16) & 0xff))
                    .put("tz", tz).put("low_battery", (1 << 16) | 100).put("low_power_mode", false)
                    .put("sd_total", 0).put("sd_used", 0).put("rec_on", 10).put("led_on", true).put("pir_on", 1)
                    .put("ring_volume", 50).put("intercom_volume", 50).put("scene", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return c;
    }

    private static synchronized Player player(long handle) {
        return players.get(handle);
    }

    /** The configs of the doorbell a player is connected to, or null. */
    private static synchronized JSONObject configs(long handle) {
        Player p = players.get(handle);
        return p == null || p.did == null ? null : devices.get(p.did);
    }

    private static int write(String text, byte[] data) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > data.length) {
            return -1;
        }
        System.arraycopy(bytes, 0, data, 0, bytes.length);
        return 0;
    }

    static synchronized long createPlayer(Object context) {
        Player p = new Player();
        p.context = context;
        players.put(nextHandle, p);
        return nextHandle++;
    }

    static synchronized int destroyPlayer(long handle) {
        return players.remove(handle) == null ? -1 : 0;
    }

    /** pid is the doorbell's DID; a ":channel" suffix names the same doorbell. */
    static synchronized int connect(long handle, String pid, String userName, String password, String connType, String connKey, String dbUrl) {
        Player p = players.get(handle);
        if (p == null || pid == null) {
            return -1;
        }
        String did = pid.contains(":") ? pid.substring(0, pid.indexOf(':')) : pid;
        String devicePassword = devicePassword(did);
        if (!devices.containsKey(did) || devicePassword != null && !devicePassword.equals(password)) {
            return -1;
        }
        p.did = did;
        return 0;
    }

    /** A doorbell's password from the setting toco.passwords ("DID:password;..."), or null when it gives none. */
    private static String devicePassword(String did) {
        for (String entry : System.getProperty("toco.passwords", "").split(";")) {
            int colon = entry.indexOf(':');
            if (colon > 0 && entry.substring(0, colon).trim().equals(did)) {
                return entry.substring(colon + 1);
            }
        }
        return null;
    }

    static synchronized int connectBreak(long handle) {
        return disConnect(handle);
    }

    static synchronized int disConnect(long handle) {
        Player p = players.get(handle);
        if (p == null) {
            return -1;
        }
        p.did = null;
        p.playing = false;
        p.talking = false;
        p.recording = null;
        return 0;
    }

    static int getAllConfigs(long handle, byte[] data) {
        JSONObject c = configs(handle);
        return c == null ? -1 : write(c.toString(), data);
    }

    static int getConfig(long handle, int type, byte[] data) {
        JSONObject c = configs(handle);
        String key = TOCOPlayer.DEVICETYPE.values()[type].name().substring(PREFIX.length());
        if (c == null || !c.has(key)) {
            return -1;
        }
        try {
            return write(new JSONObject().put(key, c.get(key)).toString(), data);
        } catch (JSONException e) {
            return -1;
        }
    }

    /** Booleans take "1" for on; sd_format empties the card. */
    static int setConfig(long handle, String value, int type) {
        JSONObject c = configs(handle);
        if (c == null) {
            return -1;
        }
        String key = TOCOPlayer.DEVICETYPE.values()[type].name().substring(PREFIX.length());
        try {
            synchronized (DoorBellDevice.class) {
                if (key.equals("sd_format")) {
                    if (c.getLong("sd_total") == 0) {
                        return -1;
                    }
                    c.put("sd_used", 0);
                } else if (!c.has(key)) {
                    return -1;
                } else if (c.get(key) instanceof Boolean) {
                    c.put(key, "1".equals(value));
                } else if (c.get(key) instanceof Integer) {
                    c.put(key, Integer.parseInt(value.trim()));
                } else {
                    c.put(key, value);
                }
            }
            return 0;
        } catch (JSONException | NumberFormatException e) {
            return -1;
        }
    }

    /** No SD card: the folder list is empty. */
    static int getRecDateList(long handle, byte[] data) {
        return configs(handle) == null ? -1 : write(new JSONArray().toString(), data);
    }

    static int getRecDayList(long handle, String dateTime, byte[] data) {
        return configs(handle) == null ? -1 : write(new JSONArray().toString(), data);
    }

    static int startPlayRec(long handle, String fileName, String filePath) {
        return -1;
    }

    static int stopPlayRec(long handle) {
        return configs(handle) == null ? -1 : 0;
    }

    static int setSurface(long handle, Object surface) {
        Player p = player(handle);
        if (p == null) {
            return -1;
        }
        p.surface = surface;
        if (p.playing) {
            draw(p);
        }
        return 0;
    }

    static int startPlay(long handle) {
        Player p = player(handle);
        if (p == null || configs(handle) == null) {
            return -1;
        }
        p.playing = true;
        draw(p);
        call(p.context, "gotIFrameCallback");
        return 0;
    }

    static int stopPlay(long handle) {
        Player p = player(handle);
        if (p == null || !p.playing) {
            return -1;
        }
        p.playing = false;
        return 0;
    }

    static int getVideoWidth(long handle) {
        Player p = player(handle);
        return p != null && p.playing ? WIDTH : 0;
    }

    static int getVideoHeight(long handle) {
        Player p = player(handle);
        return p != null && p.playing ? HEIGHT : 0;
    }

    /** The picture on show as RGB_565 pixels, WIDTH x HEIGHT; null when nothing plays. */
    static byte[] snap(long handle) {
        Player p = player(handle);
        if (p == null || !p.playing) {
            return null;
        }
        Bitmap bitmap = picture().copy(Bitmap.Config.RGB_565, false);
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    static int mute(long handle, int mute) {
        Player p = player(handle);
        if (p == null || !p.playing) {
            return -1;
        }
        p.muted = mute == 1;
        return 0;
    }

    static int startIntercome(long handle) {
        Player p = player(handle);
        if (p == null || configs(handle) == null) {
            return -1;
        }
        p.talking = true;
        return 0;
    }

    static int stopIntercome(long handle) {
        Player p = player(handle);
        if (p == null || !p.talking) {
            return -1;
        }
        p.talking = false;
        return 0;
    }

    /** The doorbell has no speaker here: the samples are taken and dropped. */
    static int putIntercomeData(long handle, byte[] data, int len) {
        Player p = player(handle);
        return p != null && p.talking ? 0 : -1;
    }

    static int startLocalRecoder(long handle, String path) {
        Player p = player(handle);
        if (p == null || !p.playing) {
            return -1;
        }
        try {
            if (!new File(path).createNewFile()) {
                return -1;
            }
        } catch (IOException e) {
            return -1;
        }
        p.recording = path;
        return 0;
    }

    static int stopLocalRecoder(long handle) {
        Player p = player(handle);
        if (p == null || p.recording == null) {
            return -1;
        }
        p.recording = null;
        return 0;
    }

    private static Bitmap picture;

    private static synchronized Bitmap picture() {
        if (picture == null) {
            picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.DKGRAY);
        }
        return picture;
    }

    private static void draw(Player p) {
        if (!(p.surface instanceof Surface) || !((Surface) p.surface).isValid()) {
            return;
        }
        Surface surface = (Surface) p.surface;
        try {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawBitmap(picture(), null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            surface.unlockCanvasAndPost(canvas);
        } catch (RuntimeException e) {
            Log.e(TAG, "draw: " + e);
        }
    }

    /** Calls a no-argument callback of the player's context, as the player library does. */
    private static void call(Object context, String name) {
        try {
            context.getClass().getMethod(name).invoke(context);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, name + ": " + e);
        }
    }

    // ---- the doorbell in access-point mode: its config socket ----

    private static synchronized ServerSocket configServer() {
        String did = System.getProperty("toco.apDid", "");
        if (configServer == null && !did.isEmpty()) {
            try {
                configServer = new ServerSocket(Integer.getInteger("toco.configPort", 0), 1,
                        InetAddress.getByName(System.getProperty("toco.configHost", "127.0.0.1")));
                ServerSocket server = configServer;
                Thread thread = new Thread(() -> serve(server, did), "DoorBellDevice-config");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                Log.e(TAG, "config socket: " + e);
            }
        }
        return configServer;
    }

    private static void serve(ServerSocket server, String did) {
        while (true) {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                byte[] buf = new byte[4096];
                int n = in.read(buf);
                if (n <= 0) {
                    continue;
                }
                String request = new String(buf, 0, n, StandardCharsets.UTF_8).trim();
                String reply;
                if (request.equals("##Get_wifi_list")) {
                    JSONArray list = new JSONArray();
                    for (String ssid : System.getProperty("toco.apWifiList", "").split(",")) {
                        if (!ssid.trim().isEmpty()) {
                            list.put(new JSONObject().put("ssid", ssid.trim()));
                        }
                    }
                    reply = new JSONObject().put("wifi_list", list).toString();
                } else {
                    JSONObject init = new JSONObject(request);
                    synchronized (DoorBellDevice.class) {
                        devices.put(did, defaults(did, init.optString("tz")));
                    }
                    reply = new JSONObject().put("did", did).put("type", 0).put("sub_chan", 0).toString();
                }
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                for (int from = 0; from < bytes.length; from += 512) {
                    if (from > 0) {
                        Thread.sleep(50);
                    }
                    socket.getOutputStream().write(bytes, from, Math.min(512, bytes.length - from));
                    socket.getOutputStream().flush();
                }
            } catch (IOException | InterruptedException e) {
                return;
            } catch (JSONException e) {
                Log.e(TAG, "config request: " + e);
            }
        }
    }

    static String getDevNewConfigIP() {
        ServerSocket server = configServer();
        return server == null ? System.getProperty("toco.configHost", "127.0.0.1") : server.getInetAddress().getHostAddress();
    }

    /** Port 0 (nothing listens) when no doorbell waits for pairing. */
    static int getDevNewConfigPort() {
        ServerSocket server = configServer();
        return server == null ? 0 : server.getLocalPort();
    }

    /** The stand-in doorbell is of the new kind: nothing answers at the old address. */
    static String getDevOldConfigIP() {
        return System.getProperty("toco.configHost", "127.0.0.1");
    }

    static int getDevOldConfigPort() {
        return 0;
    }
}
