/*
 * Concrete request built from a type code, an action code and an argument string. Its reply goes
 * to the callback as the raw string when the callback is a JdplayStringCallback, and otherwise
 * parsed from JSON into a JdplayEvent.
 */
package com.garrafen.support.jdplay.request;

import android.util.Log;

import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.internal.JsonUtils;

public class JdPlayRequest extends AbsJdPlayRequest {
	private String TAG = "JdPlayRequest";

	/**
	 * Without a callback the reply is only logged.
	 */
	public JdPlayRequest(int type, int action, String args) {
		this(type, action, args, null);
	}

	private ICallBack mCallback;

	public JdPlayRequest(int type, int action, String args, ICallBack callback) {
		super(callback);
		setType(type);
		setAction(action);
		setArgs(args);
		this.mCallback = callback;
	}

	@Override
	protected void onResponse(String result) {
		Log.d(TAG, "onResponse>>>" + result + " cls=" + this.getClass().getSimpleName());
		if (mCallback == null) {
			return;
		}
		if (mCallback instanceof JdplayStringCallback) {
			Log.d(TAG, "onResponse>>> string");
			mCallback.onSuccess(result);
		} else {
			Log.d(TAG, "onResponse>>> JdplayEvent");

			JdplayEvent event = null;
			try {
				event = JsonUtils.jsonToObject(result, JdplayEvent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (event != null) {
				mCallback.onSuccess(event);
			} else {
				// If parsing throws or yields null, the raw text is still delivered, wrapped in a
				// JdplayEvent with 0 as its first argument.
				mCallback.onSuccess(new JdplayEvent(0, result));
			}

		}

	}

}
