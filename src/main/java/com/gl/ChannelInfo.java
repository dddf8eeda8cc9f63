/*
 * A TV channel of a remote.
 */
package com.gl;

/**
 * The channel is kept as a string, not a number; mCommon is a flag stored as given.
 */
public final class ChannelInfo {
    public String mName;
    public String mChannel;
    public boolean mCommon;

    public ChannelInfo(String name, String channel, boolean common) {
        this.mName = name;
        this.mChannel = channel;
        this.mCommon = common;
    }
}
