/*
 * Process-wide singleton that sends requests and routes replies back to them. Creating it
 * registers it as a JdPlay message listener. Requests are published one at a time on a
 * single-thread executor, then kept in mAbsRequests until a reply with their message id arrives or
 * they finish.
 */
package com.garrafen.support.jdplay.request;

import com.garrafen.support.jdplay.api.IJdPlayMessageListener;
import com.garrafen.support.jdplay.api.JdPlay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JdPlayRequestManager implements IJdPlayMessageListener {
	private final String TAG = "JDPlayRequestManager";
	private static JdPlayRequestManager instance;
	private ExecutorService mThreadPool = null;
	public List<AbsBaseJdPlayRequest> mAbsRequests = new ArrayList<AbsBaseJdPlayRequest>();

	private JdPlayRequestManager() {
		mThreadPool = Executors.newSingleThreadExecutor();
		JdPlay.getInstance().addMessageListener(this);
	}

	public static JdPlayRequestManager getInstance() {
		if (instance == null) {
			instance = new JdPlayRequestManager();
		}
		return instance;
	}

	public void sendRequest(final AbsBaseJdPlayRequest request) {
		mThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				request.onStartReqeust();
				// A null args is sent as an empty string; for a publish result of 0x00050001 the
				// stored message id is 5.
				int id = JdPlay.publishString("default", "/DC/", request.getType(), request.getAction(),
						request.getArgs() == null ? "" : request.getArgs(), 0);
				// the message id is carried in the upper 16 bits of the publish result
				request.setMsgId(id >> 16 & 0xffff);
				// Added only after setMsgId, so onMessageArrived never meets an unassigned id; the
				// lock is the one onMessageArrived holds while scanning.
				synchronized (mAbsRequests) {
					mAbsRequests.add(request);
				}
			}
		});
	}

	@Override
	public void onMMPlayEvent(int argWhat, int argVal) {

	}

	@Override
	public void onMessageArrived(int type, long time_ms, short msgId, int resp_msg1, int resp_msg2,
			String respIn) {
		synchronized (mAbsRequests) {
			// Each removal steps i back so the next element is not skipped; finished requests,
			// including timed-out ones, are purged on every arrival.
			for (int i = 0; i < mAbsRequests.size(); i++) {
				AbsBaseJdPlayRequest request = mAbsRequests.get(i);
				if (request.isFinished()) {
					mAbsRequests.remove(i);
					i--;
					continue;
				}
				// The short id is read unsigned, as setMsgId stored it: 0x8000 is 32768, not -32768.
				if (request.proResponse(resp_msg1, resp_msg2, respIn, msgId & 0xffff)) {
					mAbsRequests.remove(i);
					i--;
				}
			}
		}
	}

	@Override
	public void onPublishFailed(String id, int msgid) {

	}

	@Override
	public void onPublished(String id, int msgid) {

	}

}
