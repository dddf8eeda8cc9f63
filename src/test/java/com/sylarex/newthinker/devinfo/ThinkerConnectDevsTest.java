package com.sylarex.newthinker.devinfo;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.config.HubTestBase;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 34: the hub lists the home's Wi-Fi devices it links to, with the address each answers on. */
@RunWith(RobolectricTestRunner.class)
public class ThinkerConnectDevsTest extends HubTestBase {

    @Test
    public void linkedSocketShowsItsAddressAndTheHubItsCentreLabel() {
        DeviceInfo hub = bindHub();
        DeviceInfo socket = bind(SylarexType.PLUG);
        GlobalData.controlCenter = hub;
        ThinkerConnectDevs screen = open(ThinkerConnectDevs.class);
        RecyclerView list = screen.findViewById(R.id.updata_list);
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        int socketRow = all.indexOf(all.stream().filter(d -> d.mMd5.equals(socket.mMd5)).findFirst().get());
        int hubRow = 1 - socketRow;
        idle();
        assertEquals(sdk.deviceHandle.getGLDeviceStateInfo(homeId, socket.mDeviceId).mIp, rowText(list, socketRow, R.id.text_ip_state));
        assertEquals(screen.getString(R.string.text_center_devinfo), rowText(list, hubRow, R.id.text_ip_state));
        screen.finish();
        assertEquals(null, GlobalData.linkInfos);
    }
}
