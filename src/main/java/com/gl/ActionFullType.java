/*
 * Action of a set request or of its result.
 */
package com.gl;

public enum ActionFullType {
    GET,
    INSERT,
    UPDATE,
    DELETE
}
