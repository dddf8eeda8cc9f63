/*
 * First page of the ThinkerConfig pager: shows the hub being added and asks the user to power it
 * on and wait until it has started. The next button moves the shared CommonViewPager to page 1,
 * where the wired or Wi-Fi connection is chosen; the back arrow leaves the setup.
 */
package v3;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.view.CommonViewPager;
import com.queeclink.home.R;

@SuppressLint("ValidFragment")
public class WifiConnectFrg extends BaseFragment {

    private CommonViewPager viewPager;
    private AddDevType devType;

    public WifiConnectFrg() {
    }

    public WifiConnectFrg(CommonViewPager viewPager, AddDevType devType) {
        this.viewPager = viewPager;
        this.devType = devType;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.v3_wifi_connect_frg, null);
    }

    @Override
    protected void setupView(View rootView) {
        ImageView typeImg = (ImageView) rootView.findViewById(R.id.type_img);
        switch (devType) {
            case Thinker:
                typeImg.setImageResource(R.drawable.scene_thinker);
                break;
            case ThinkerPro:
                typeImg.setImageResource(R.drawable.add_thinker_pro_icon);
                break;
            case Thinker485:
                typeImg.setImageResource(R.drawable.scene_thinker_485);
                break;
            default:
                break;
        }
        rootView.findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            viewPager.setCurrentItem(1);
        }
    }
}
