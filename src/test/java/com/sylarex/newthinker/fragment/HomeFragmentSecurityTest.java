package com.sylarex.newthinker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.gl.SecurityModeType;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.activity.SecurityTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's mode buttons arm the home and mark the active mode. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentSecurityTest extends SecurityTestBase {

    private org.robolectric.android.controller.ActivityController<MainActivity> main;

    /** The tab's MainActivity closes, so a later test's pages get the app's broadcasts alone. */
    @org.junit.After
    public void closeMain() {
        com.sylarex.newthinker.home.HomeScreensTestBase.finishBackgroundTasks();
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void goOutButtonArmsAndIsMarkedActive() {
        MainActivity activity = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        // The home has its control centre: the tab offers the modes, not setting a centre.
        assertFalse(activity.findViewById(R.id.set_center_btn).isShown());
        View goOut = activity.findViewById(R.id.img_go_out);
        View atHome = activity.findViewById(R.id.img_at_home);
        // The control centre keeps the mode: offline, it does not arm.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        goOut.performClick();
        confirmLatestDialog();
        idle();
        assertNotEquals(SecurityModeType.LEAVE, GlobalData.securityModeType);
        assertTrue(goOut.isClickable());
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, true);
        goOut.performClick();
        confirmLatestDialog();
        idle();
        assertEquals(SecurityModeType.LEAVE, GlobalData.securityModeType);
        assertFalse(goOut.isClickable());
        assertTrue(atHome.isClickable());
        // The chosen mode shows on its tile: no picture covers the mark the code sets.
        assertNotEquals(middle(atHome), middle(goOut));
        // Nor is the chosen tile the lower half of a taller block: the home picker (the home's picture, maybe
        // of the same colour) is not stacked on it.
        View screen = goOut.getRootView();
        android.graphics.Bitmap shot = HomeScreensTestBase.drawn(screen);
        int[] at = new int[2];
        goOut.getLocationInWindow(at);
        int tile = middle(goOut), above = shot.getPixel(at[0] + goOut.getWidth() / 2, at[1] - 2);
        assertTrue(Math.abs(Color.red(tile) - Color.red(above)) + Math.abs(Color.green(tile) - Color.green(above))
                + Math.abs(Color.blue(tile) - Color.blue(above)) > 48);
        // The mode words read on the bar's indigo ground (the light theme's dark grey read at about 2:1).
        android.widget.TextView word = activity.findViewById(R.id.tv_go_out);
        word.getLocationInWindow(at);
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(word.getCurrentTextColor(), shot.getPixel(at[0] + 1, at[1] + 1)) > 3);
    }

    /** The colour a tile draws in its middle. */
    public static int middle(View tile) {
        return HomeScreensTestBase.drawn(tile).getPixel(tile.getWidth() / 2, tile.getHeight() / 2);
    }

    @Test
    public void chineseHomeTabShowsTheWeatherNow() throws InterruptedException {
        // The home tab shows the weather line in Simplified Chinese.
        com.gl.LanguageType language = GlobalData.languageType;
        GlobalData.languageType = com.gl.LanguageType.SIMPLIFIED_CHINESE;
        System.setProperty("weather.place", "Shenzhen");
        System.setProperty("weather.text", "Cloudy");
        System.setProperty("weather.temperature", "26");
        try {
            com.sylarex.newthinker.utils.SharePrefUtil.putString(org.robolectric.RuntimeEnvironment.getApplication(), "weather", "");
            MainActivity activity = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
            idle();
            android.widget.TextView weather = activity.findViewById(R.id.weather_info);
            for (int i = 0; i < 100 && !weather.getText().toString().endsWith("℃"); i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("Shenzhen  Cloudy  26℃", weather.getText().toString());
        } finally {
            GlobalData.languageType = language;
            System.clearProperty("weather.place");
            System.clearProperty("weather.text");
            System.clearProperty("weather.temperature");
        }
    }
}
