/*
 * One shortcut button of a device's quick panel: label, key id, key type, the drawables for the
 * off and on look, and the current state (1 = on, 0 = off).
 */
package com.sylarex.newthinker.been;

import com.gl.KeyType;

public class HomeQuickKeyInfo {
    public String keyName;
    public int keyId;
    public KeyType keyType;
    public int offIcon;
    public int onIcon;
    public int state;

    public HomeQuickKeyInfo(String keyName, int keyId, KeyType keyType, int offIcon, int onIcon, int state) {
        this.keyName = keyName;
        this.keyId = keyId;
        this.keyType = keyType;
        this.offIcon = offIcon;
        this.onIcon = onIcon;
        this.state = state;
    }
}
