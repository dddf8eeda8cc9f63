/*
 * Cycle-timer editor of one gang of a Wi-Fi feedback switch, opened from CycleArmFourFragment with
 * the gang's entry in the extras. It edits like the socket's editor but sends nothing itself: save
 * hands the values back with result code 4 (DAY_OF_WEEK, HOUR/MINUTE of the start,
 * chooseHourE/chooseMinuteE of the end, mTimeO, mTimef, finalState, SwitchId), and the fragment
 * sends the cycle timer.
 */
package com.sylarex.newthinker.plugswitch;

import android.content.Intent;

import com.sylarex.newthinker.socket.EditCycFourActivity;

public class FuJinEditCycFourActivity extends EditCycFourActivity {

    @Override
    protected void saveCycle() {
        Intent data = new Intent();
        data.putExtra("DAY_OF_WEEK", (byte) week);
        data.putExtra("HOUR", (byte) (startTime / 60));
        data.putExtra("MINUTE", (byte) (startTime % 60));
        data.putExtra("chooseHourE", (byte) (endTime / 60));
        data.putExtra("chooseMinuteE", (byte) (endTime % 60));
        data.putExtra("mTimeO", onMinutes);
        data.putExtra("mTimef", offMinutes);
        data.putExtra("finalState", finalState);
        data.putExtra("SwitchId", switchId);
        setResult(4, data);
        finish();
    }
}
