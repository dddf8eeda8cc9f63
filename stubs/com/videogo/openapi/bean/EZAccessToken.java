// Stand-in for the Ezviz open SDK's access-token bean: the token and its lifetime in milliseconds.
package com.videogo.openapi.bean;

public class EZAccessToken {
    private final String accessToken;
    private final long expire;

    public EZAccessToken(String accessToken, long expire) {
        this.accessToken = accessToken;
        this.expire = expire;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpire() {
        return expire;
    }
}
