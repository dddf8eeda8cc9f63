package com.sylarex.newthinker.phonealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.queeclink.home.R;
import com.sylarex.newthinker.activity.SecurityTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone-alarm page asks the cloud for the account balance and shows it in yuan. */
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
        com.sylarex.newthinker.camera.MediaTestBase.assertOnLabelLine(activity, R.string.label_balance, money);
        // The page's own way out (it closes the page) has its word.
        com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKeyTest.assertTapOnWordReachesKey(activity.findViewById(R.id.img_exit_account),
                activity.getString(R.string.label_back));

        assertEquals(activity.getString(R.string.text_use_for_alarm) + "0.0", consume.getText().toString());
        // The records list: the load-more spinner and words are in the footer's group that the list hides, not in each record.
        androidx.recyclerview.widget.RecyclerView records = activity.findViewById(R.id.msg_xlist);
        android.view.View footer = records.getAdapter().createViewHolder(records, 1).itemView;
        assertEquals(footer.findViewById(R.id.loadLayout), footer.findViewById(R.id.pbLoad).getParent());
        assertEquals(footer.findViewById(R.id.loadLayout), footer.findViewById(R.id.tvLoadText).getParent());
        org.junit.Assert.assertNull(records.getAdapter().createViewHolder(records, 0).itemView.findViewById(R.id.pbLoad));
    }

    @Test
    public void rechargeRecordShowsItsAmountWithTheCents() throws InterruptedException {
        System.setProperty("cloud.chargeRecords", "[{\"paytime\":1700000000,\"money\":1999,\"charge_type\":1}]");
        try {
            PhoneAlarmAty activity = Robolectric.buildActivity(PhoneAlarmAty.class).setup().get();
            androidx.recyclerview.widget.RecyclerView records = activity.findViewById(R.id.msg_xlist);
            // Each records page asks the cloud half a second after it is built.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            for (int i = 0; i < 200 && records.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(50);
                idle();
            }
            androidx.recyclerview.widget.RecyclerView.Adapter list = records.getAdapter();
            androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.createViewHolder(records, list.getItemViewType(0));
            list.bindViewHolder(row, 0);
            assertEquals("¥19.99", ((TextView) row.itemView.findViewById(R.id.record_money)).getText().toString());
        } finally {
            System.clearProperty("cloud.chargeRecords");
        }
    }

    @Test
    public void alipayTopUpEndsUnpaidAndTheBalanceStays() throws InterruptedException {
        PhoneAlarmAty activity = Robolectric.buildActivity(PhoneAlarmAty.class).setup().get();
        idle();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.viewpager);
        // The top-up page, as the recharge dialog's confirm opens it.
        pager.setCurrentItem(3);
        idle();
        android.view.View pay = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.sylarex.newthinker.phonealarm.fragment.AlarmExpensesFrg) {
                pay = f.getView();
            }
        }
        // Each marker sits in its choice's row, shown on the chosen one only (100 and WeChat at first).
        assertEquals(pay.findViewById(R.id.rl_choose_100), pay.findViewById(R.id.choose_100).getParent());
        // The chosen amount's and payment's marks are ticks.
        for (int mark : new int[]{R.id.choose_100, R.id.payment_type_1}) {
            assertEquals(R.drawable.homepage_dagou_icon,
                    org.robolectric.Shadows.shadowOf(((android.widget.ImageView) pay.findViewById(mark)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(android.view.View.GONE, pay.findViewById(R.id.choose_50).getVisibility());
        pay.findViewById(R.id.rl_choose_50).performClick();
        pay.findViewById(R.id.rl_payment_type_2).performClick();
        android.view.ViewGroup alipay = pay.findViewById(R.id.rl_payment_type_2);
        assertEquals(activity.getString(R.string.label_alipay), ((TextView) alipay.getChildAt(0)).getText().toString());
        assertEquals(alipay, pay.findViewById(R.id.payment_type_2).getParent());
        // The agreement box beside its words; Pay comes after the choices.
        assertEquals(pay.findViewById(R.id.alarm_protocol_rl), pay.findViewById(R.id.alarm_protocol_checkBox).getParent());
        assertTrue(pay.findViewById(R.id.btn_pay).getTop() > pay.findViewById(R.id.alarm_protocol_rl).getTop());
        pay.findViewById(R.id.btn_pay).performClick();
        // The cloud signs the order, Alipay (not on this phone) answers unpaid.
        for (int i = 0; i < 200 && pager.getCurrentItem() != 4; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(4, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.text_expenses_fail),
                ((TextView) pager.findViewById(R.id.text_pay_result)).getText().toString());
        // The failure and Alipay pictures the result page sets as backgrounds are not covered.
        for (int picture : new int[]{R.id.icon_ecpenses_result, R.id.pay_type_icon}) {
            org.junit.Assert.assertNull(((android.widget.ImageView) pager.findViewById(picture)).getDrawable());
            org.junit.Assert.assertNotNull(pager.findViewById(picture).getBackground());
        }
        assertEquals("¥0.0", ((TextView) activity.findViewById(R.id.text_money)).getText().toString());
    }
}
