/*
 * Brand the app is built for.
 */
package com.gl;

public enum CompanyType {
    SYLAREX,
    SYLAREX_OEM_VERSION,
    SYLAREX_STORE_VERSION,
    QUEECLINK,
    GRATIA,
    JIA_TIAN_XIA,
    OPTILINK,
    SMARTZ,
    SMART_MYER,
    ZHONG_HENG,
    ZONVE;

    /** Another spelling of QUEECLINK in the app's code: one company. */
    public static final CompanyType QEELINK = QUEECLINK;
}
