/*
 * Dialog that picks how long a UV lamp timer runs: a single-choice list of 5 to 60 minutes in steps
 * of 5 (item i is (i + 1) * 5 minutes). Confirming hands the chosen minutes to OnStartListener.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.queeclink.home.R;

public class UVDelayTimeChooseDialog {
    private static final int STEP_MINUTES = 5;
    private static final int ITEM_COUNT = 12;

    private final Context context;
    private final OnStartListener listener;
    private AlertDialog dialog;

    public interface OnStartListener {
        void onStart(int time);
    }

    public UVDelayTimeChooseDialog(Context context, OnStartListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        String[] items = new String[ITEM_COUNT];
        for (int i = 0; i < ITEM_COUNT; i++) {
            items[i] = (i + 1) * STEP_MINUTES + context.getString(R.string.text_minute_unit);
        }
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, -1, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int checked = dialog.getListView().getCheckedItemPosition();
                        if (checked >= 0) {
                            listener.onStart((checked + 1) * STEP_MINUTES);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Marks item position as chosen; call after showDialog.
     */
    public void setSelectItem(int position) {
        dialog.getListView().setItemChecked(position, true);
        dialog.getListView().setSelection(position);
    }
}
