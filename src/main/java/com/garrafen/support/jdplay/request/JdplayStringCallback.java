/*
 * Callback of a JdPlayRequest that wants the speaker's reply as the raw string.
 */
package com.garrafen.support.jdplay.request;

public interface JdplayStringCallback extends AbsBaseJdPlayRequest.ICallBack<String> {
}
