package com.sylarex.newthinker.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.gl.SecurityModeType;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.SecurityTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The home-screen widget's leave, at-home, night and disarm buttons switch the chosen home's mode. */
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
    public void widgetButtonsSetTheModeTheyName() throws Exception {
        SharePrefUtil.putString(RuntimeEnvironment.getApplication(), "CHOOSE_HOME_ID", homeId);
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        RemoteViews[] sent = sentViews();
        int id = shadowOf(widgets).createWidget(MyAppWidgetProvider.class, R.layout.widget_security_mode);
        // On the home screen, at the widget's least size (250 x 110 dp), each mode's row shows its picture with its word beside it, and a tap on the row sets that mode.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout cell = new FrameLayout(screen.get());
        float dp = screen.get().getResources().getDisplayMetrics().density;
        screen.get().setContentView(cell, new ViewGroup.LayoutParams((int) (250 * dp), (int) (110 * dp)));
        cell.addView(sent[0].apply(screen.get(), cell));
        idle();
        assertEquals(SecurityModeType.LEAVE, tap(cell, R.id.rl_leave_home, R.id.img_go_out, R.string.label_go_out));
        assertEquals(SecurityModeType.NIGHT, tap(cell, R.id.rl_at_night, R.id.img_at_night, R.string.label_at_night));
        assertEquals(SecurityModeType.DISARM, tap(cell, R.id.rl_disalarm, R.id.img_disalarm, R.string.label_disalarm));
        screen.pause().stop().destroy();
        // On the home screen, a signed-in user's widget for a home with a hub says neither "not signed in" nor "no control centre".
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.none_login_btn).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.none_center_btn).getVisibility());
    }

    /** The views the provider sends last for all its widgets, which the home screen shows (Robolectric drops them, so they are kept here). */
    private static RemoteViews[] sentViews() throws ClassNotFoundException {
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        RemoteViews[] sent = new RemoteViews[1];
        Object service = ReflectionHelpers.getField(widgets, "mService");
        Class<?> type = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        ReflectionHelpers.setField(widgets, "mService", java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (!method.getName().equals("updateAppWidgetProvider")) return method.invoke(service, args);
                    sent[0] = (RemoteViews) args[1];
                    return null;
                }));
        return sent;
    }

    @Test
    public void widgetShowsTheModeItSet() throws Exception {
        SharePrefUtil.putString(RuntimeEnvironment.getApplication(), "CHOOSE_HOME_ID", homeId);
        RemoteViews[] sent = sentViews();
        tap("com.sylarex.newthinker.ACTION_AT_NIGHT");
        // The provider asks the cloud for the mode on a worker thread, then sends the views.
        for (int i = 0; i < 100 && sent[0] == null; i++) {
            Thread.sleep(50);
        }
        View widget = sent[0].apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(R.drawable.night_alarm_highlight, shadowOf(((ImageView) widget.findViewById(R.id.img_at_night)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.disalarm_normal, shadowOf(((ImageView) widget.findViewById(R.id.img_disalarm)).getDrawable()).getCreatedFromResId());
    }

    /** Taps a mode's row on the widget, whose picture shows whole in the widget with the mode's word beside it; returns the mode the hub then reports. */
    private SecurityModeType tap(ViewGroup widget, int row, int picture, int word) {
        View image = widget.findViewById(picture);
        HomeScreensTestBase.assertBeside(image, RuntimeEnvironment.getApplication().getString(word));
        int[] at = new int[2];
        int[] top = new int[2];
        image.getLocationInWindow(at);
        widget.getLocationInWindow(top);
        assertTrue(image.getParent() == widget.findViewById(row) && image.getHeight() > 0 && at[1] + image.getHeight() <= top[1] + widget.getHeight());
        widget.findViewById(row).performClick();
        idle();
        sdk.securityHandle.securityModeGetReq(homeId);
        idle();
        return GlobalData.securityModeType;
    }

    @Test
    public void atHomeButtonSetsTheAtHomeMode() {
        SharePrefUtil.putString(RuntimeEnvironment.getApplication(), "CHOOSE_HOME_ID", homeId);
        tap("com.sylarex.newthinker.ACTION_LEAVE_HOME");
        assertEquals(SecurityModeType.HOME, tap("com.sylarex.newthinker.ACTION_AT_HOME"));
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
