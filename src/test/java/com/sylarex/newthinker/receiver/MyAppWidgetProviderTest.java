package com.sylarex.newthinker.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.gl.SecurityModeType;
import com.sylarex.newthinker.activity.SecurityTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 38: the home-screen widget's leave, night and disarm buttons switch the chosen home's mode. */
@RunWith(RobolectricTestRunner.class)
public class MyAppWidgetProviderTest extends SecurityTestBase {

    private SecurityModeType tap(String action) {
        Context context = RuntimeEnvironment.getApplication();
        // The widget's buttons send these broadcasts, which reach the provider through its manifest filter.
        context.sendBroadcast(new Intent(action));
        idle();
        sdk.securityHandle.securityModeGetReq(homeId);
        idle();
        return GlobalData.securityModeType;
    }

    @Test
    public void widgetButtonsSetTheModeTheyName() {
        SharePrefUtil.putString(RuntimeEnvironment.getApplication(), "CHOOSE_HOME_ID", homeId);
        assertEquals(SecurityModeType.LEAVE, tap("com.sylarex.newthinker.ACTION_LEAVE_HOME"));
        assertEquals(SecurityModeType.NIGHT, tap("com.sylarex.newthinker.ACTION_AT_NIGHT"));
        assertEquals(SecurityModeType.DISARM, tap("com.sylarex.newthinker.ACTION_DISALARM"));
    }

    @Test
    public void homeWithoutControlCenterKeepsItsMode() {
        SharePrefUtil.putString(RuntimeEnvironment.getApplication(), "CHOOSE_HOME_ID", homeId);
        tap("com.sylarex.newthinker.ACTION_AT_NIGHT");
        sdk.roomHandle.roomDeviceSetDelete(homeId, hub.mDeviceId);
        idle();
        assertEquals(SecurityModeType.NIGHT, tap("com.sylarex.newthinker.ACTION_LEAVE_HOME"));
    }
}
