package com.sylarex.newthinker.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event records of one device; a device without any shows the empty label. */
@RunWith(RobolectricTestRunner.class)
public class SlaveHistoryActivityTest extends HomeScreensTestBase {

    @Test
    public void listsTheRecordsOfTheOpenedDeviceOnly() {
        signUp();
        HomeInfo home = createHome("Villa");
        DeviceInfo used = addDevice(home, DeviceMainType.SYLAREX, SylarexType.WIFI_CURTAIN.ordinal(), 0, "Curtain");
        DeviceInfo idle = addDevice(home, DeviceMainType.SYLAREX, SylarexType.WIFI_CURTAIN.ordinal(), 0, "Blind");
        sdk.singleHandle.curtainCtrl(home.mHomeId, used.mDeviceId, 100);
        sdk.singleHandle.curtainCtrl(home.mHomeId, used.mDeviceId, 0);
        idle();

        GlobalData.editHost = used;
        SlaveHistoryActivity screen = open(SlaveHistoryActivity.class);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.history_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_tv).getVisibility());

        GlobalData.editHost = idle;
        SlaveHistoryActivity empty = open(SlaveHistoryActivity.class);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.history_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_tv).getVisibility());
    }
}
