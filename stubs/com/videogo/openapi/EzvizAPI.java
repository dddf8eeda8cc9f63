// Stand-in for the Ezviz open SDK's API holder: present once EZOpenSDK.initLib ran; it has no network layer to refresh.
package com.videogo.openapi;

public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();

    public static EzvizAPI getInstance() {
        return EZOpenSDK.isInitialized() ? INSTANCE : null;
    }

    public void refreshNetwork() {
    }
}
