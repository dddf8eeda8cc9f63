package com.sylarex.newthinker.jdplay.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.queeclink.home.R;

public class JdPlayBaseFragment extends Fragment {
    private ProgressDialog progressDialog;

    protected void goBack2() {
        FragmentManager supportFragmentManager = t().getSupportFragmentManager();
        if (supportFragmentManager.l0() > 0) {
            supportFragmentManager.W0();
        } else {
            t().finish();
        }
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = t().getSupportFragmentManager().k();
        transaction.t(R.anim.jdplay_left_in, R.anim.jdplay_left_in, R.anim.jdplay_left_in, R.anim.jdplay_rigth_out);
        transaction.b(R.id.fragment_container, fragment).g(null).i();
    }

    @Override
    public void A0(Context context) {
        super.A0(context);
    }

    @Override
    public View H0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.H0(inflater, container, savedInstanceState);
    }

    @Override
    public void L0() {
        super.L0();
    }

    public void showProgressDialog(final String title, final String message) {
        t().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(t(), title, message, false, false);
                }
            }
        });
    }

    public void dismissProgressDialog() {
        t().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }


    public void showToast(final String s) {
        t().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(t(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
