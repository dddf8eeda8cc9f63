/*
 * Language of the account, push messages and a GSM module.
 */
package com.gl;

public enum LanguageType {
    SIMPLIFIED_CHINESE,
    TRADITIONAL_CHINESE,
    ENGLISH
}
