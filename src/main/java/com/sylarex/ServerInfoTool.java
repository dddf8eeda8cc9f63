/*
 * Supplies the server address the SDK is configured with. The address is a setting: the
 * "server" preferences hold it under "ip" and "udpPort"; when they are unset the SDK talks to
 * this machine (the loopback address) on the default port.
 */
package com.sylarex;

import android.content.Context;
import android.content.SharedPreferences;

import com.gl.ServerInfo;

import java.net.InetAddress;

public final class ServerInfoTool {
    public static final ServerInfoTool INSTANCE = new ServerInfoTool();

    private static final String PREFS = "server";
    private static final int DEFAULT_UDP_PORT = 6000;

    private ServerInfoTool() {
    }

    public ServerInfo getServerInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String ip = prefs.getString("ip", InetAddress.getLoopbackAddress().getHostAddress());
        short port = (short) prefs.getInt("udpPort", DEFAULT_UDP_PORT);
        return new ServerInfo(ip, port);
    }
}
