/*
 * Runs the forgotten-password flow as five fragments on one pager, each fragment holding the pager
 * so it can move the flow on by itself. initView builds the pages and picks the starting page: the
 * phone route at index 0 or the email input at index 2. onMyReceive turns the three backend
 * response broadcasts registered in onCreate into page moves, toasts or closing the screen.
 * Results are read from GlobalData fields, not from the intent.
 */
package com.sylarex.newthinker.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.login.password.ConfirmPasswordFragment;
import app.login.password.EmailVerifyFragment;
import app.login.password.InputEmailFragment;
import app.login.password.PhoneVerifyFragment;
import app.login.password.ResetTypeFragment;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonViewPager;
import com.gl.RegisterType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class ForgetPWDAty extends BaseActivity {

    private InputMethodManager inputMethodManager = null;
    private CommonViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    /**
     * Kept as a field because onMyReceive calls handleVerifyState on it when a code-request
     * response arrives.
     */
    private PhoneVerifyFragment resetStepFragment;
    /**
     * The order of adds below is the pager index (0 reset type, 1 phone verify, 2 email input, 3
     * confirm password, 4 email verify), and every setCurrentItem call in this class relies on it.
     */
    private List fragments = new ArrayList();

    @Override
    public void initView() {
        viewPager = (CommonViewPager) findViewById(R.id.viewpager);

        ResetTypeFragment resetTypeFragment = new ResetTypeFragment(viewPager);
        // Each step receives the step before it, so the phone step can reach the chosen type and
        // the confirm step can reach the phone step.
        resetStepFragment = new PhoneVerifyFragment(viewPager, resetTypeFragment);
        ConfirmPasswordFragment confirmPasswordFragment = new ConfirmPasswordFragment(viewPager, resetStepFragment);
        InputEmailFragment inputEmailFragment = new InputEmailFragment(viewPager);
        EmailVerifyFragment emailVerifyFragment = new EmailVerifyFragment(viewPager);

        fragments.add(resetTypeFragment);
        fragments.add(resetStepFragment);
        fragments.add(inputEmailFragment);
        fragments.add(confirmPasswordFragment);
        fragments.add(emailVerifyFragment);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);

        viewPager.setScanScroll(false);
        // A limit equal to the page count (5) keeps every page's fragment alive, so what was
        // entered on an earlier step stays when the flow moves on.
        viewPager.setOffscreenPageLimit(fragments.size());
        if (OemUtils.isPhoneSupported()) {
            // 是默认选择通过手机找回密码
            viewPager.setCurrentItem(0);
        } else {
            // 如果不是默认选择通过邮箱找回
            resetTypeFragment.registerType = RegisterType.EMAIL;
            // The type page is skipped on this route, so its registerType is set to EMAIL here
            // before the email input page at index 2 is shown.
            viewPager.setCurrentItem(2);
        }

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Both checks are needed: nothing may have focus, and a focused view may have
                    // no window token; either null would throw in hideSoftInputFromWindow.
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning true marks every touch that reaches the pager as handled, so the
                // pager's own touch handling never runs for it.
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);
        // The three action names must match the cases in onMyReceive; a response not added here
        // never reaches it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onUserGetVcResponse");
        filter.addAction("onUserVerifyPasswdvcResponse");
        filter.addAction("onUserResetPaaswdResponse");
        setBroadcastRegister(filter);
        // Runs after the receiver is registered, so the pages exist before the first response is
        // handled.
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onUserGetVcResponse":
                resetStepFragment.handleVerifyState();
                break;

            case "onUserVerifyPasswdvcResponse": {
                // The status comes from the last verify acknowledgement kept in GlobalData, not
                // from the intent.
                switch (GlobalData.verifyPasswordVcAckInfo.getStatus()) {
                    case USERCMD_STATE_OK:
                        // A code that checks out moves to the confirm-password page at index 3.
                        viewPager.setCurrentItem(3);
                        break;
                    case USERCMD_STATE_ERR:
                        ToastUtils.show(context, R.string.text_code_err);
                        break;
                    case USERCMD_STATE_SESSION_ERR:
                        ToastUtils.show(context, R.string.text_code_lose);
                        break;
                    default:
                        break;
                }
                break;
            }
            case "onUserResetPaaswdResponse":
                switch (GlobalData.operateCommonState) {
                    case USERCMD_STATE_OK:
                        // After a successful reset the current session is logged out, and then the
                        // screen closes.
                        GlobalData.soLib.userHandle.userLogOut(false);
                        ToastUtils.show(context, R.string.text_change_psw_success);
                        finish();
                        break;
                    case USERCMD_STATE_ERR:
                        ToastUtils.show(context, R.string.text_change_psw_fail);
                        break;
                    case USERCMD_STATE_SESSION_ERR:
                        ToastUtils.show(context, R.string.text_control_out_time);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

}
