/*
 * The phone-call alarm account. A pager that only code moves holds five pages: 0 the balance
 * (AccountBalancefrg), 1 the recharge records, 2 the expense records, 3 the top-up
 * (AlarmExpensesFrg) and 4 the top-up result (AlarmExpensesResultFrg), which the top-up page fills.
 * The pages switch between each other through the pager they are given.
 */
package com.sylarex.newthinker.phonealarm;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.phonealarm.fragment.AccountBalancefrg;
import com.sylarex.newthinker.phonealarm.fragment.AlarmExpensesFrg;
import com.sylarex.newthinker.phonealarm.fragment.AlarmExpensesResultFrg;
import com.sylarex.newthinker.phonealarm.fragment.RechargeAndExpensesRecordFragment;
import com.sylarex.newthinker.view.CommonViewPager;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneAlarmAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_alarm);
        initView();
    }

    @Override
    public void initView() {
        CommonViewPager viewPager = findViewById(R.id.viewpager);
        AlarmExpensesResultFrg resultFrg = new AlarmExpensesResultFrg(viewPager);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AccountBalancefrg(viewPager));
        // 1: recharge records, 2: expense records
        fragments.add(new RechargeAndExpensesRecordFragment(viewPager, 1));
        fragments.add(new RechargeAndExpensesRecordFragment(viewPager, 2));
        fragments.add(new AlarmExpensesFrg(viewPager, resultFrg));
        fragments.add(resultFrg);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setScanScroll(false);
        // Every page stays alive, so the result page's views exist when the top-up page fills them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }
}
