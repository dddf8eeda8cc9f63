/*
 * Lets the user tick the weekdays a timer or a password repeats on and hands them back. The caller
 * passes the current mask as the "Week" extra (bit 0x01 Monday up to 0x40 Sunday); the toolbar's
 * save button returns the new mask under "Week" with RESULT_OK, and no day ticked returns 0.
 */
package com.sylarex.newthinker.slave.doorlock.authorizepassword;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class WeekDayChooseAty extends BaseActivity {
    private CheckBox[] dayBoxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_day_choose);
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        dayBoxes = new CheckBox[]{findViewById(R.id.week_mon), findViewById(R.id.week_tues),
                findViewById(R.id.week_wed), findViewById(R.id.week_thur), findViewById(R.id.week_fri),
                findViewById(R.id.week_sat), findViewById(R.id.week_sun)};
        TimeUtils.setWeekCheckBoxes(getIntent().getIntExtra("Week", 0), context, dayBoxes[0], dayBoxes[1],
                dayBoxes[2], dayBoxes[3], dayBoxes[4], dayBoxes[5], dayBoxes[6]);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                int week = 0;
                for (int i = 0; i < dayBoxes.length; i++) {
                    if (dayBoxes[i].isChecked()) {
                        week |= 1 << i;
                    }
                }
                Intent data = new Intent();
                data.putExtra("Week", week);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
