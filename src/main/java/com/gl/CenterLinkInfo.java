/*
 * A device linked to the control centre.
 */
package com.gl;

public final class CenterLinkInfo {
    public String mMd5;
    public String mUID;
    public String mIp;

    public CenterLinkInfo(String md5, String uid, String ip) {
        this.mMd5 = md5;
        this.mUID = uid;
        this.mIp = ip;
    }
}
