package com.sylarex.newthinker.remotebtnkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ChannelInfo;
import com.gl.CustomType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 58: a favourite channel of a TV remote is sent through the hub from the channel list. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListMainAtyTest extends TremoteBase {

    @Test
    public void tappingAFavouriteChannelSendsItsDigits() {
        DeviceInfo hub = bindWifi(SylarexType.THINKER);
        GlobalData.editHost = addSub(hub, DeviceMainType.CUSTOM, CustomType.TV.ordinal(), 0, "TV");
        ArrayList<ChannelInfo> channels = new ArrayList<>(List.of(new ChannelInfo("Sport", "12", false),
                new ChannelInfo("News", "105", true)));
        sdk.rcHandle.setChannelList(homeId, GlobalData.editHost.mDeviceId, channels);
        listen("thinkerChannelCtrlOk", "thinkerChannelCtrlFail");
        ChannelListMainAty activity = Robolectric.buildActivity(ChannelListMainAty.class).setup().get();

        // A channel's row reads across: its name, then the favourite star the code sets (not
        // covered) with its word under it, in the group the code taps and hides.
        android.view.View row = ((RecyclerView) activity.findViewById(R.id.channel_list)).getLayoutManager().findViewByPosition(0);
        android.widget.ImageView star = row.findViewById(R.id.collect_icon);
        assertEquals(row.findViewById(R.id.ll_collect), star.getParent());
        assertTrue(star.getDrawable() == null && star.getBackground() != null);
        TVAndSTBRemoteKeyTest.assertWordUnder(star, activity.getString(R.string.label_collect));
        int[] starAt = new int[2], nameAt = new int[2];
        star.getLocationOnScreen(starAt);
        row.findViewById(R.id.text_channel_name).getLocationOnScreen(nameAt);
        assertTrue(starAt[1] < nameAt[1] + row.findViewById(R.id.text_channel_name).getHeight());

        // The "All channels" heading stands above the full list it heads.
        int[] headAt = new int[2], listAt = new int[2];
        activity.findViewById(R.id.channel_layout).getLocationOnScreen(headAt);
        activity.findViewById(R.id.channel_list).getLocationOnScreen(listAt);
        assertTrue(headAt[1] + activity.findViewById(R.id.channel_layout).getHeight() <= listAt[1]);

        // The owner's edit switch reads its word before the first tap.
        android.widget.TextView edit = activity.findViewById(R.id.btn_set);
        assertTrue(edit.isShown());
        assertEquals(activity.getString(R.string.text_setting), edit.getText().toString());

        RecyclerView favourites = activity.findViewById(R.id.common_list);
        assertEquals(1, favourites.getAdapter().getItemCount());
        tap(favourites, 0);
        assertEquals(List.of("thinkerChannelCtrlOk"), actions);
        assertEquals(activity.getString(R.string.text_control_suecceed), ShadowToast.getTextOfLatestToast());
    }
}
