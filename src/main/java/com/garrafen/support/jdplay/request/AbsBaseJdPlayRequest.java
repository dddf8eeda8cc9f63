/*
 * Base for a device request that is sent once and ends with either a matching reply or a timeout,
 * whichever comes first. doRequest hands it to JdPlayRequestManager, which starts the timeout
 * thread through onStartReqeust, stores the published message id and later offers arriving
 * messages to proResponse. The shared isFinished flag lets only the first of reply and timeout go
 * on, and both are posted to a Handler on the main looper.
 */
package com.garrafen.support.jdplay.request;

import android.os.Handler;
import android.os.Looper;

import com.garrafen.support.jdplay.api.JdPlay;

import java.util.concurrent.atomic.AtomicBoolean;

abstract public class AbsBaseJdPlayRequest {
	private final String TAG = "AbsBaseJdPlayRequest";
	public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final int DEFAULT_TIME_OUT = 10000;
	protected Handler mHandler;
	private int timeOut = DEFAULT_TIME_OUT;
	private int msgId;
	private int type;
	private int action;
	@Deprecated
	private String format;
	protected AtomicBoolean isFinished = new AtomicBoolean(false);
	private String args;

	/**
	 * With no online device selected, nothing is sent and onDeviceDisConnected runs at once on the
	 * calling thread.
	 */
	public void doRequest() {
		if (JdPlay.getInstance().isOnlineSelectDevice()) {
			JdPlayRequestManager.getInstance().sendRequest(this);
		} else if (mCallBack != null) {
			mCallBack.onDeviceDisConnected();
		}
	}

	public AbsBaseJdPlayRequest(ICallBack callBack) {
		mCallBack = callBack;
	}

	public interface ICallBack<T> {
		public void onDeviceDisConnected();

		public void onSuccess(T result);

		public void onFail();

		public void onTimeOut();
	}

	/**
	 * Both branches bind to the main looper: off the main thread it is named explicitly, on it the
	 * default Handler takes the current one.
	 */
	private void createHandler() {
		if (mHandler != null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler = new Handler(Looper.getMainLooper());
		} else {
			mHandler = new Handler();
		}
	}

	/**
	 * Returns true whenever the id matches, even after the request finished, so the manager drops
	 * it; onResponse is posted only if the timeout has not fired first.
	 */
	protected boolean proResponse(final int type, final int action, final String result, int msgId) {
		if (this.msgId != msgId) {
			return false;
		}
		createHandler();
		if (isFinished.compareAndSet(false, true)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onResponse(type, action, result);
				}
			});
		}
		return true;
	}

	/**
	 * Sleeps timeOut milliseconds, 10000 by default, on a new thread; with no callback or an
	 * already finished request it does nothing.
	 */
	protected void onStartReqeust() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(timeOut);
					if (mCallBack != null && isFinished.compareAndSet(false, true)) {
						createHandler();
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mCallBack.onTimeOut();
							}
						});

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	protected abstract void onResponse(final int type, final int action, final String result);

	private ICallBack mCallBack;

	public boolean isFinished() {
		return isFinished.get();
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getArgs() {
		return args;
	}

	public void setArgs(String args) {
		this.args = args;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

}
