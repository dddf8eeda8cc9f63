/*
 * Wraps a byte array whose string form comes from passing it to c_2.a.
 */
package app.codec;

import com.alipay.sdk.m.g.c_2;

public abstract class EncodedBytes {
    public final byte[] bytes;

    public EncodedBytes(byte[] bytes){
        this.bytes = bytes;
    }

    public final String encode(){
        return c_2.a(bytes);
    }
}
