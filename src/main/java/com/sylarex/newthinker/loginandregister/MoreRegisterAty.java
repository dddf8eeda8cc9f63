/*
 * Runs the three-page registration flow and reacts to the register, get-code and verify-code
 * broadcasts it subscribes to in onCreate. initView builds the pages in a fixed order: number
 * entry at 0, code entry at 1 and password at 2. It hands the same phoneFragment to the later
 * pages, so that fragment's registerType and typed user name are the state the whole flow shares.
 * onMyReceive takes nothing from the intent but its action and reads each outcome from GlobalData.
 * A successful registration ends the activity with result code 2 and the user name.
 */
package com.sylarex.newthinker.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import app.login.password.ConfirmPasswordFragment;
import password.VerifyCodeFragment;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.fragment.InputPhoneNumber;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonViewPager;
import com.gl.RegisterType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

//仅手机和邮箱注册
public class MoreRegisterAty extends BaseActivity {

  private List fragments = new ArrayList<>();
  private InputMethodManager inputMethodManager = null;

  private CommonViewPager viewPager;

  private InputPhoneNumber phoneFragment;
  private VerifyCodeFragment verifyCodeFragment;

  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);
    setContentView(R.layout.common_one_viewpager);
    IntentFilter filter = new IntentFilter();
    filter.addAction("onUserRegisterResponse");
    filter.addAction("onUserGetVcResponse");
    filter.addAction("onUserVerifyPasswdvcResponse");
    setBroadcastRegister(filter);
    initView();
  }

  @Override
  public void initView() {
    viewPager = findViewById(R.id.viewpager);
    //创建各个页面.传进ViewPager.初始化到fragments
    phoneFragment = new InputPhoneNumber(viewPager);
    verifyCodeFragment = new VerifyCodeFragment(viewPager, phoneFragment);
    // The order of adding sets the page indices, and both onMyReceive and InputPhoneNumber switch
    // pages by these numbers.
    fragments.add(phoneFragment);
    fragments.add(verifyCodeFragment);
    fragments.add(new ConfirmPasswordFragment(viewPager, phoneFragment));
    FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
    //关联FragmentAdapter到ViewPager
    viewPager.setAdapter(adapter);
    viewPager.setScanScroll(false);
    // A limit equal to the page count keeps all three fragments alive, so phoneFragment's views
    // and fields stay valid while later pages are shown.
    viewPager.setOffscreenPageLimit(fragments.size());
    //当前页是首页
    viewPager.setCurrentItem(0);
    viewPager.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The manager is looked up on every touch, and only a press-down while a view with a
        // window token has focus hides the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
          }
        }
        // Returning true marks every touch on the pager as consumed by this listener.
        return true;
      }
    });
  }

  @Override
  public void onMyReceive(Intent intent) {
    switch (intent.getAction()) {
      case "onUserRegisterResponse":
        // registerState is never set in this class, and the broadcast only signals that it can be
        // read.
        switch (GlobalData.registerState) {
          case DUPBLE_ERR:
            ToastUtils.show(context, R.string.text_user_already_register);
            break;
          case VCODE_ERR:
            ToastUtils.show(context, R.string.text_code_err);
            break;
          case CONTENT_ERR:
            ToastUtils.show(context, R.string.text_info_err);
            break;
          case OK:
            // An email sign-up returns only through the callback passed with the text_confirm
            // label of a dialog built on the email-verify hint, while a phone sign-up returns at
            // once.
            if (phoneFragment.registerType == RegisterType.EMAIL) {
              AlertDialog.Builder builder = new AlertDialog.Builder(context);
              builder.setTitle(R.string.text_tip);
              builder.setMessage(R.string.text_hint_email_verify);
              builder.setPositiveButton(R.string.text_confirm,
                  (dialog, which) -> returnUserNameResult());
              AlertDialog dialog = builder.create();
              dialog.show();
            } else {
              returnUserNameResult();
            }
            break;
          default:
            break;
        }
        break;
      case "onUserGetVcResponse":
        switch (GlobalData.verifyCodeState) {
          // If registerType is still null, neither toast is shown.
          case PHONE_ALREADY_RIGESTER:
            if (phoneFragment.registerType == RegisterType.PHONE) {
              ToastUtils.show(context, R.string.text_phone_already_exist);
            }
            if (phoneFragment.registerType == RegisterType.EMAIL) {
              ToastUtils.show(context, R.string.text_email_already_exist);
            }
            break;
          case OK:
            // The code page is told first, and email sign-ups see two toasts, the email one and
            // then the common one.
            verifyCodeFragment.onVerifyCodeSent();
            if (phoneFragment.registerType == RegisterType.EMAIL) {
              ToastUtils.show(context, R.string.text_email_set_psw);
            }
            ToastUtils.show(context, R.string.text_please_look_msg_get_code);
            break;
          case SERVER_ERR:
            ToastUtils.show(context, R.string.text_send_err);
            break;
        }
        break;
      case "onUserVerifyPasswdvcResponse":
        switch (GlobalData.verifyPasswordVcAckInfo.getStatus()) {
          case USERCMD_STATE_OK:
            // A verified code moves the flow to the password page at index 2.
            viewPager.setCurrentItem(2);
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
      default:
        break;
    }
  }

  /**
   * The caller receives result code 2 with the trimmed entry under "userName", and finish then
   * closes the flow.
   */
  private void returnUserNameResult() {
    Intent intent = new Intent();
    intent.putExtra("userName", phoneFragment.getUserName());
    setResult(2, intent);
    finish();
  }

}
