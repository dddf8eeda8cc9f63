package com.sylarex.newthinker.devinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

/** The hub lists the home's Wi-Fi devices it links to, with the address each answers on. */
@RunWith(RobolectricTestRunner.class)
public class ThinkerConnectDevsTest extends HubTestBase {

/** The middle of a view in its window, up and down: views on one line share it. */
    private static int middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight() / 2;
    }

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
        // A device is one line, its icon beside its name and address, above the line that parts it from the next.
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(middle(row.findViewById(R.id.dev_icon)), middle(row.findViewById(R.id.text_name)), 2);
        assertEquals(middle(row.findViewById(R.id.text_ip_state)), middle(row.findViewById(R.id.text_name)), 2);
        assertTrue(middle(row.findViewById(R.id.dev_icon)) < middle(row.findViewById(R.id.line)));
        // The device's picture, set as the icon's background, is not covered.
        org.junit.Assert.assertNull(((android.widget.ImageView) row.findViewById(R.id.dev_icon)).getDrawable());
        org.junit.Assert.assertNotNull(row.findViewById(R.id.dev_icon).getBackground());
        screen.finish();
        assertEquals(null, GlobalData.linkInfos);
    }
}
