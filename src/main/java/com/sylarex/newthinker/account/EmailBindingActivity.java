/*
 * Shows the bound email when the current username is itself an email address, and otherwise offers
 * a binding button. Both the change and bind buttons only show an unsupported message.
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

public class EmailBindingActivity extends BaseActivity {


    private LinearLayout boundViews;
    private Button changeBindingBtn;
    private Button goBindingBtn;
    private TextView boundEmailText;

    @Override
    public void initView() {
        boundViews = (LinearLayout)findViewById(R.id.has_bound_views);
        changeBindingBtn = (Button)findViewById(R.id.change_binding_btn);
        goBindingBtn = (Button)findViewById(R.id.go_binding_btn);
        boundEmailText = (TextView)findViewById(R.id.bound_email_tv);

        String curUsername = GlobalData.soLib.api.getCurUsername();
        // An empty username, or one that LoginAndRegistUtils.isEmail rejects, counts as unbound
        // and shows only the binding button.
        if(curUsername.length() > 0 && LoginAndRegistUtils.isEmail(curUsername)){
            // The address is appended to the label text from the layout, so running initView again
            // would append it a second time.
            boundEmailText.setText(boundEmailText.getText() + curUsername);
            boundViews.setVisibility(View.VISIBLE);
            goBindingBtn.setVisibility(View.GONE);
        }else {
            boundViews.setVisibility(View.GONE);
            goBindingBtn.setVisibility(View.VISIBLE);
        }

        changeBindingBtn.setOnClickListener(this);
        goBindingBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then this switch adds the toast.
        super.onClick(v);
        switch (v.getId()){
            // There is no break, so the change button falls through to the same toast as the bind
            // button.
            case R.id.change_binding_btn:

            case R.id.go_binding_btn:
                //暂未实现，显示不支持
                ToastUtils.show(context, R.string.text_unsupport);
                break;
            default:break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_binding);
        initView();
    }

    /**
     * The body is empty, so broadcasts delivered to this method are ignored.
     */
    @Override
    public void onMyReceive(Intent intent) {

    }

}
