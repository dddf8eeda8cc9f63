/*
 * Dialog button listener whose default action closes the dialog. Callers override onClick and
 * call super first when the dialog should close as well.
 */
package com.sylarex.newthinker.interfaceimp;

import android.content.DialogInterface;

public class OnDialogBtnClickListenerImp implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
