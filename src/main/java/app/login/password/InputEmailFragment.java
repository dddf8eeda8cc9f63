/*
 * Asks for an email address, strips spaces as they are typed, and on Next requests a verification
 * code by email through GlobalData.soLib.userHandle. It shows a reset-by-email message when that
 * call returns 0. The fragment sits in a shared CommonViewPager, and OemUtils.isSpecialCompany()
 * decides both when the keyboard is raised and where the back button goes. When it is false, focus
 * and keyboard are set up in setupView and back closes the activity. When it is true, they are set
 * up each time the page becomes visible and back returns to page 0.
 */
package app.login.password;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.LoginAndRegistUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CommonViewPager;
import com.gl.VerifyCodeActionType;
import com.queeclink.home.R;

public class InputEmailFragment extends BaseFragment {

    private EditText userEdit;
    private InputMethodManager inputMethodManager;
    private CommonViewPager viewPager;

    public InputEmailFragment(CommonViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible acts; becoming hidden leaves focus and keyboard as they are.
        if (isVisibleToUser) {
            if (OemUtils.isSpecialCompany()) {
                userEdit.requestFocus();
                inputMethodManager.showSoftInput(userEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void setupView(View view) {
        userEdit = (EditText) view.findViewById(R.id.user);
        CommonToolbar toolbar = (CommonToolbar) view.findViewById(R.id.viewbar);
        // 输入框不接收空格
        userEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any space removes all of them: "a b c" splits into a, b and c and is set back as
                // "abc". Setting the text fires this watcher again, but the new text has no space,
                // so it stops there.
                if (s.toString().contains(" ")) {
                    String[] parts = s.toString().split(" ");
                    String result = "";
                    for (int i = 0; i < parts.length; i++) {
                        result += parts[i];
                    }
                    userEdit.setText(result);
                    userEdit.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(R.id.next).setOnClickListener(this);
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                // The keyboard is hidden before either exit so it does not stay open over the next
                // screen.
                inputMethodManager.hideSoftInputFromWindow(userEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (!OemUtils.isSpecialCompany()) {
                    activity.finish();
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        });

        if (!OemUtils.isSpecialCompany()) {
            userEdit.requestFocus();
            inputMethodManager.showSoftInput(userEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return inflater.inflate(R.layout.input_email_address, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                String email = userEdit.getText().toString().trim();
                // Empty input is caught first, then LoginAndRegistUtils.isEmail checks the format;
                // both failures give the same message.
                if (email.length() <= 0 || !LoginAndRegistUtils.isEmail(email)) {
                    ToastUtils.show(activity, R.string.text_input_email_error);
                } else {
                    byte result = GlobalData.soLib.userHandle.userGetVerifyCode(email, VerifyCodeActionType.BY_EMAIL,
                            GlobalData.languageType, GlobalData.companyType);
                    Log.e("FindEmailPWDFrg", " result:" + result);
                    // Only a result of 0 is treated as success and confirmed to the user; any
                    // other value is just logged, with no message shown.
                    if (result == 0) {
                        ToastUtils.show(activity, R.string.text_email_reset_pwd);
                    }
                }
                break;
            default:
                break;
        }
    }

}
