/*
 * Callback of a JdPlayRequest that wants the speaker's reply parsed into a JdplayEvent.
 */
package com.garrafen.support.jdplay.request;

import com.garrafen.support.jdplay.api.data.JdplayEvent;

public interface JdplayCallback extends AbsBaseJdPlayRequest.ICallBack<JdplayEvent> {
}
