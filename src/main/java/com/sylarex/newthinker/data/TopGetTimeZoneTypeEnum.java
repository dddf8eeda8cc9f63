/*
 * Time-zone abbreviations offered when setting a device's time zone. TimezoneAty lists them in
 * this order (row i is constant i, named by entry i of the timezone string array) and maps each
 * one to its GMT offset.
 */
package com.sylarex.newthinker.data;

public enum TopGetTimeZoneTypeEnum {
    UST, GMT, WAT, FNT, BRT, AST, EST, CST, MST, PST, YST, AHST, NT, IDLW, CET, FWT, MET, MEWT, MEST,
    SWT, EET, SST, FST, BT, IT, ACT, AFT, ALMT, MMT, JT, AWST, JST, MT, ACST, AESST, NZST, IDLE, SADT,
    WETDST, CETDST, EETDST, ADT, KST, MDT, CDT, PDT, EDT, GST, NZT, EAST, NFT, BST, METDST, CAT, AWSST,
    ACSST, WST, CCT, IST, MUT, NOR, RET, SAST, SCT, NDT, YDT, HDT, CAST, NZDT, CADT, MEZ, DNT, IST2,
    MVT, LIGT, BRST, IOT, CXT, WET, ALMST, TFT, FNST, KLT
}
