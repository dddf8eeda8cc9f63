/*
 * Code of one TV channel key.
 */
package com.gl;

public final class ChannelCode {
    public byte mKey;
    public byte[] mCode;

    public ChannelCode(byte key, byte[] code) {
        this.mKey = key;
        this.mCode = code;
    }
}
