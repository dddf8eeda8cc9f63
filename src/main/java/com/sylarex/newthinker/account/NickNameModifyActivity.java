/*
 * Edits a nickname passed in through the NICK_NAME extra, enabling the toolbar's right action only
 * while the field holds text; that action finishes the activity.
 */
package com.sylarex.newthinker.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.view.ClearEditText;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class NickNameModifyActivity extends BaseActivity {

    private ClearEditText nickNameEdit;
    private CommonToolbar toolbar;

    @Override
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        nickNameEdit = findViewById(R.id.nick_name_edt);

        // setText runs before the watcher is added, so the toolbar state is not changed for the
        // prefilled text until the user edits it.
        nickNameEdit.setText(getIntent().getStringExtra("NICK_NAME"));
        // Puts the cursor after the prefilled name so typing appends to it.
        nickNameEdit.setSelection(nickNameEdit.getText().length());

        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text greys out and disables the right action, and any character enables it
                // again.
                if (editable.length() <= 0) {
                    toolbar.setRightTextColor(R.color.tab_text_color_normal);
                    toolbar.setRightTextClickable(false);
                } else {
                    toolbar.setRightTextColor(R.color.tab_text_color_sel);
                    toolbar.setRightTextClickable(true);
                }
            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the field and toolbar.
        setContentView(R.layout.activity_nick_name_modify);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {

    }
}
