package com.sylarex.newthinker.devinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.queeclink.home.R;
import com.sylarex.newthinker.config.HubTestBase;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hub's GSM module: alarm call number and SMS numbers, through the page's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GsmModelAtyTest extends HubTestBase {

    private static void enter(String number) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(number);
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
    }

    @Test
    public void alarmCallNumberIsSetOnTheHubAndShortOnesRefused() {
        bindHub();
        GsmModelAty screen = open(GsmModelAty.class);
        idle();
        TextView phone = screen.findViewById(R.id.text_phone);
        assertEquals("--", phone.getText().toString());

        screen.findViewById(R.id.ll_call_number).performClick();
        enter("1380013");
        assertEquals(screen.getString(R.string.text_invalid_number), ShadowToast.getTextOfLatestToast());
        assertEquals("--", phone.getText().toString());

        screen.findViewById(R.id.ll_call_number).performClick();
        enter("13800138000");
        assertEquals("13800138000", phone.getText().toString());
        // The switch sends the number the hub holds with the new flag.
        screen.findViewById(R.id.call_me_switch).performClick();
        idle();
        assertTrue(GlobalData.gsmModelInfo.mCallEn);
        assertEquals("13800138000", GlobalData.gsmModelInfo.mCallNum);
    }

    @Test
    public void smsNumberIsAddedFromTheListAndDeletedByTappingIt() {
        bindHub();
        GsmModelAty screen = open(GsmModelAty.class);
        idle();
        RecyclerView list = screen.findViewById(R.id.action_list);
        // This company's hubs take no SMS language: the list holds the add row alone.
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);   // with no numbers, row 0 is the add row
        // The number field says what to type while empty.
        assertEquals(screen.getString(R.string.label_type_here),
                String.valueOf(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).getHint()));
        enter("13900139000");
        assertEquals(1, GlobalData.gsmModelInfo.mSmsList.size());
        assertEquals("13900139000", GlobalData.gsmModelInfo.mSmsList.get(0));

        tapRow(list, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(GlobalData.gsmModelInfo.mSmsList.isEmpty());
        assertFalse(screen.isFinishing());
        // An offline hub takes no number: none is listed once it is back.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        tapRow(list, 0);
        enter("13900139000");
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, true);
        open(GsmModelAty.class);
        idle();
        assertTrue(GlobalData.gsmModelInfo.mSmsList.isEmpty());
    }
}
