/*
 * What the QR scanner is opened for. It travels as its ordinal under the "SCAN_TYPE" extra.
 */
package com.sylarex.newthinker.enumdata;

public enum ScanType {
    INVITE,
    TUTK,
    EZ_CAMERA
}
