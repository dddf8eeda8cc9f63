/*
 * Reads and writes the device's Bluetooth name and password through JdPlayRequest and reports the
 * results to a JdBlueToothContract.View. The public contract methods only delegate to private
 * helpers. Each helper builds one request whose callback turns success into a view method and
 * failures into -1, -2 or -3 with localized messages cached in the constructor. Two callback
 * styles are used: JdplayStringCallback hands over the raw reply string, while JdplayCallback
 * hands over a JdplayEvent whose isSuccess decides the outcome.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;
import com.garrafen.support.jdplay.request.JdPlayRequest;
import com.garrafen.support.jdplay.request.JdplayCallback;
import com.garrafen.support.jdplay.request.JdplayStringCallback;

public class JdBluetoothPresenter implements JdBlueToothContract.Presenter {

    private static final String TAG = "JdBluetoothPresenter";

    private JdBlueToothContract.View mView;

    private Context mContext;
    private String mTimeOut;
    private String mOperation_Fail;
    private String mOff_Line;

    /**
     * Messages are resolved once here, so the callbacks never touch Context.
     */
    public JdBluetoothPresenter(Context applicationContext, JdBlueToothContract.View view) {
        this.mContext = applicationContext;
        this.mView = view;

        this.mTimeOut = mContext.getResources().getString(R.string.ontime_out);
        this.mOperation_Fail = this.mContext.getResources().getString(R.string.onoperation_fail);
        this.mOff_Line = this.mContext.getResources().getString(R.string.on_device_off);
    }

    private void loadBlueToothName() {
        JdPlayRequest jdPlayRequest = new JdPlayRequest(1, 60, null, new JdplayStringCallback() {
            @Override
            public void onSuccess(String result) {
                // Any non-empty reply is passed on as the name. An empty or null reply is reported
                // as a failure.
                if (!TextUtils.isEmpty(result)) {
                    mView.onGetBluetoothNameSuccess(result);
                } else {
                    mView.onOperationFail(-1, mOperation_Fail);
                }
            }

            @Override
            public void onDeviceDisConnected() {
                mView.onOperationFail(-3, mOff_Line);
            }

            @Override
            public void onFail() {
                mView.onOperationFail(-1, mOperation_Fail);
            }

            @Override
            public void onTimeOut() {
                mView.onOperationFail(-2, mTimeOut);
            }
        });
        jdPlayRequest.doRequest();
    }

    private void loadBlueToothPwd() {
        JdPlayRequest jdPlayRequest = new JdPlayRequest(1, 62, null, new JdplayCallback() {
            @Override
            public void onSuccess(JdplayEvent event) {
                // The outcome depends on the event's own success flag, and its data is handed to
                // the view unchanged.
                if (event.isSuccess()) {
                    mView.onGetBluetoothPwdSuccess(event.getData());
                } else {
                    mView.onOperationFail(-1, mOperation_Fail);
                }
            }

            @Override
            public void onDeviceDisConnected() {
                mView.onOperationFail(-3, mOff_Line);
            }

            @Override
            public void onFail() {
                mView.onOperationFail(-1, mOperation_Fail);
            }

            @Override
            public void onTimeOut() {
                mView.onOperationFail(-2, mTimeOut);
            }
        });
        jdPlayRequest.doRequest();
    }

    private void setBtName(final String name) {
        AbsBaseJdPlayRequest jdPlayRequest = new JdPlayRequest(1, 61, name, new JdplayCallback() {
            @Override
            public void onSuccess(JdplayEvent event) {
                // Success comes only from the event's flag. The name sent is not compared with any
                // reply.
                if (event.isSuccess()) {
                    mView.onSetNameSuccess();
                } else {
                    mView.onOperationFail(-1, mOperation_Fail);
                }
            }

            @Override
            public void onDeviceDisConnected() {
                mView.onOperationFail(-3, mOff_Line);
            }

            @Override
            public void onFail() {
                mView.onOperationFail(-1, mOperation_Fail);
            }

            @Override
            public void onTimeOut() {
                mView.onOperationFail(-2, mTimeOut);
            }
        });
        // Both write requests set a timeout of 3000 before sending. The two reads never call
        // setTimeOut and keep the request's default.
        jdPlayRequest.setTimeOut(3000);
        jdPlayRequest.doRequest();
    }

    private void setBtPwd(final String pwd) {

        AbsBaseJdPlayRequest jdPlayRequest = new JdPlayRequest(1, 63, pwd, new JdplayStringCallback(){
            @Override
            public void onSuccess(String result) {
                // Counts as success only when the device echoes back exactly the password sent.
                // Because pwd is the receiver, a null reply simply fails the check.
                if(pwd.equals(result)){
                    mView.onSetPwdSuccess();
                }else{
                    mView.onOperationFail(-1, mOperation_Fail);
                }
            }

            @Override
            public void onDeviceDisConnected() {
                mView.onOperationFail(-3,mOff_Line);
            }

            @Override
            public void onFail() {
                mView.onOperationFail(-1, mOperation_Fail);
            }

            @Override
            public void onTimeOut() {
                mView.onOperationFail(-2, mTimeOut);
            }
        });

        // The timeout must be set before doRequest, because sending happens in that call.
        jdPlayRequest.setTimeOut(3000);
        jdPlayRequest.doRequest();
    }

    /**
     * These contract methods add no logic, so any change in behaviour belongs in the private
     * helpers above.
     */
    @Override
    public void getBluetoothName() {
        loadBlueToothName();
    }

    @Override
    public void getBluetoothPWd() {
        loadBlueToothPwd();
    }

    @Override
    public void setBluetoothName(String name) {
        setBtName(name);
    }

    @Override
    public void setBuetoothPwd(String pwd) {
        setBtPwd(pwd);
    }
}
