/*
 * Shows a static page whose only control, the back_login button, closes the hosting activity and
 * so ends the email reset flow.
 */
package app.login.password;

import android.view.LayoutInflater;
import android.view.View;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.view.CommonViewPager;
import com.queeclink.home.R;

public class EmailVerifyFragment extends BaseFragment {

    private CommonViewPager viewPager;

    public EmailVerifyFragment(CommonViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_login:
                // Finishing the activity rather than changing pages leaves every page of the flow
                // at once, since they all live in that activity's pager.
                activity.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void setupView(View view) {
        view.findViewById(R.id.back_login).setOnClickListener(this);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.find_email_verify_frg, null);
    }

}
