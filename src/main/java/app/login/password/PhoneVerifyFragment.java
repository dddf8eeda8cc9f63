/*
 * Runs the phone step of password recovery: it checks for an 11-digit number, asks
 * GlobalData.soLib.userHandle for a verification code, then sends the typed code for checking.
 * Results arrive separately through handleVerifyState, which acts on GlobalData.verifyCodeState
 * and on the choice stored in ResetTypeFragment.registerType. A 6-second handler task reports a
 * network timeout unless handleVerifyState cancels it first. After a successful send, a 60-second
 * CountDownTimer locks the get-code button, and the waitingForCode flag ensures the countdown
 * starts only for a request made from this page.
 */
package app.login.password;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.LoginAndRegistUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.RegisterType;
import com.gl.VerifyCodeActionType;
import com.queeclink.home.R;

public class PhoneVerifyFragment extends BaseFragment {

    private EditText codeEdit, phoneEdit;
    private TextView getCodeButton;
    /**
     * Captured on each get-code click and later masked in handleVerifyState, so it holds the
     * number the code was requested for even if the field is edited afterwards.
     */
    private String phoneNumber;
    private CommonViewPager viewPager;
    private ResetTypeFragment resetTypeFragment;
    private InputMethodManager inputMethodManager;
    /**
     * Set when a code is requested and cleared when the countdown starts or ends, so a further OK
     * result does not restart a running countdown.
     */
    private boolean waitingForCode = false;
    private TextView verifyTipView;
    private CommonToolbar toolbar;
    private Handler handler = new Handler();
    /**
     * Posted 6000 ms after a code request; if handleVerifyState runs first it removes this task
     * and no timeout message appears.
     */
    Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.text_net_out_time), Boolean.FALSE);
        }

    };

    /**
     * Runs for 60000 ms with 1000 ms ticks, so the button shows a count falling from about 60
     * before the retry text. It stays disabled until onFinish re-enables it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText("(" + millisUntilFinished / 1000 + ")" + getResources().getString(R.string.text_again_get_code));
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(R.string.text_register_get_code);
            waitingForCode = false;
        }
    };

    public PhoneVerifyFragment(CommonViewPager viewPager, ResetTypeFragment resetTypeFragment) {
        this.viewPager = viewPager;
        this.resetTypeFragment = resetTypeFragment;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick from updating the button after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacks(timeoutTask);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page is shown, the phone field takes focus and the keyboard opens.
        if (isVisibleToUser) {
            phoneEdit.requestFocus();
            inputMethodManager.showSoftInput(phoneEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void initData() {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.find_passwd_frg, null);
    }

    @Override
    protected void setupView(View view) {
        getCodeButton = (TextView) view.findViewById(R.id.getcode);
        codeEdit = (EditText) view.findViewById(R.id.code);
        verifyTipView = (TextView) view.findViewById(R.id.verify_send_tip);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        phoneEdit = (EditText) view.findViewById(R.id.telephone_number);
        toolbar = (CommonToolbar) view.findViewById(R.id.viewbar);
        // 输入框不接收空格
        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(" ")) {
                    String[] parts = s.toString().split(" ");
                    StringBuilder result = new StringBuilder();
                    for (String part : parts) {
                        result.append(part);
                    }
                    phoneEdit.setText(result.toString());
                    phoneEdit.setSelection(start);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(R.id.next).setOnClickListener(this);
        view.findViewById(R.id.next).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                viewPager.setCurrentItem(0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                String number = phoneEdit.getText().toString().trim();
                // Both the length test and isPhoneNumber must pass; a 10- or 12-digit entry fails
                // on length before the pattern is checked.
                if (number.length() != 11 || !LoginAndRegistUtils.isPhoneNumber(number)) {
                    ToastUtils.show(activity, R.string.text_input_phone_error);
                } else {
                    phoneNumber = number;
                    GlobalData.soLib.userHandle.userGetVerifyCode(phoneEdit.getText().toString().trim(), VerifyCodeActionType.GET_PASSWD,
                            GlobalData.languageType, GlobalData.companyType);
                    handler.postDelayed(timeoutTask, 6000);
                    waitingForCode = true;
                }
                break;
            case R.id.next:
                // An empty code field ignores the click with no message. Otherwise the text is
                // parsed as an int and sent with the phone number for checking.
                if (codeEdit.getText().toString().length() == 0) {
                    return;
                } else {
                    int code = Integer.valueOf(codeEdit.getText().toString().trim());
                    GlobalData.soLib.userHandle.userVerifyVc(phoneEdit.getText().toString().trim(), code, VerifyCodeActionType.GET_PASSWD, GlobalData.companyType);
                }
                break;
            default:
                break;
        }
    }

    public void handleVerifyState() {
        // Any result, good or bad, cancels the pending timeout first.
        handler.removeCallbacks(timeoutTask);
        switch (GlobalData.verifyCodeState) {
            case OK:
                // With the EMAIL choice, OK means the reset mail was sent, so the message is shown
                // and the activity closes.
                if (resetTypeFragment.registerType == RegisterType.EMAIL) {
                    ToastUtils.show(activity, R.string.text_already_send_email_again_pwd);
                    activity.finish();
                }

                if (resetTypeFragment.registerType == RegisterType.PHONE) {
                    // 隐藏手机号中间几位
                    String maskedNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
                    verifyTipView.setText(getString(R.string.text_please_input) + maskedNumber + getString(R.string.text_receiver_code));
                    verifyTipView.setVisibility(View.VISIBLE);
                    if (waitingForCode) {
                        countDownTimer.start();
                        waitingForCode = false;
                    }
                    ToastUtils.show(activity, R.string.text_please_look_msg_get_code);
                }
                break;
            case PHONE_NOT_RIGESTER:
                ToastUtils.show(activity, R.string.text_this_user_no_register);
                break;
            case SERVER_ERR:
                ToastUtils.show(activity, R.string.text_send_err);
                break;
            // Any other state leaves the screen unchanged apart from the cancelled timeout.
            default:
                break;
        }

    }
}
