/*
 * Offers the choice between phone and email account types. A tap records the choice in the public
 * registerType field and moves the shared pager to the matching page. PhoneVerifyFragment reads
 * registerType later, so the field must be set here before a verification result is handled.
 */
package app.login.password;

import android.view.LayoutInflater;
import android.view.View;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.view.CommonViewPager;
import com.gl.RegisterType;
import com.queeclink.home.R;

public class ResetTypeFragment extends BaseFragment {

    /**
     * Null until the user taps one of the two options.
     */
    public RegisterType registerType;
    private CommonViewPager viewPager;

    public ResetTypeFragment(CommonViewPager viewPager) {
        this.viewPager = viewPager;

    }

    @Override
    public void initData() {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.find_psw_choosefrg, null);
    }

    @Override
    protected void setupView(View view) {
        view.findViewById(R.id.text_phone_user).setOnClickListener(this);
        view.findViewById(R.id.text_email_user).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_email_user:
                registerType = RegisterType.EMAIL;
                // Email goes to page 2 and phone to page 1; the pager's page order must match
                // these indexes.
                viewPager.setCurrentItem(2);
                break;
            case R.id.text_phone_user:
                registerType = RegisterType.PHONE;
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

}
