/*
 * Receives what the speaker connection reports: media events, messages arriving from a speaker
 * (the reply to a published request, matched by msgId, or a message the speaker sends on its own
 * with msgId 0), and the outcome of each publish.
 */
package com.garrafen.support.jdplay.api;

public interface IJdPlayMessageListener {
	void onMMPlayEvent(int argWhat, int argVal);

	void onMessageArrived(int type, long time_ms, short msgId, int resp_msg1, int resp_msg2, String respIn);

	void onPublishFailed(String id, int msgid);

	void onPublished(String id, int msgid);
}
