/*
 * Base fragment that builds its root view once and reuses it. onCreateView calls createView and setupView
 * only while rootView is null, onDestroyView detaches the cached view from its old parent so it can be
 * returned again, and onActivityCreated calls initData. Local broadcasts registered through registerLocalReceiver go
 * to onLocalBroadcast and are unregistered in onDestroy. replaceFragment swaps fragments inside the
 * host's fragment_container.
 */
package com.sylarex.newthinker.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylarex.newthinker.start.CrashApplication;
import com.queeclink.home.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept across view teardown, so views set up in setupView keep their state when the fragment
     * is shown again.
     */
    public View rootView;
    public AppCompatActivity activity;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver;

    protected boolean initialized;

    @Override
    public void onAttach(Context context) {
        // Only logs whether getActivity() is null, then passes the call on.
        if (getActivity() == null) {
            Log.e("BaseFragment", "onAttach:null");
        } else {
            Log.e("BaseFragment", "onAttach:not null");
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity is set only on the first build, from getActivity() cast to AppCompatActivity.
        if (rootView == null) {
            activity = (AppCompatActivity) getActivity();
            rootView = createView(inflater);
            setupView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("BaseFragment", "onActivityCreated:");
        // initData runs on every onActivityCreated call, even when the cached view let onCreateView skip setupView.
        initData();
    }

    protected abstract void setupView(View rootView);

    public abstract void initData();

    public abstract View createView(LayoutInflater inflater);

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            Log.e("BaseFragment", "unregisterReceiver");
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (rootView != null) {
            // A view can have only one parent, so without this removal, adding the cached view
            // again would throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    /**
     * 发送广播
     *
     * @param intent Intent
     */
    public void sendLocalBroadcast(Intent intent) {
        // If no receiver was registered first, this needs activity, which onCreateView sets.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 注册广播
     *
     * @param intentFilter IntentFilter
     */
    public void registerLocalReceiver(IntentFilter intentFilter) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLocalBroadcast(intent);
            }
        };
        // LocalBroadcastManager.getInstance returns one instance per application, so this and
        // sendLocalBroadcast reach the same receivers whichever context they pass.
        broadcastManager = LocalBroadcastManager.getInstance(CrashApplication.getInstance());
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * 本地广播过来的信息
     *
     * @param intent Intent
     */
    public void onLocalBroadcast(Intent intent) {
    }

    /**
     * 替换Fragment
     *
     * @param fragment Fragment
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit, with the same push-left
        // pair used for both directions.
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out)
                .replace(R.id.fragment_container, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

}
