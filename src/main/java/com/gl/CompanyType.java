/*
 * Brand the app is built for.
 */
package com.gl;

public enum CompanyType {
    SYLAREX,
    SYLAREX_OEM_VERSION,
    SYLAREX_STORE_VERSION,
    QUEECLINK,
    QEELINK,
    GRATIA,
    JIA_TIAN_XIA,
    OPTILINK,
    SMARTZ,
    SMART_MYER,
    ZHONG_HENG,
    ZONVE
}
