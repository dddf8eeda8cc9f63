/*
 * Address of the SDK server.
 */
package com.gl;

public final class ServerInfo {
    public String mIp;
    public short mUDPPort;

    public ServerInfo(String ip, short udpPort) {
        this.mIp = ip;
        this.mUDPPort = udpPort;
    }
}
