/*
 * Action of a set request or of its result. Its number goes to the screens under "actionType":
 * 0 is a new key (CustomRemoteFrg links it as a quick key), 1 a deleted one (AddCustomKeyAty).
 */
package com.gl;

public enum ActionFullType {
    INSERT,
    DELETE,
    UPDATE,
    GET
}
