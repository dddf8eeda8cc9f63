/*
 * The code step of phone registration, page 1 of MoreRegisterAty's pager. The get-code button asks
 * GlobalData.soLib.userHandle for a registration code for the number typed on the InputPhoneNumber
 * page; MoreRegisterAty hears the reply and calls onVerifyCodeSent, which shows the masked number
 * and locks the button for 60 seconds. Next sends the typed code for checking, and MoreRegisterAty
 * moves on to the password page when it is accepted.
 */
package password;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.fragment.InputPhoneNumber;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CommonViewPager;
import com.gl.VerifyCodeActionType;
import com.queeclink.home.R;

@SuppressLint({"ValidFragment"})
public class VerifyCodeFragment extends BaseFragment {

    private CommonViewPager viewPager;
    private InputPhoneNumber phoneFragment;
    private EditText codeEdit;
    private TextView getCodeButton;
    private TextView verifyTipView;
    /**
     * The number the last code was asked for; the tip shows it, not the field's later text.
     */
    private String phoneNumber;
    /**
     * Set when this page asks for a code and cleared when the countdown starts, so only a reply
     * to this page's own request (not an email sign-up's) starts it.
     */
    private boolean waitingForCode = false;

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
        }
    };

    public VerifyCodeFragment(CommonViewPager viewPager, InputPhoneNumber phoneFragment) {
        this.viewPager = viewPager;
        this.phoneFragment = phoneFragment;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.register_verify_code_frg, null);
    }

    @Override
    protected void setupView(View view) {
        CommonToolbar toolbar = (CommonToolbar) view.findViewById(R.id.viewbar);
        getCodeButton = (TextView) view.findViewById(R.id.getcode);
        codeEdit = (EditText) view.findViewById(R.id.code);
        verifyTipView = (TextView) view.findViewById(R.id.verify_send_tip);
        getCodeButton.setOnClickListener(this);
        view.findViewById(R.id.next).setOnClickListener(this);
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                viewPager.setCurrentItem(0);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                phoneNumber = phoneFragment.getUserName();
                GlobalData.soLib.userHandle.userGetVerifyCode(phoneNumber, VerifyCodeActionType.REGISTER,
                        GlobalData.languageType, GlobalData.companyType);
                waitingForCode = true;
                break;
            case R.id.next:
                String code = codeEdit.getText().toString().trim();
                if (code.length() == 0) {
                    return;
                }
                GlobalData.soLib.userHandle.userVerifyVc(phoneFragment.getUserName(), Integer.valueOf(code),
                        VerifyCodeActionType.REGISTER, GlobalData.companyType);
                break;
            default:
                break;
        }
    }

    /**
     * Called by MoreRegisterAty when the code request is answered OK: the middle digits of the
     * 11-digit number are hidden in the tip, e.g. 13812345678 shows as 138*******78.
     */
    public void onVerifyCodeSent() {
        if (!waitingForCode) {
            return;
        }
        waitingForCode = false;
        String masked = phoneNumber.substring(0, 3) + "*******" + phoneNumber.substring(9);
        verifyTipView.setText(getString(R.string.text_please_input) + masked + getString(R.string.text_receiver_code));
        verifyTipView.setVisibility(View.VISIBLE);
        countDownTimer.start();
    }
}
