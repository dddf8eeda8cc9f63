/*
 * Collects a new password twice and, once both entries match and are 6 to 20 characters, hands it
 * to GlobalData.soLib.userHandle as either a password reset or a new registration. The constructor
 * decides which. The one taking a PhoneVerifyFragment selects reset, using the session from
 * GlobalData.verifyPasswordVcAckInfo. The one taking an InputPhoneNumber selects registration,
 * built from that fragment's user name, register type and mode. The toolbar's back button returns
 * the shared pager to page 0.
 */
package app.login.password;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.fragment.InputPhoneNumber;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CommonViewPager;
import com.gl.RegisterInfo;
import com.queeclink.home.R;

public class ConfirmPasswordFragment extends BaseFragment {

    private CommonViewPager viewPager;
    private EditText passwordEdit, confirmPasswordEdit;
    /**
     * Only one of this and phoneFragment is set, by whichever constructor is used; onClick tests
     * this one for null to choose reset over registration.
     */
    private PhoneVerifyFragment phoneVerifyFragment;
    private InputPhoneNumber phoneFragment;

    public ConfirmPasswordFragment(CommonViewPager viewPager, InputPhoneNumber phoneFragment) {
        this.phoneFragment = phoneFragment;
        this.viewPager = viewPager;
    }

    public ConfirmPasswordFragment(CommonViewPager viewPager, PhoneVerifyFragment phoneVerifyFragment) {
        this.viewPager = viewPager;
        this.phoneVerifyFragment = phoneVerifyFragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.confirm_pwd_frg, null);
    }

    @Override
    protected void setupView(View view) {
        passwordEdit = (EditText) view.findViewById(R.id.psw);
        CommonToolbar toolbar = (CommonToolbar) view.findViewById(com.wx.wheelview.R.id.title);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.psw_again);
        view.findViewById(R.id.next).setOnClickListener(this);
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                viewPager.setCurrentItem(0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                String psw = passwordEdit.getText().toString().trim();
                // Both entries are trimmed before comparing, so "abc123 " and "abc123" count as
                // equal. A mismatch is reported before length, so the length messages only appear
                // for a confirmed password.
                if (!psw.equals(confirmPasswordEdit.getText().toString().trim())) {
                    ToastUtils.show(activity, R.string.text_input_psw_no_difference);
                } else {
                    // The accepted length is 6 to 20 inclusive after trimming: "abc12" (5
                    // characters) gets the too-short message, while "abc123" (6) passes.
                    if (psw.length() < 6) {
                        ToastUtils.show(activity, R.string.text_input_psw_length_small);
                    } else if (psw.length() > 20) {
                        ToastUtils.show(activity, R.string.text_input_psw_length_big);
                    } else {
                        if (phoneVerifyFragment != null) {
                            // Without the ack info from an earlier code verification there is no
                            // session, so the click does nothing and no message is shown.
                            if (GlobalData.verifyPasswordVcAckInfo != null) {
                                GlobalData.soLib.userHandle.userResetPassword(confirmPasswordEdit.getText().toString().trim(), GlobalData.verifyPasswordVcAckInfo.mSession, GlobalData.companyType);
                            }
                        } else {
                            RegisterInfo registerInfo = new RegisterInfo(phoneFragment.registerType, phoneFragment.getUserName(), confirmPasswordEdit.getText().toString().trim(), phoneFragment.registerMode, GlobalData.languageType, GlobalData.companyType);
                            GlobalData.soLib.userHandle.userRegister(registerInfo);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
