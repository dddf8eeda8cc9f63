package com.sylarex.newthinker.account;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.queeclink.home.R;
import com.sylarex.newthinker.config.HubTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 37: the firmware page lists only devices behind their latest firmware; an up-to-date hub leaves it empty. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateThubTest extends HubTestBase {

    @Test
    public void upToDateHubIsNotOffered() {
        bindHub();
        FirmwareUpdateActivity screen = open(FirmwareUpdateActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.firmware_updata_list).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_newest_show).getVisibility());
    }
}
