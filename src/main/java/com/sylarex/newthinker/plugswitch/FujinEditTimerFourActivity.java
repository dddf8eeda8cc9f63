/*
 * Timer editor of a 1- to 4-gang Wi-Fi feedback switch, opened from its timer list
 * (SettingTimeFragment) with "isEdit" and GlobalData.editPlugTimerInfo. The switch's timers are
 * plug timers with one state per gang, so the socket's editor does the work; it lists one row per
 * gang of GlobalData.editHost.
 */
package com.sylarex.newthinker.plugswitch;

import com.sylarex.newthinker.socket.EditTimerFourActivity;

public class FujinEditTimerFourActivity extends EditTimerFourActivity {
}
