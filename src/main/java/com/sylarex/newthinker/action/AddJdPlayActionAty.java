/*
 * Edits the text of a JDPLAY action for the camera identified by GlobalData.addActionDev.mCamUID.
 * A text watcher caps the input at 48 UTF-8 bytes and shows how many remain. The toolbar's right
 * button wraps the text in an ActionInfo, adds or replaces it in the shared action list chosen by
 * the intent, and finishes with result 12. In edit mode the stored text is read from mVoice and
 * placed in the field first.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.AddDevUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.MacroActionType;
import com.wx.wheelview.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class AddJdPlayActionAty extends BaseActivity {
    private CommonToolbar toolbar;
    private EditText editText;
    private byte fromType;
    private int editPosition;
    private boolean isEdit;
    private TextView countText;
    /**
     * The limit counts UTF-8 bytes, not characters. A common Chinese character takes 3 bytes, so
     * 16 of them already fill it.
     */
    private int maxBytes = 48;

    @Override
    public void initView() {
        this.toolbar = (CommonToolbar) findViewById(R.id.title);
        this.editText = (EditText) findViewById(com.queeclink.home.R.id.edit);
        this.countText = (TextView) findViewById(com.queeclink.home.R.id.text_count);
        this.countText.setText(String.valueOf(this.maxBytes));
        this.toolbar.setMainTitle(AddDevUtils.getDeviceName(this.context, GlobalData.addActionDev));
        this.editText.addTextChangedListener(new TextWatcher() {
            private CharSequence changedText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.changedText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with 47 bytes used, typing a 3-byte character gives 48 − 50 = −2, which
                // triggers the trimming below.
                int number = maxBytes - s.toString().getBytes(StandardCharsets.UTF_8).length;
                countText.setText(String.valueOf(number));
                this.selectionStart = editText.getSelectionStart();
                this.selectionEnd = editText.getSelectionEnd();
                // The cursor must be past the start so there is a character before it to delete.
                if (number < 0 && this.selectionStart > 0) {
                    ToastUtils.show(context, com.queeclink.home.R.string.text_outof_limit);
                    // Removes the character just before the cursor along with any selected range,
                    // then writes the text back and moves the cursor to the end. The setText call
                    // runs this watcher again on the shortened text.
                    s.delete(this.selectionStart - 1, this.selectionEnd);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
        });
        this.toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                String value = editText.getText().toString();
                // Unlike device actions, the value is the fixed string "00". The camera UID and
                // the typed text say what to do, and empty text is saved as it is.
                ActionInfo action = new ActionInfo("",
                        0, "00", 0, MacroActionType.JDPLAY,
                        GlobalData.addActionDev.mCamUID, value,
                        "", "", new ArrayList<>(), 0);
                // fromType 0 writes to GlobalData.editActions and any other value to
                // macroFullInfo.mActions. isEdit replaces the entry at editPosition rather than
                // appending.
                if (fromType == 0) {
                    if (isEdit) {
                        GlobalData.editActions.set(editPosition, action);
                    } else {
                        GlobalData.editActions.add(action);
                    }
                } else {
                    if (isEdit) {
                        GlobalData.macroFullInfo.mActions.set(editPosition, action);
                    } else {
                        GlobalData.macroFullInfo.mActions.add(action);
                    }
                }
                setResult(12);
                finish();
            }
        });
        // Both branches do the same work on different lists. An empty stored text leaves the
        // counter at the 48 set above.
        String value = "";
        if (this.isEdit) {
            if (this.fromType == 0) {
                value = GlobalData.editActions.get(this.editPosition).mVoice;
                this.editText.setText(value);
                if (!TextUtils.isEmpty(value)) {
                    this.editText.setSelection(value.length());
                    this.countText.setText(String.valueOf(this.maxBytes - value.getBytes(StandardCharsets.UTF_8).length));
                }
            } else {
                value = GlobalData.macroFullInfo.mActions.get(this.editPosition).mVoice;
                this.editText.setText(value);
                if (!TextUtils.isEmpty(value)) {
                    this.editText.setSelection(value.length());
                    this.countText.setText(String.valueOf(this.maxBytes - value.getBytes(StandardCharsets.UTF_8).length));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.add_jdplay_voice_action_layout);
        Intent intent = getIntent();
        // Missing extras default to fromType 1 and, in edit mode, to position 0.
        this.fromType = intent.getByteExtra("fromType", (byte) 1);
        this.isEdit = intent.getBooleanExtra("isEdit", false);
        if (this.isEdit) {
            this.editPosition = intent.getIntExtra("edPosition", 0);
        }
        initView();
    }
}
