/*
 * Shared base for the player screens. It moves between screens by stacking fragments into the
 * activity's fragment container or popping them off again. It also runs one progress dialog and
 * short toasts on the UI thread, so subclasses may call these helpers from callbacks on any
 * thread. The dialog field is the only state. Showing creates a dialog only when none is held, and
 * dismissing clears the field, so a later show builds a fresh dialog.
 */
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
    /**
     * Null means no dialog is held; it is read and written only inside runOnUiThread runnables, so
     * the show and dismiss checks never race each other.
     */
    private ProgressDialog progressDialog;

    /**
     * Pops the top fragment if replaceFragment has pushed any; with an empty back stack there is
     * nothing to return to, so the whole activity closes.
     */
    protected void goBack() {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStack();
        } else {
            getActivity().finish();
        }
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.jdplay_left_in, R.anim.jdplay_left_in, R.anim.jdplay_left_in, R.anim.jdplay_rigth_out);
        // The new fragment is added on top rather than swapped in, so the one beneath keeps its
        // view; the back stack entry is what lets goBack pop it again.
        transaction.add(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showProgressDialog(final String title, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repeated calls keep the first dialog, and the title and message of later calls
                // are ignored until it is dismissed; the final false makes it non-cancelable, so
                // only dismissProgressDialog removes it.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(getActivity(), title, message, false, false);
                }
            }
        });
    }

    public void dismissProgressDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is cleared only while the dialog is showing, so a held dialog that is
                // no longer showing keeps later show calls from making a new one.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }


    public void showToast(final String s) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
