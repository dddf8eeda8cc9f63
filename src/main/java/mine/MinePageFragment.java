/*
 * The "mine" tab of the hotel main screen: the signed-in account and the current home, an entry
 * to the about page and a log-out entry. The host calls showName when the home list or the
 * current home changes.
 */
package mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.account.AboutUsActivity;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.GatherUtil;
import com.queeclink.home.R;

@SuppressLint("ValidFragment")
public class MinePageFragment extends BaseFragment {

    private final BaseActivity host;
    private TextView userNameText;
    private TextView homeNameText;

    public MinePageFragment(BaseActivity host) {
        this.host = host;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_hotel_mine, null);
    }

    @Override
    protected void setupView(View view) {
        userNameText = view.findViewById(R.id.user_name);
        homeNameText = view.findViewById(R.id.home_name);
        view.findViewById(R.id.about_us_item).setOnClickListener(this);
        view.findViewById(R.id.logout_btn).setOnClickListener(this);
        showName();
    }

    @Override
    public void initData() {

    }

    /** Shows the account name and the current home's name; before the view exists it does nothing. */
    public void showName() {
        if (userNameText == null) {
            return;
        }
        userNameText.setText(GlobalData.soLib.api.getCurUsername());
        homeNameText.setText(GlobalData.currentHome != null ? GlobalData.currentHome.getName() : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us_item:
                startActivity(new Intent(host, AboutUsActivity.class));
                break;
            case R.id.logout_btn:
                GatherUtil.handleWidgetsAndLogout(host, false, true);
                break;
            default:
                break;
        }
    }
}
