/*
 * Asks for the verification code of an encrypted Ezviz device. The dialog shows the device serial,
 * starts with the code last saved for it, and hands a non-empty entry to the listener on confirm.
 */
package com.videogo.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.queeclink.home.R;

/**
 * Builds the dialog but does not show it; the caller must call show() on the returned Dialog.
 */
public class VerifyCodeInput {

    public interface VerifyCodeInputListener {
        /**
         * Called only with a trimmed, non-empty code.
         */
        void onInputVerifyCode(String verifyCode);
    }

    public static Dialog VerifyCodeInputDialog(Context context, String verifyCode, String deviceSerial,
                                               final VerifyCodeInputListener listener) {
        final EditText input = new EditText(context);
        // The password variation masks the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.text_ez_verify_code_hint);
        // A null code leaves the field empty so only the hint shows; otherwise the cursor goes
        // after the last character, ready for editing.
        if (verifyCode != null) {
            input.setText(verifyCode);
            input.setSelection(verifyCode.length());
        }
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.text_ez_verify_code_title, deviceSerial))
                .setView(input)
                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first, so an entry of only spaces counts as empty: the dialog
                        // closes and the listener is not called.
                        String code = input.getText().toString().trim();
                        // With a null listener, confirm only closes the dialog.
                        if (!TextUtils.isEmpty(code) && listener != null) {
                            listener.onInputVerifyCode(code);
                        }
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .create();
    }
}
