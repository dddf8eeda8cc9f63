package com.sylarex.newthinker.phonealarm;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.queeclink.home.R;
import com.sylarex.newthinker.activity.SecurityTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 43: the phone-alarm page asks the cloud for the account balance and shows it in yuan. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAlarmAtyTest extends SecurityTestBase {

    @Test
    public void balancePageShowsTheReportedBalance() {
        PhoneAlarmAty activity = Robolectric.buildActivity(PhoneAlarmAty.class).setup().get();
        idle();
        TextView money = activity.findViewById(R.id.text_money);
        TextView consume = activity.findViewById(R.id.text_consume);
        // The simulated cloud: nothing bought, nothing spent.
        assertEquals("¥0.0", money.getText().toString());

        assertEquals(activity.getString(R.string.text_use_for_alarm) + "0.0", consume.getText().toString());
    }
}
