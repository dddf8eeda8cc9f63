/*
 * Shows whether the account is bound to a phone number, treating the current username as that
 * number when it is non-empty and passes LoginAndRegistUtils.isPhoneNum. A bound number is shown
 * with the change button; otherwise only the bind button is visible. Both buttons only show an
 * unsupported-feature toast.
 */
package com.sylarex.newthinker.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.LoginAndRegistUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

public class PhoneBindingActivity extends BaseActivity {

    private LinearLayout hasBoundViews;
    private Button changeBindingBtn;
    private Button goBindingBtn;
    private TextView boundPhoneNumTv;

    @Override
    public void initView() {
        hasBoundViews = findViewById(R.id.has_bound_views);
        changeBindingBtn = findViewById(R.id.change_binding_btn);
        goBindingBtn = findViewById(R.id.go_binding_btn);
        boundPhoneNumTv = findViewById(R.id.bound_phone_num_tv);
        String phoneNum = GlobalData.soLib.api.getCurUsername();
        // The length check comes first, so an empty username never reaches isPhoneNum and shows
        // the bind button.
        if (phoneNum.length() > 0 && LoginAndRegistUtils.isPhoneNum(phoneNum)) {
            // The number is appended to the label's existing layout text, so the label must
            // already hold its prefix.
            boundPhoneNumTv.setText(boundPhoneNumTv.getText() + phoneNum);
            hasBoundViews.setVisibility(View.VISIBLE);
            goBindingBtn.setVisibility(View.GONE);
        } else {
            hasBoundViews.setVisibility(View.GONE);
            goBindingBtn.setVisibility(View.VISIBLE);
        }
        changeBindingBtn.setOnClickListener(this);
        goBindingBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.change_binding_btn:
            case R.id.go_binding_btn:
                // Changing and first binding share this branch, both showing the same unsupported
                // message.
                ToastUtils.show(context, R.string.text_unsupport);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_binding);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {

    }
}
