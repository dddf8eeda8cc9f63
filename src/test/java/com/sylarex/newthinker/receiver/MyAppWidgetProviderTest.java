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
        // On the home screen, a signed-in user's widget for a home with a hub says neither "not signed in" nor "no control centre".
        android.appwidget.AppWidgetManager widgets = android.appwidget.AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = org.robolectric.Shadows.shadowOf(widgets).createWidget(MyAppWidgetProvider.class, com.queeclink.home.R.layout.widget_security_mode);
        android.view.View widget = org.robolectric.Shadows.shadowOf(widgets).getViewFor(id);
        assertEquals(android.view.View.GONE, widget.findViewById(com.queeclink.home.R.id.none_login_btn).getVisibility());
        assertEquals(android.view.View.GONE, widget.findViewById(com.queeclink.home.R.id.none_center_btn).getVisibility());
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
