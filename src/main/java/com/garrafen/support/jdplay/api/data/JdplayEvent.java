/*
 * A speaker reply of the form {"code":…,"data":…}: code 1 means the speaker carried the request
 * out, and data holds what it answered.
 */
package com.garrafen.support.jdplay.api.data;

public class JdplayEvent {
	private int code;
	private String data;

	public JdplayEvent(int code, String data) {
		this.code = code;
		this.data = data;
	}

	public boolean isSuccess() {
		return code == 1;
	}

	public String getData() {
		return data;
	}
}
