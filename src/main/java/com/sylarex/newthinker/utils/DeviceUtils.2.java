/*
 * Maps the on/off flags of a slave device's switches to drawable resource ids for display. Both
 * methods are stateless static lookups that only read the mSwitchA to mSwitchD fields of a
 * SlaveStateInfo and never change them, so they can be called in any order. getSwitchStateIcon
 * considers all four switches, while getSwitchModeIcon considers only as many as the given group
 * uses.
 */
package com.sylarex.newthinker.utils;

import com.sylarex.newthinker.R;
import com.gl.SlaveStateInfo;

/**
 * Holds no state; both methods read slaveInfo's fields directly, so a null argument throws
 * NullPointerException.
 */
public class DeviceUtils {

    /**
     * Picks the drawable that shows which of the four switches (A to D) are on.
     *
     * @param slaveInfo state of the slave device
     * @return drawable resource id for that switch combination
     */
    public static int getSwitchStateIcon(SlaveStateInfo slaveInfo) {
        // The chain below tests each of the 16 combinations of the four flags with all four
        // conditions spelled out, so reordering the branches does not change the result.
        int icon = R.drawable.device_item_on;
        if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == false
                && slaveInfo.mSwitchC == false && slaveInfo.mSwitchD == false) {
            // All switches off; this drawable's name does not follow the digit pattern of the
            // other cases.
            icon = R.drawable.device_switch_6only;
        } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == false
                && slaveInfo.mSwitchC == false && slaveInfo.mSwitchD == false) {
            // Digits in these drawable names list the switches that are on, counting A as 0, B as
            // 1, C as 2 and D as 3; for example, A and C on with B and D off lands on
            // device_switch_02.
            icon = R.drawable.device_switch_0only;
        } else if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == true
                && slaveInfo.mSwitchC == false && slaveInfo.mSwitchD == false) {
            icon = R.drawable.device_switch_1only;
        } else if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == false
                && slaveInfo.mSwitchC == true && slaveInfo.mSwitchD == false) {
            icon = R.drawable.device_switch_2only;
        } else if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == false
                && slaveInfo.mSwitchC == false && slaveInfo.mSwitchD == true) {
            icon = R.drawable.device_switch_3only;
        } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == true
                && slaveInfo.mSwitchC == false && slaveInfo.mSwitchD == false) {
            icon = R.drawable.device_switch_01;
        } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == false
                && slaveInfo.mSwitchC == true && slaveInfo.mSwitchD == false) {
            icon = R.drawable.device_switch_02;
        } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == false
                && slaveInfo.mSwitchC == false && slaveInfo.mSwitchD == true) {
            icon = R.drawable.device_switch_03;
        } else if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == true
                && slaveInfo.mSwitchC == true && slaveInfo.mSwitchD == false) {
            icon = R.drawable.device_switch_12;
        } else if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == true
                && slaveInfo.mSwitchC == false && slaveInfo.mSwitchD == true) {
            icon = R.drawable.device_switch_13;
        } else if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == false
                && slaveInfo.mSwitchC == true && slaveInfo.mSwitchD == true) {
            icon = R.drawable.device_switch_23;
        } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == true
                && slaveInfo.mSwitchC == true && slaveInfo.mSwitchD == false) {
            // The three-switch cases name the three that are on, so only D off gives 012.
            icon = R.drawable.device_switch_012;
        } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == true
                && slaveInfo.mSwitchC == false && slaveInfo.mSwitchD == true) {
            icon = R.drawable.device_switch_013;
        } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == false
                && slaveInfo.mSwitchC == true && slaveInfo.mSwitchD == true) {
            icon = R.drawable.device_switch_023;
        } else if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == true
                && slaveInfo.mSwitchC == true && slaveInfo.mSwitchD == true) {
            icon = R.drawable.device_switch_123;
        } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == true
                && slaveInfo.mSwitchC == true && slaveInfo.mSwitchD == true) {
            icon = R.drawable.device_switch_0123;
        }
        return icon;
    }

    /**
     * Picks the drawable for a switch group: group 1 looks at switch A only, group 2 at
     * switches A and B, every other group at switches A to C.
     *
     * @param slaveInfo   state of the slave device
     * @param switchGroup switch group of the device
     * @return drawable resource id for that group and switch combination
     */
    public static int getSwitchModeIcon(SlaveStateInfo slaveInfo, int switchGroup) {
        int icon = R.drawable.device_item_on;
        // Flags beyond a group's switch count never affect the icon.
        switch (switchGroup) {
            case 1:
                // Switches B, C and D are ignored here, so the icon is on or dark from A alone.
                icon = slaveInfo.mSwitchA ? R.drawable.device_item_on : R.drawable.device_item_dark;
                break;
            // This empty default label shares case 0's block, so any group other than 1 and 2,
            // including negative values, gets the three-switch icons; without it such groups would
            // keep device_item_on.
            default:
            case 0: {
                // These name suffixes do not map position by position to A, B and C, so each
                // combination is matched explicitly; for example, A on alone gives
                // device_mode_zero_100 while all off gives device_mode_zero_001.
                if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == false && slaveInfo.mSwitchC == false) {
                    icon = R.drawable.device_mode_zero_001;
                } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == true && slaveInfo.mSwitchC == true) {
                    icon = R.drawable.device_mode_zero_111;
                } else if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == true && slaveInfo.mSwitchC == true) {
                    icon = R.drawable.device_mode_zero_110;
                } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == false && slaveInfo.mSwitchC == true) {
                    icon = R.drawable.device_mode_zero_101;
                } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == true && slaveInfo.mSwitchC == false) {
                    icon = R.drawable.device_mode_zero_011;
                } else if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == false && slaveInfo.mSwitchC == true) {
                    icon = R.drawable.device_mode_zero_010;
                } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == false && slaveInfo.mSwitchC == false) {
                    icon = R.drawable.device_mode_zero_100;
                } else {
                    // After the seven tests above, the only combination left is B on with A and C
                    // off.
                    icon = R.drawable.device_mode_zero_000;
                }
                break;
            }
            case 2: {
                // Here the suffix reads A then B: A on alone gives two_10, B on alone gives
                // two_01.
                if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == false) {
                    icon = R.drawable.device_mode_two_00;
                } else if (slaveInfo.mSwitchA == true && slaveInfo.mSwitchB == false) {
                    icon = R.drawable.device_mode_two_10;
                } else if (slaveInfo.mSwitchA == false && slaveInfo.mSwitchB == true) {
                    icon = R.drawable.device_mode_two_01;
                } else {
                    // Reached only when A and B are both on.
                    icon = R.drawable.device_mode_two_11;
                }
                break;
            }
        }

        return icon;
    }

}
