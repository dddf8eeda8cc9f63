package com.sylarex.newthinker.bulb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gl.ColorBulbState;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.BulbColor;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.BulbModeType;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 66: the bulb page switches the bulb and applies the sunlight preset through the SDK. */
@RunWith(RobolectricTestRunner.class)
public class SmartBulbControlActivityTest extends TremoteBase {

    @Test
    public void powerAndSunlightPresetReachTheBulb() {
        GlobalData.editHost = bindWifi(SylarexType.RGBW_BULB);
        SmartBulbControlActivity activity = Robolectric.buildActivity(SmartBulbControlActivity.class).setup().get();
        idle();

        activity.findViewById(R.id.switchImgv).performClick();
        idle();
        assertTrue(state().mOnOff);
        activity.findViewById(R.id.switchImgv).performClick();
        idle();
        assertFalse(state().mOnOff);

        activity.findViewById(R.id.sunlightImgv).performClick();
        idle();
        ColorBulbState bulb = state();
        assertTrue(bulb.mOnOff);
        assertEquals(BulbModeType.SUNLIGHT.getMode(), bulb.mMode);
        assertEquals(BulbColor.SUNLIGHT[1], bulb.mRed);
        assertEquals(BulbColor.SUNLIGHT[3], bulb.mBlue);
        assertEquals(100, bulb.mBrightness);
    }

    private ColorBulbState state() {
        return sdk.singleHandle.getColorBulbState(homeId, GlobalData.editHost.mDeviceId);
    }
}
