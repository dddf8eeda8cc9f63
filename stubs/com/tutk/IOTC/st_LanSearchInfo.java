// Stand-in for the TUTK IOTC SDK's LAN search record: UID and IP as bytes, and the port.
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID;
    public byte[] IP;
    public int port;

    st_LanSearchInfo(byte[] uid, byte[] ip, int port) {
        this.UID = uid;
        this.IP = ip;
        this.port = port;
    }
}
