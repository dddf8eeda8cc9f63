/*
 * IR/RF send packet for a host or sub-device, packed big-endian by JavaStruct: device id,
 * password, study type (0xF0 for a host, 0 for a sub-device), control byte (bit 7 = study flag,
 * low bits = carrier) and the code bytes.
 */
package com.sylarex.newthinker.been;

import struct.StructClass;
import struct.StructField;

@StructClass
public class GLRSendCode {
    @StructField(order = 0)
    public byte devId;
    @StructField(order = 1)
    public byte passwd;
    @StructField(order = 2)
    public byte studyType;
    @StructField(order = 3)
    public byte control;
    @StructField(order = 4)
    public byte[] data;

    public GLRSendCode(byte[] data) {
        this.data = data;
    }

    public void setControl(boolean study, byte carrier) {
        control = (byte) ((study ? 0x80 : 0) | (carrier & 0x7F));
    }
}
