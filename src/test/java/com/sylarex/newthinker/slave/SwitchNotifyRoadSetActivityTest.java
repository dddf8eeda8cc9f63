/*
 * Drives the page that turns one road of a two-gang feedback switch into a notification condition.
 * Each save clicks the title's right control, expects result code 11 and parses the
 * CONDITION_VALUE extra with conditionUtil.getFBSConditionInfo into a SwitchCtrlInfo. That result
 * intent is then handed to the notification page as an activity result, and that page's own save
 * is tried with the switch offline.
 */
package com.sylarex.newthinker.slave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One road of a two-gang feedback switch, on or off, becomes a push-notification condition. */
@RunWith(RobolectricTestRunner.class)
public class SwitchNotifyRoadSetActivityTest extends SlaveSimTestBase {

    /**
     * The same activity is saved more than once, and each call reads the result intent that this
     * click set.
     */
    private SwitchCtrlInfo save(SwitchNotifyRoadSetActivity activity) throws Exception {
        clickTitleRight(activity.findViewById(R.id.title));
        assertEquals(11, shadowOf(activity).getResultCode());
        return sdk.conditionUtil.getFBSConditionInfo(shadowOf(activity).getResultIntent().getStringExtra("CONDITION_VALUE"));
    }

    /** The middle of a view as drawn is the middle of the picture the code set as its background: nothing covers it. */
    public static void assertPictureShows(View picture) {
        // Renders the whole view into one bitmap and only its background into another of the same
        // size. The view must be laid out, since createBitmap rejects a zero width or height, and
        // it must have a background set.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        picture.draw(new android.graphics.Canvas(drawn));
        android.graphics.Bitmap set = android.graphics.Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        picture.getBackground().draw(new android.graphics.Canvas(set));
        // Only the centre pixel is compared, so anything drawn over the middle, such as a src
        // image or a foreground, makes the two differ.
        assertEquals(set.getPixel(set.getWidth() / 2, set.getHeight() / 2), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }

    @Test
    public void oneChosenRoadAndItsStateAreSaved() throws Exception {
        // The page is opened with a bare intent, so the FB1_2 slave reaches it only through
        // GlobalData.editHost, which is set first.
        GlobalData.editHost = addSlave(addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000006", "Hub"),
                SlaveType.FB1_2, "Hall");
        SwitchNotifyRoadSetActivity activity = open(SwitchNotifyRoadSetActivity.class,
                new Intent(context, SwitchNotifyRoadSetActivity.class));
        // A FB1_2 switch shows gang B's row and hides gang C's.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_b).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_c).getVisibility());
        // Nothing in the page deletes, so it shows no Delete button.
        assertEquals(View.GONE, activity.findViewById(R.id.bnt_del).getVisibility());
        // Gang B is labelled with the slave name, a space and 2, so "Hall" becomes "Hall 2".
        assertEquals("Hall 2", ((TextView) activity.findViewById(R.id.name_b)).getText().toString());

        // Saving with no road chosen toasts text_need_choose_one_road and leaves the page open.
        clickTitleRight(activity.findViewById(R.id.title));
        assertEquals(context.getString(R.string.text_need_choose_one_road), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.rl_b).performClick();
        // The chosen gang's picture, which the code sets, shows.
        assertPictureShows(activity.findViewById(R.id.icon_b));
        // B is set to off, then A's open button is pressed while A is not the chosen road.
        activity.findViewById(R.id.close_btn_b).performClick();
        activity.findViewById(R.id.open_btn_a).performClick();
        SwitchCtrlInfo info = save(activity);
        assertTrue(info.mBCtrl);
        assertFalse(info.mBOn);
        // The unchosen road A is saved with neither control nor on, despite its open press.
        assertFalse(info.mACtrl || info.mAOn);
        // Back on the notification's page, the condition reads the gang, a space, its state.
        SlaveNotifyTimerActivity notify = open(SlaveNotifyTimerActivity.class, new Intent(context, SlaveNotifyTimerActivity.class));
        notify.findViewById(R.id.rl_notify_condition).performClick();
        // The condition row starts the road page for a result. The test answers that request
        // itself with code 11 and the road page's result intent, as if the road page had returned.
        shadowOf(notify).receiveResult(shadowOf(notify).getNextStartedActivityForResult().intent, 11, shadowOf(activity).getResultIntent());
        assertEquals("B " + context.getString(R.string.text_off),
                ((TextView) notify.findViewById(R.id.tv_notify_condition)).getText().toString());

        // Choosing A takes the choice from B, since only one road is saved. A's earlier open press
        // is kept and is now saved as on.
        activity.findViewById(R.id.rl_a).performClick();
        info = save(activity);
        assertTrue(info.mACtrl && info.mAOn);
        assertFalse(info.mBCtrl);
        // An offline switch takes no notification: the save fails.
        ((com.gl.sim.SimApi) sdk.api).setOnline(home.mHomeId, GlobalData.editHost.mDeviceId, false);
        clickTitleRight(notify.findViewById(R.id.title));
        idle();
        assertEquals(context.getString(R.string.text_save_fail), ShadowToast.getTextOfLatestToast());
    }
}
