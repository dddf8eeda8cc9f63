/*
 * One 20-byte packet of the Wi-Fi settings written to a device over BLE.
 */
package com.sylarex.newthinker.been;

public class BleConfigData {
    private byte[] values;

    public byte[] getValues() {
        return values;
    }

    public void setValues(byte[] values) {
        this.values = values;
    }
}
