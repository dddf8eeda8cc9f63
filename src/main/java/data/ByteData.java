/*
 * The bytes of one SmartConfig field (SSID, BSSID or password), from a string in UTF-8 or given as
 * raw bytes.
 */
package data;

import java.nio.charset.StandardCharsets;

public class ByteData {
    private final byte[] data;

    public ByteData(String text) {
        this.data = text.getBytes(StandardCharsets.UTF_8);
    }

    public ByteData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
