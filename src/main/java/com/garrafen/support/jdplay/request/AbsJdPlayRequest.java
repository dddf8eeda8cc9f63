/*
 * Narrows the response hook so subclasses receive only the result string, without the type and
 * action codes.
 */
package com.garrafen.support.jdplay.request;

abstract public class AbsJdPlayRequest extends AbsBaseJdPlayRequest {

	@Override
	protected void onResponse(int type, int action, String result) {
		onResponse(result);
	}

	protected abstract void onResponse(String result);

	public AbsJdPlayRequest(ICallBack callBack) {
		super(callBack);
	}

}
