/*
 * Wraps a byte array whose string form is its Base64 encoding.
 */
package app.codec;

import java.util.Base64;

public abstract class EncodedBytes {
    public final byte[] bytes;

    public EncodedBytes(byte[] bytes){
        this.bytes = bytes;
    }

    public final String encode(){
        return Base64.getEncoder().encodeToString(bytes);
    }
}
