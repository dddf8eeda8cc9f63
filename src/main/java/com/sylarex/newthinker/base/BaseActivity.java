/*
 * Base for the app's activities. Handler messages go to messageDeal, and local broadcasts
 * registered through setBroadcastRegister go to onMyReceive; both are empty hooks for subclasses,
 * and onClick is an empty default for the listener it implements. onCreate relaunches the app
 * instead of building the screen when GlobalData.soLib is null or state is being restored.
 */
package com.sylarex.newthinker.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.widget.SimpleHUD;

public abstract class BaseActivity extends SuperBaseActivity implements View.OnClickListener {

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity, and every message is passed on to messageDeal.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            messageDeal(msg);
        }
    };
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;

    public void messageDeal(Message msg) {
    }

    public void onClick(View v) {

    }


    public void finish() {
        // Returns early once finishing has begun, so a second call, for example from both a key
        // and a button, does nothing.
        if (isFinishing()) {
            return;
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A restore bundle or a missing soLib leads to a relaunch: the launch intent starts in a
        // cleared new task and this process ends, so the subclass's onCreate never carries on.
        if (GlobalData.soLib == null || savedInstanceState != null) {
            //是否因为程序被杀，而产生的Activity，重新启东的主页
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    protected void onDestroy() {
        // Unregisters only when setBroadcastRegister ran; localBroadcastManager is set together
        // with the receiver there.
        if (mBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
        SimpleHUD.dismiss();
        super.onDestroy();
    }

    protected void onSaveInstanceState(android.os.Bundle outState) {
        Log.e("BaseActivity", " onSaveInstanceState" + getLocalClassName());
        super.onSaveInstanceState(outState);
    }

    public void onMyReceive(Intent intent) {
    }

    @Override
    public void sendBroadcast(Intent intent) {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Holds a single receiver, which onDestroy unregisters; AuthorityUserChooseActivity calls this
     * once in onCreate.
     */
    public void setBroadcastRegister(IntentFilter filter) {
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                onMyReceive(intent);
            }
        };
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

}
