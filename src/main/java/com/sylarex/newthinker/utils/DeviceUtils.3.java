/*
 * Fills a device card's strip of up to four quick-action buttons for the host being edited, along
 * with an optional air-conditioner status panel. It first decides how many buttons to show, from
 * the saved shortcut list or from the device's gang count. It then sets the visibility of the
 * three rows that hold buttons two to four. Finally it picks an icon and a label for each slot by
 * device family. Everything is read from shared GlobalData state (editHost for main type, subtype
 * and device id, currentHome for the home id) and from live state queries on GlobalData.soLib, so
 * those objects must be loaded before the call.
 */
package com.sylarex.newthinker.utils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AirKeyType;
import com.gl.AcPanelStateInfo;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DbIptvKeyType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.DeviceQuickInfo;
import com.gl.FeedbackSwitchState;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.RcStateInfo;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.queeclink.home.R;

import java.util.List;

/**
 * Static helper holder with no fields of its own. Everything it touches comes from parameters or
 * from GlobalData. The subtype of SYLAREX hosts is resolved through getSylarexType, which is
 * called without qualification.
 */
public class DeviceUtils {

    /**
     * Runs in three steps: count the buttons, set the visibility of the rows, then fill the slots
     * for the editHost's main type. The img/label pairs are slots one to four. layout1, layout2
     * and layout3 are switched by counts above 1, 2 and 3, so slot one is never hidden by this
     * method. The key-driven branches touch only the first show1 slots, while the switch branches
     * write slots directly from live state. As with any Android view work, it must run on the
     * thread that owns these views.
     */
    public static void showQuickButtons(List<DeviceQuickInfo> quickInfos,
                                        LinearLayout layout1, LinearLayout layout2, LinearLayout layout3,
                                        ImageView img1, ImageView img2, ImageView img3,
                                        ImageView img4, TextView label1, TextView label2,
                                        TextView label3, TextView label4, RelativeLayout airPanelLayout, final ImageView acSwitch, final TextView acState) {
        // The number of slots in use, from 1 to 4. It stays 1 for main types that have no rule
        // below, and for door locks and manipulators when no shortcuts are saved.
        int show1 = 1;
        // Indexed copies of the slot views, so the loops can reach slot i+1 as imgs[i] and
        // labels[i]; index 0 is img1/label1.
        ImageView[] imgs = new ImageView[]{img1, img2, img3, img4};
        TextView[] labels = new TextView[]{label1, label2, label3, label4};

        // A saved list wins over the device type and is capped at four entries. For example, six
        // saved shortcuts give show1 = 4 and entries five and six are never read; two saved
        // shortcuts give show1 = 2.
        if (quickInfos != null && !quickInfos.isEmpty()) {
            show1 = quickInfos.size() > 4 ? 4 : quickInfos.size();
        } else {
            // With no saved shortcuts, the count comes from the device type, so a switch shows one
            // button per gang and the other types fall back to the starting value or to four.
            switch (GlobalData.editHost.mMainType) {
                case SLAVE:
                    // mSubType is turned into a SlaveType by slaveUtil; the same lookup is
                    // repeated in the second switch below.
                    SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
                    switch (slaveType) {
                        // These three types break out at once and keep show1 at 1, so only slot
                        // one stays visible.
                        case DOOR_LOCK_V2:
                        case DOOR_LOCK:
                        case MANIPULATOR:
                            break;

                        default:
                            // The gang checks run in order and the first match wins. A one-gang
                            // switch gives 1, two-gang gives 2, three-gang gives 3, and every
                            // other slave type, switch or not, gives 4.
                            if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)) {
                                show1 = 1;
                                break;
                            }
                            if (GlobalData.slaveUtil.isTwoGangFeedbackSwitch(slaveType)) {
                                show1 = 2;
                                break;
                            }
                            if (GlobalData.slaveUtil.isThreeGangFeedbackSwitch(slaveType)) {
                                show1 = 3;
                            } else {
                                show1 = 4;
                            }
                            break;
                    }
                    break;

                case SYLAREX:
                    // FEEDBACK_SWITCH_4 has no case of its own and reaches the default, which
                    // gives 4, as does any other SYLAREX subtype.
                    switch (getSylarexType(GlobalData.editHost.mSubType)) {
                        case FEEDBACK_SWITCH_1:
                            show1 = 1;
                            break;
                        case FEEDBACK_SWITCH_2:
                            show1 = 2;
                            break;
                        case FEEDBACK_SWITCH_3:
                            show1 = 3;
                            break;
                        default:
                            show1 = 4;
                            break;
                    }
                    break;

                // DATABASE, CUSTOM and other main types leave show1 at 1 when no shortcuts are
                // saved.
                default:
                    break;
            }
        }

        // layoutN is shown exactly when show1 > N. For example, show1 = 3 shows layout1 and
        // layout2 and hides layout3. Because show1 is always 1 to 4 by this point, the default
        // case never runs.
        switch (show1) {
            case 1:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                break;
            case 2:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                break;
            case 3:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);
                break;
            case 4:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        // Declared ahead of the switch so the SLAVE cases, which share one block scope, can each
        // assign them without redeclaring.
        SlaveType slaveType;
        SlaveStateInfo info;
        // Second dispatch on the same main type, this time to fill icons, labels and the AC panel
        // rather than to count slots.
        switch (GlobalData.editHost.mMainType) {
            case DATABASE: {
                // mSubType is used directly as a DatabaseType ordinal. A value outside the enum's
                // range throws ArrayIndexOutOfBoundsException before any slot is filled.
                switch (DatabaseType.values()[GlobalData.editHost.mSubType]) {
                    case IPTV: {
                        DeviceQuickInfo quickInfo;
                        // Only the AC branch of this family shows the panel, so each other branch
                        // hides it explicitly rather than relying on its prior state.
                        airPanelLayout.setVisibility(View.GONE);
                        // Reads quickInfos.get(i) for each slot in use, so the list must hold at
                        // least show1 entries when this branch runs. mKey is taken as a
                        // DbIptvKeyType ordinal. A key with no case below leaves that slot's
                        // previous icon and text in place.
                        for (int i = 0; i < show1; i++) {
                            quickInfo = quickInfos.get(i);
                            switch (DbIptvKeyType.values()[quickInfo.mKey]) {
                                // Each case sets both the background drawable and a string
                                // resource. For example, a key resolving to IPTV_OK gets
                                // ok_shortcut and default_tv_ok.
                                case IPTV_POWER: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_switch);
                                    break;
                                }
                                case IPTV_UP: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                                    labels[i].setText(R.string.default_tv_up);
                                    break;
                                }
                                case IPTV_DOWN: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                                    labels[i].setText(R.string.default_tv_down);
                                    break;
                                }
                                case IPTV_LEFT: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_left_shortcut);
                                    labels[i].setText(R.string.default_tv_left);
                                    break;
                                }
                                case IPTV_RIGHT: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_right_shortcut);
                                    labels[i].setText(R.string.default_tv_right);
                                    break;
                                }
                                case IPTV_OK: {
                                    imgs[i].setBackgroundResource(R.drawable.ok_shortcut);
                                    labels[i].setText(R.string.default_tv_ok);
                                    break;
                                }
                                case IPTV_MENU: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_menu_shortcut);
                                    labels[i].setText(R.string.text_default_tv_menu);
                                    break;
                                }
                                case IPTV_HOME: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_home_shotcut);
                                    labels[i].setText(R.string.text_app_home);
                                    break;
                                }
                                case IPTV_BACK: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_return_shortcut);
                                    labels[i].setText(R.string.text_default_tv_back);
                                    break;
                                }
                                case IPTV_VOLPLUSE: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_addvolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_plus);
                                    break;
                                }
                                case IPTV_VOLMINUS: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_reducevolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_minus);
                                    break;
                                }
                                case IPTV_STEEING: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_setting_shortcut);
                                    labels[i].setText(R.string.text_default_tv_setting);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // Same per-slot pattern as IPTV, with mKey read as a DbTvKeyType ordinal and
                    // the list again needing at least show1 entries.
                    case TV: {
                        DeviceQuickInfo quickInfo;
                        airPanelLayout.setVisibility(View.GONE);
                        for (int i = 0; i < show1; i++) {
                            quickInfo = quickInfos.get(i);
                            switch (DbTvKeyType.values()[quickInfo.mKey]) {
                                case TV_MUTE:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_mute_shortcut);
                                    labels[i].setText(R.string.text_mute);
                                    break;
                                case TV_POWER:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_switch);
                                    break;
                                // Digit keys use a literal digit as the label instead of a string
                                // resource, paired with the matching quick_normal drawable; TV_0
                                // gives "0" and quick_normal_0.
                                case TV_0:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_0);
                                    labels[i].setText("0");
                                    break;
                                case TV_1:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_1);
                                    labels[i].setText("1");
                                    break;
                                case TV_2:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_2);
                                    labels[i].setText("2");
                                    break;
                                case TV_3:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_3);
                                    labels[i].setText("3");
                                    break;
                                case TV_4:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_4);
                                    labels[i].setText("4");
                                    break;
                                case TV_5:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_5);
                                    labels[i].setText("5");
                                    break;
                                case TV_6:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_6);
                                    labels[i].setText("6");
                                    break;
                                case TV_7:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_7);
                                    labels[i].setText("7");
                                    break;
                                case TV_8:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_8);
                                    labels[i].setText("8");
                                    break;
                                case TV_9:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_9);
                                    labels[i].setText("9");
                                    break;
                                case TV_SOUNDPLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_addvolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_plus);
                                    break;
                                case TV_CHPLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_add_shortcut);
                                    labels[i].setText(R.string.text_default_tv_ch_plus);
                                    break;
                                case TV_SOUNDMINES:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_reducevolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_minus);
                                    break;
                                case TV_CHMINUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_reduction_shortcut);
                                    labels[i].setText(R.string.text_default_tv_ch_minus);
                                    break;
                                case TV_MENU:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_menu_shortcut);
                                    labels[i].setText(R.string.text_default_tv_menu);
                                    break;
                                case TV_SLEEP:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_sleep_shortcut);
                                    labels[i].setText(R.string.text_default_tv_sleep);
                                    break;
                                case TV_AVTV:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_tvav_shortcut);
                                    labels[i].setText(R.string.text_tv_avtv);
                                    break;
                                case TV_PINGXIAN:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_mode2_shortcut);
                                    labels[i].setText(R.string.text_default_tv_screen);
                                    break;
                                case TV_ZHISHI:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_setting_shortcut);
                                    labels[i].setText(R.string.text_default_tv_mode);
                                    break;
                                case TV_UP:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                                    labels[i].setText(R.string.default_tv_up);
                                    break;
                                case TV_DOWN:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                                    labels[i].setText(R.string.default_tv_down);
                                    break;
                                case TV_LEFT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_left_shortcut);
                                    labels[i].setText(R.string.default_tv_left);
                                    break;
                                case TV_RIGHT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_play_shortcut);
                                    labels[i].setText(R.string.default_tv_right);
                                    break;
                                case TV_DONE:
                                    imgs[i].setBackgroundResource(R.drawable.ok_shortcut);
                                    labels[i].setText(R.string.default_tv_ok);
                                    break;
                                case TV_BACK:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_return_shortcut);
                                    labels[i].setText(R.string.text_default_tv_back);
                                    break;
                                case TV_HOME:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_home_shotcut);
                                    labels[i].setText(R.string.text_default_tv_home);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // Set-top boxes repeat the pattern with DbStbKeyType ordinals. Several keys
                    // share drawables and strings with the TV branch, so a change to a shared
                    // resource affects both families.
                    case STB: {
                        DeviceQuickInfo quickInfo;
                        airPanelLayout.setVisibility(View.GONE);
                        for (int i = 0; i < show1; i++) {
                            quickInfo = quickInfos.get(i);
                            switch (DbStbKeyType.values()[quickInfo.mKey]) {
                                case STB_MUTE:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_mute_shortcut);
                                    labels[i].setText(R.string.text_mute);
                                    break;
                                // The standby key reuses the power-switch drawable but has its own
                                // label, text_stb_wait.
                                case STB_WAIT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                                    labels[i].setText(R.string.text_stb_wait);
                                    break;
                                case STB_0:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_0);
                                    labels[i].setText("0");
                                    break;
                                case STB_1:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_1);
                                    labels[i].setText("1");
                                    break;
                                case STB_2:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_2);
                                    labels[i].setText("2");
                                    break;
                                case STB_3:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_3);
                                    labels[i].setText("3");
                                    break;
                                case STB_4:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_4);
                                    labels[i].setText("4");
                                    break;
                                case STB_5:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_5);
                                    labels[i].setText("5");
                                    break;
                                case STB_6:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_6);
                                    labels[i].setText("6");
                                    break;
                                case STB_7:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_7);
                                    labels[i].setText("7");
                                    break;
                                case STB_8:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_8);
                                    labels[i].setText("8");
                                    break;
                                case STB_9:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_9);
                                    labels[i].setText("9");
                                    break;
                                case STB_SOUNDPLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_addvolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_plus);
                                    break;
                                case STB_CHPLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_add_shortcut);
                                    labels[i].setText(R.string.text_default_tv_ch_plus);
                                    break;
                                case STB_SOUNDMINUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_reducevolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_minus);
                                    break;
                                case STB_CHMINUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_reduction_shortcut);
                                    labels[i].setText(R.string.text_default_tv_ch_minus);
                                    break;
                                case STB_MENU:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_menu_shortcut);
                                    labels[i].setText(R.string.text_default_tv_menu);
                                    break;
                                case STB_LOVE:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_collection_shortcut);
                                    labels[i].setText(R.string.text_default_tv_favourite);
                                    break;
                                case STB_SET:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_setting_shortcut);
                                    labels[i].setText(R.string.text_default_tv_setting);
                                    break;
                                case STB_EXIT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_exit_shortcut);
                                    labels[i].setText(R.string.text_default_tv_exit);
                                    break;
                                case STB_RETURN:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_return_shortcut);
                                    labels[i].setText(R.string.text_default_tv_back);
                                    break;
                                case STB_UP:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                                    labels[i].setText(R.string.default_tv_up);
                                    break;
                                case STB_DOWN:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                                    labels[i].setText(R.string.default_tv_down);
                                    break;
                                case STB_LEFT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_left_shortcut);
                                    labels[i].setText(R.string.default_tv_left);
                                    break;
                                case STB_RIGHT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_right_shortcut);
                                    labels[i].setText(R.string.default_tv_right);
                                    break;
                                case STB_OK:
                                    imgs[i].setBackgroundResource(R.drawable.ok_shortcut);
                                    labels[i].setText(R.string.default_tv_ok);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // The only database branch that shows the status panel. Its keys are read as
                    // AirKeyType ordinals rather than a database key enum.
                    case AC: {
                        DeviceQuickInfo quickInfo;
                        airPanelLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < show1; i++) {
                            quickInfo = quickInfos.get(i);
                            // AIR_WIN_DIR is handled here but not in the slave AC branch below, so
                            // the same saved key shows an icon for an IR air conditioner and
                            // leaves the slot unchanged on an AC panel.
                            switch (AirKeyType.values()[quickInfo.mKey]) {
                                case AIR_SWITCH:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_switch);
                                    break;
                                case AIR_MODE:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_mode2_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_model);
                                    break;
                                case AIR_WIN_DIR:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_directionofwind_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_manual_wind_dir);
                                    break;
                                case AIR_WIN_SPEED:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_windspeed_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_manual_wind_speed);
                                    break;
                                case AIR_TEMP_PLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                                    labels[i].setText(R.string.text_tem_up);
                                    break;
                                case AIR_TEMP_MINUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                                    labels[i].setText(R.string.text_tem_down);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // The panel content comes from the remote-control state stored for this
                        // device, keyed by the current home id and the editHost device id, not
                        // from quickInfos.
                        RcStateInfo stateInfo = GlobalData.soLib.j.getRcState(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId);
                        // A power state of exactly 1 shows "--" and removes the mode icon; any
                        // other value shows the temperature and a mode icon. For example, a state
                        // of 0 with temperature 26 and mode 1 gives "26℃" and the refrigeration
                        // icon.
                        if (stateInfo.mAcPowerState == 1) {
                            acState.setText("--");
                            // Passing null clears the background, so no stale mode icon stays from
                            // an earlier call.
                            acSwitch.setBackgroundDrawable(null);
                        } else {
                            acState.setText(stateInfo.mAcTemperature + "℃");
                            // A mode code outside 0 to 4 matches no case, so acSwitch keeps
                            // whatever background it had before.
                            switch (stateInfo.mAcMode) {
                                case 0:
                                    //自动模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_automaticmode_shortcut);
                                    break;
                                case 1:
                                    //制冷模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_refrigeration_shortcut);
                                    break;
                                case 2:
                                    //除湿模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_dehumidification_shortcut);
                                    break;
                                case 3:
                                    //送风模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_windclass_shortcut);
                                    break;
                                case 4:
                                    //制热模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_heating_shortcut);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }

            // The panel is hidden up front for every slave. Only the two AC-panel ordinals turn it
            // back on, so all other slave cases end with it hidden.
            case SLAVE:
                airPanelLayout.setVisibility(View.GONE);
                slaveType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
                // cases are SlaveType ordinals
                switch (slaveType.ordinal()) {
                    // Ordinals 28 and 29 take the AC-panel route. They read the first show1 saved
                    // keys as AirKeyType ordinals, so quickInfos must hold that many entries here
                    // too.
                    case 28:
                    case 29:
                        airPanelLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < show1; i++) {
                            final DeviceQuickInfo quickInfo = quickInfos.get(i);
                            switch (AirKeyType.values()[quickInfo.mKey]) {
                                case AIR_SWITCH:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_switch);
                                    break;
                                case AIR_MODE:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_mode2_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_model);
                                    break;
                                case AIR_WIN_SPEED:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_windspeed_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_manual_wind_speed);
                                    break;
                                case AIR_TEMP_PLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                                    labels[i].setText(R.string.text_tem_up);
                                    break;
                                case AIR_TEMP_MINUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                                    labels[i].setText(R.string.text_tem_down);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // State comes from getAcPanelState on soLib.h, again keyed by home id and
                        // device id. Its power flag is a boolean, unlike the numeric power state
                        // used in the database AC branch.
                        AcPanelStateInfo airState = GlobalData.soLib.h.getAcPanelState(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId);
                        if (!airState.mPower) {
                            acState.setText("--");
                            acSwitch.setBackgroundDrawable(null);
                        } else {
                            // The int cast drops any fractional part before the text is built. If
                            // mTemperature held 25.5, the panel would show "25℃".
                            acState.setText((int) airState.mTemperature + "℃");
                            // The mode codes differ from the database AC branch. Here 0 selects
                            // the refrigeration icon and 1 the heating icon, whereas there 0
                            // selects the automatic icon and 4 the heating icon. Any other value
                            // leaves the old icon.
                            switch (airState.mMode) {
                                case 0:
                                    //制冷模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_refrigeration_shortcut);
                                    break;
                                case 1:
                                    //制热模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_heating_shortcut);
                                    break;
                                default:
                                    break;
                            }
                        }

                        break;
                    // Ordinals 5 and 26 write a fixed lock icon and label into slot one only. No
                    // device state is read and slots two to four are not touched.
                    case 5:
                    case 26:
                        img1.setBackgroundResource(R.drawable.lock_off_def);
                        label1.setText(R.string.text_door_lock);
                        break;
                    // Ordinal 6 reads the live slave state and shows the selected switch icon
                    // while mManipulatorState is true, and the plain one otherwise. The label is
                    // always the default switch text.
                    case 6:
                        info = GlobalData.soLib.h.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                        if (info.mManipulatorState) {
                            img1.setBackgroundResource(R.drawable.ui_icon_switch_shortcut_select);
                        } else {
                            img1.setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                        }
                        label1.setText(R.string.text_default_switch);
                        break;
                    // These ordinals ignore quickInfos and draw three lettered switch slots from
                    // live state. Slot four's image and label are not written here, so they keep
                    // whatever an earlier call left in them.
                    case 2:
                    case 3:
                    case 7:
                    case 8:
                    case 9:
                    case 12:
                    case 13:
                    case 14:
                    case 17:
                    case 18:
                    case 19:
                    case 21:
                    case 22:
                    case 23:
                        info = GlobalData.soLib.h.getSlaveState(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId);
                        // Each of mSwitchA, mSwitchB and mSwitchC chooses between the selected and
                        // normal drawable for its own slot, so every call fully refreshes those
                        // three icons.
                        if (info.mSwitchA) {
                            img1.setBackgroundResource(R.drawable.room_quick_a_selected);
                        } else {
                            img1.setBackgroundResource(R.drawable.room_quick_a_normal);
                        }
                        if (info.mSwitchB) {
                            img2.setBackgroundResource(R.drawable.room_quick_b_selected);
                        } else {
                            img2.setBackgroundResource(R.drawable.room_quick_b_normal);
                        }
                        if (info.mSwitchC) {
                            img3.setBackgroundResource(R.drawable.room_quick_c_selected);
                        } else {
                            img3.setBackgroundResource(R.drawable.room_quick_c_normal);
                        }
                        // Labels come from getSwitchNoteName on soLib.c with a 1-based gang index:
                        // slot one asks for gang 1, slot three for gang 3.
                        label1.setText(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1));
                        label2.setText(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2));
                        label3.setText(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 3));
                        break;

                    // Every slave ordinal not listed above takes this path. It fills all four
                    // slots with the io1 to io4 drawables from mSwitchA to mSwitchD and asks for
                    // gang names 1 to 4. Slots in rows hidden by show1 are still written, just not
                    // seen.
                    default:
                        info = GlobalData.soLib.h.getSlaveState(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId);
                        if (info.mSwitchA) {
                            img1.setBackgroundResource(R.drawable.room_quick_io1_selected);
                        } else {
                            img1.setBackgroundResource(R.drawable.room_quick_io1_normal);
                        }
                        if (info.mSwitchB) {
                            img2.setBackgroundResource(R.drawable.room_quick_io2_selected);
                        } else {
                            img2.setBackgroundResource(R.drawable.room_quick_io2_normal);
                        }
                        if (info.mSwitchC) {
                            img3.setBackgroundResource(R.drawable.room_quick_io3_selected);
                        } else {
                            img3.setBackgroundResource(R.drawable.room_quick_io3_normal);
                        }
                        if (info.mSwitchD) {
                            img4.setBackgroundResource(R.drawable.room_quick_io4_selected);
                        } else {
                            img4.setBackgroundResource(R.drawable.room_quick_io4_normal);
                        }
                        label1.setText(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1));
                        label2.setText(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2));
                        label3.setText(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 3));
                        label4.setText(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 4));
                        break;
                }
                break;

            case SYLAREX:
                // The feedback-switch state is fetched before the subtype check, so the query runs
                // even for SYLAREX subtypes that fall through to the default and change nothing.
                // This branch never sets airPanelLayout's visibility, so the panel keeps its state
                // from before the call.
                FeedbackSwitchState switchState = GlobalData.soLib.e.getFeedbackSwitchState(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId);
                // All four feedback subtypes share one body that writes all four slots whatever
                // the gang count. For a one-gang switch, slots two to four are filled but sit in
                // rows hidden by the visibility step.
                switch (getSylarexType(GlobalData.editHost.mSubType)) {
                    case FEEDBACK_SWITCH_1:
                    case FEEDBACK_SWITCH_2:
                    case FEEDBACK_SWITCH_3:
                    case FEEDBACK_SWITCH_4:
                        // Same selected/normal choice per flag as the slave switches, but with
                        // lettered A to D drawables, including room_quick_d for slot four.
                        if (switchState.mSwitchA) {
                            img1.setBackgroundResource(R.drawable.room_quick_a_selected);
                        } else {
                            img1.setBackgroundResource(R.drawable.room_quick_a_normal);
                        }
                        if (switchState.mSwitchB) {
                            img2.setBackgroundResource(R.drawable.room_quick_b_selected);
                        } else {
                            img2.setBackgroundResource(R.drawable.room_quick_b_normal);
                        }
                        if (switchState.mSwitchC) {
                            img3.setBackgroundResource(R.drawable.room_quick_c_selected);
                        } else {
                            img3.setBackgroundResource(R.drawable.room_quick_c_normal);
                        }
                        if (switchState.mSwitchD) {
                            img4.setBackgroundResource(R.drawable.room_quick_d_selected);
                        } else {
                            img4.setBackgroundResource(R.drawable.room_quick_d_normal);
                        }
                        // Gang names use the same 1-based index as the slave branches; slot four
                        // asks for gang 4.
                        label1.setText(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1));
                        label2.setText(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2));
                        label3.setText(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 3));
                        label4.setText(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 4));
                        break;

                    default:
                        break;
                }

                break;

            case CUSTOM:
                // keyInfo holds the entry matched for the current slot and is reset on every pass,
                // so a match from an earlier slot never carries over.
                KeyInfo keyInfo = null;
                airPanelLayout.setVisibility(View.GONE);
                // The two flags choose the label source for each slot, as the comments say.
                // Together they give three behaviours: the device's own key list, the name array
                // with TV overrides, or the name array alone.
                boolean isUseKeyInfo = false;   // 是否使用KeyInfo列表中的图标和文字
                boolean isUseTv = false;        // 是否使用TV的图标和文字
                List<KeyInfo> infoList = null;
                // mSubType is used directly as a CustomType ordinal, so a value outside the enum
                // throws before any slot is filled.
                switch (CustomType.values()[GlobalData.editHost.mSubType]) {
                    case CUSTOM:
                        isUseTv = false;
                        isUseKeyInfo = true;
                        // Only the CUSTOM subtype loads a key list. It is fetched once before the
                        // loop and scanned for every slot.
                        infoList = GlobalData.soLib.j.getKeyList(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId);
                        break;
                    case TV:
                        isUseTv = true;
                        isUseKeyInfo = false;
                        break;
                    default:
                        isUseTv = false;
                        isUseKeyInfo = false;
                        break;
                }

                // info2 is the saved shortcut for slot i, icon is the KeyType that chooses its
                // drawable, and nameArray is loaded at most once per call.
                DeviceQuickInfo info2;
                KeyType icon = null;
                String[] nameArray = null;
                // Every subtype reads quickInfos.get(i) for each slot in use, so the list must
                // hold at least show1 entries.
                for (int i = 0; i < show1; i++) {
                    info2 = quickInfos.get(i);
                    if (isUseKeyInfo) {
                        boolean isNeedReturn = true;
                        keyInfo = null;
                        // The scan does not stop at the first match. If two keys share an id, the
                        // last one in the list supplies the name and icon.
                        for (KeyInfo keyInfo2 : infoList) {
                            if (keyInfo2.mKeyId == info2.mKey) {
                                keyInfo = keyInfo2;
                                isNeedReturn = false;
                            }
                        }
                        // When no key has this id, the whole method returns at once. Slots before
                        // i stay filled from this call, while slot i and later slots keep their
                        // old content. An empty key list triggers this return on the first slot.
                        if (isNeedReturn) {
                            return;
                        }
                        // On this path both the label and the icon come from the stored key, so
                        // mKey serves only as a lookup id and not as an index.
                        labels[i].setText(keyInfo.mName);
                        icon = keyInfo.mIcon;
                    } else {
                        // The string array is read from the first label's resources the first time
                        // it is needed and reused for later slots.
                        if (nameArray == null) {
                            nameArray = labels[i].getContext().getResources()
                                    .getStringArray(R.array.text_custom_key_name);
                        }
                        // The same mKey indexes both the name array and KeyType.values(), so the
                        // entries of text_custom_key_name line up with KeyType ordinals. For
                        // example, mKey 3 takes nameArray[3] as the label and KeyType.values()[3]
                        // as the icon. A value past either end throws.
                        labels[i].setText(nameArray[info2.mKey]);
                        icon = KeyType.values()[info2.mKey];
                    }

                    // Writes the resolved KeyType name to the log at error level once per slot,
                    // under the tag quickInfos.
                    Log.e("quickInfos", "showQuickBtn: " + icon.name());
                    // This switch sets only the drawable, since the label was already chosen
                    // above. The exceptions are CTL_MODE and CTL_SET, which replace the label for
                    // the TV subtype. A KeyType with no case leaves the slot's previous drawable.
                    switch (icon) {
                        case CTL_1:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_1);
                            break;
                        case CTL_2:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_2);
                            break;
                        case CTL_3:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_3);
                            break;
                        case CTL_4:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_4);
                            break;
                        case CTL_5:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_5);
                            break;
                        case CTL_6:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_6);
                            break;
                        case CTL_7:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_7);
                            break;
                        case CTL_8:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_8);
                            break;
                        case CTL_9:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_9);
                            break;
                        case CTL_0:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_0);
                            break;
                        case CTL_10:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_9);
                            break;
                        case CTL_SWITCH:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                            break;
                        case CTL_CH_DOWN:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_reduction_shortcut);
                            break;
                        case CTL_CH_UP:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_add_shortcut);
                            break;
                        case CTL_AVTV:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_tvav_shortcut);
                            break;
                        case CTL_VOL_UP:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_addvolume_shortcut);
                            break;
                        case CTL_VOL_DOWN:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_reducevolume_shortcut);
                            break;
                        case CTL_MUTE:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_mute_shortcut);
                            break;
                        case CTL_MENU:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_menu_shortcut);
                            break;
                        case CTL_RETURN:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_return_shortcut);
                            break;
                        case CTL_EXIT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_exit_shortcut);
                            break;
                        case CTL_UP:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                            break;
                        case CTL_DOWN:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                            break;
                        case CTL_LEFT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_left_shortcut);
                            break;
                        case CTL_RIGHT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_right_shortcut);
                            break;
                        case CTL_OK:
                            imgs[i].setBackgroundResource(R.drawable.ok_shortcut);
                            break;
                        case CTL_SLEEP:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_sleep_shortcut);
                            break;
                        case CTL_MODE:
                            // Only the TV subtype swaps the array name for the screen text. For
                            // CUSTOM and other subtypes the label set earlier remains.
                            if (isUseTv) {
                                labels[i].setText(R.string.text_default_tv_screen);
                            }
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_mode2_shortcut);
                            break;
                        case CTL_TIME:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_time_shortcut);
                            break;
                        case CTL_PRE:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_nextsong_shortcut);
                            break;
                        case CTL_NEXT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_afterbeforesong_shortcut);
                            break;
                        case CTL_BACKWARD:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_slowlyforward_shortcut);
                            break;
                        case CTL_FORWARD:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_fastforward_shortcut);
                            break;
                        case CTL_RANDOM:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_randombroadcast_shortcut);
                            break;
                        case CTL_REPEAT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_repeats_shortcut);
                            break;
                        case CTL_DEL:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_delete_shortcut);
                            break;
                        case CTL_WIND:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_wind_shortcut);
                            break;
                        case CTL_COOL_WIND:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_coldwind_shortcut);
                            break;
                        case CTL_HEAT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_heating_shortcut);
                            break;
                        case CTL_AUTO:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_automaticmode_shortcut);
                            break;
                        case CTL_COOL:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_refrigeration_shortcut);
                            break;
                        case CTL_DRY:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_dehumidification_shortcut);
                            break;
                        case CTL_WIND_CLASS:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_windclass_shortcut);
                            break;
                        case CTL_WIND_SPEED:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_windspeed_shortcut);
                            break;
                        case CTL_WIND_DIR:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_directionofwind_shortcut);
                            break;
                        case CTL_COLLECT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_collection_shortcut);
                            break;
                        case CTL_PLAY_STOP:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_suspended_shortcut);
                            break;
                        case CTL_SET:
                            // As with CTL_MODE, only the TV subtype replaces the label, here with
                            // the mode text. Every subtype gets the setting drawable.
                            if (isUseTv) {
                                labels[i].setText(R.string.text_default_tv_mode);
                            }
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_setting_shortcut);
                            break;
                        case CTL_CURTAIN_OPEN:
                            imgs[i].setBackgroundResource(2131233955);
                            break;
                        case CTL_MOVE_OUT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_popup_shortcut);
                            break;
                        case CTL_CURTAIN_CLOSE:
                            imgs[i].setBackgroundResource(2131233949);
                            break;
                        case CTL_CURTAIN_STOP:
                            imgs[i].setBackgroundResource(2131233961);
                            break;
                        case CTL_O2:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_oxygenbar_shortcut);
                            break;
                        case CTL_LIGHT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_light_shortcut);
                            break;
                        case CTL_PLUG:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_plug_shortcut);
                            break;
                        case CTL_OUTLET:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_socket_shortcut);
                            break;
                        case CTL_LIGHT_ON:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_lighton_shotcut);
                            break;
                        case CTL_LIGHT_OFF:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_lightoff_shotcut);
                            break;
                        case CTL_FRESH:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_fresh_shotcut);
                            break;
                        case CTL_POWER_SAVE:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_power_save_shotcut);
                            break;
                        case CTL_DEODORATE:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_deodorant_shotcut);
                            break;
                        case CTL_LED:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_led_shotcut);
                            break;
                        case CTL_HOME:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_home_shotcut);
                            break;
                        case CTL_PURITY:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_purity_shotcut);
                            break;
                        default:
                            break;
                    }
                }
                // After the loop, every slot up to show1 has a label and, where its KeyType has a
                // case, a drawable. Slots past show1 are left as they were.
                break;

            default:
                break;

        }
    }

}
