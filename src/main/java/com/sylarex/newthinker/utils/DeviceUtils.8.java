/*
 * Builds the list of shortcut buttons for the host being edited, using GlobalData for everything
 * except the Context: the current home id, and editHost's device id, main type and sub type.
 * getHomeQuickKeyInfos branches on the main type. SLAVE and SYLAREX switch devices get a fixed
 * set of buttons chosen by sub type, carrying their live on/off state. DATABASE remotes (the AC,
 * TV and STB types) and CUSTOM remotes turn each entry returned by getDeviceQuickList into a
 * button, in list order. Each button is a HomeQuickKeyInfo holding a label, an integer key id, a
 * key type, two drawable ids and a 0/1 state, and nothing is cached between calls.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.sylarex.newthinker.been.HomeQuickKeyInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AirKeyType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.DeviceQuickInfo;
import com.gl.FeedbackSwitchState;
import com.gl.SylarexType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds static helpers only. The method takes its inputs from GlobalData rather than from
 * parameters, and uses the Context only to resolve string resources. GlobalData.currentHome and
 * GlobalData.editHost must therefore be set before any call.
 */
public class DeviceUtils {

    /**
     * Returns a newly allocated list whose order is fixed by the branch taken: switch buttons come
     * in gang order (CTL_1, CTL_2, ...), and list-driven buttons follow the order of the quick
     * entries. The list is empty when the main or sub type matches no branch, or when a remote has
     * no usable quick entries.
     */
    public static List<HomeQuickKeyInfo> getHomeQuickKeyInfos(Context context) {
        Log.e("showQuickDialog", "getHomeQuickKeyInfos: ");
        // Branches below only append to this list and never remove from it. Two quick entries with
        // the same key in a database remote therefore produce two identical buttons.
        List<HomeQuickKeyInfo> quickKeyInfos = new ArrayList<>();
        // The quick list is fetched for every main type, but only the DATABASE and CUSTOM branches
        // read it. The switch-type branches derive their buttons from the sub type and the live
        // switch state instead.
        List<DeviceQuickInfo> quickInfos = GlobalData.soLib.j.getDeviceQuickList(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId);
        // Logs the main type at error level under the showQuickDialog tag. mMainType must be
        // non-null, since both name() here and the switch below throw a NullPointerException on
        // null.
        Log.e("showQuickDialog", "GlobalData.editHost.mMainType = " + GlobalData.editHost.mMainType.name());
        // The main type selects one of four builders. Any other value falls through to the
        // default, and the method returns an empty list.
        switch (GlobalData.editHost.mMainType) {
            case SLAVE:
                // The raw sub type is mapped through slaveUtil to a SlaveType. That value drives
                // both the lock and curtain cases and the gang-count checks in the default case.
                SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
                // Read once and shared by every switch button below: mSwitchA to mSwitchD become
                // the 1/0 state of gangs 1 to 4. It is fetched for door locks and curtains too,
                // but those buttons always pass 0.
                SlaveStateInfo slaveState = GlobalData.soLib.h.getSlaveState(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId);
                switch (slaveType) {
                    // Both lock versions share a single button labelled text_door_open that sends
                    // CTL_SWITCH. Its integer id is the KeyType ordinal, the same convention every
                    // non-custom button here follows.
                    case DOOR_LOCK:
                    case DOOR_LOCK_V2:
                        quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R
                                .string.text_door_open), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                R.drawable.remote_switch_selector, R.drawable.ui_icon_switch_select, 0));
                        break;
                    // Curtains get three fixed buttons in the order open, stop, close. Each sends
                    // the matching CTL_CURTAIN key type, uses the same drawable for both image
                    // slots, and has state 0.
                    case CURTAIN:
                        // The id passed is CTL_CURTAIN_OPEN.ordinal(), so the id and the key type
                        // stay in step. A changed KeyType ordering changes the id automatically.
                        quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R
                                .string.text_curtain_open), KeyType.CTL_CURTAIN_OPEN.ordinal(), KeyType.CTL_CURTAIN_OPEN,
                                R.drawable.ui_icon_curtainopen_select, R.drawable.ui_icon_curtainopen_select, 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R
                                .string.text_curtain_stop), KeyType.CTL_CURTAIN_STOP.ordinal(), KeyType.CTL_CURTAIN_STOP,
                                R.drawable.ui_icon_curtainstop_select, R.drawable.ui_icon_curtainstop_select, 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R
                                .string.text_curtain_close), KeyType.CTL_CURTAIN_CLOSE.ordinal(), KeyType.CTL_CURTAIN_CLOSE,
                                R.drawable.ui_icon_curtainclose_select, R.drawable.ui_icon_curtainclose_select, 0));
                        break;


                    // Any other slave type is tested for a gang count of one to four, in that
                    // order. The first check that matches wins, and a type that matches none adds
                    // no buttons.
                    default:
                        if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)) {
                            // Note names are requested by gang number starting at 1. That number
                            // lines up with KeyType.CTL_1, the mSwitchA flag and the a drawables.
                            String name1 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 1);
                            // TextUtils.isEmpty is true for both null and "", so an unnamed gang
                            // shows the text_fb_name_def string instead of a blank label. The last
                            // argument is 1 when mSwitchA is true and 0 otherwise.
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                    KeyType.CTL_1.ordinal(), KeyType.CTL_1,
                                    R.drawable.homequick_fb2_a_off, R.drawable.homequick_fb2_a_on, slaveState.mSwitchA ? 1 : 0));

                        } else if (GlobalData.slaveUtil.isTwoGangFeedbackSwitch(slaveType)) {
                            // Two-gang switches fetch both names before adding any button. Each
                            // name falls back to the default independently: with only gang 2
                            // named, gang 1 shows text_fb_name_def and gang 2 shows its own name.
                            String name1 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 1);
                            String name2 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 2);
                            // Gang 1 becomes CTL_1 with the a drawable pair and the mSwitchA
                            // state.
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                    KeyType.CTL_1.ordinal(), KeyType.CTL_1,
                                    R.drawable.homequick_fb2_a_off, R.drawable.homequick_fb2_a_on, slaveState.mSwitchA ? 1 : 0));
                            // Gang 2 becomes CTL_2 with the b drawable pair and the mSwitchB
                            // state, so the list order is always gang 1 then gang 2.
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name2) ? context.getResources().getString(R.string.text_fb_name_def) : name2,
                                    KeyType.CTL_2.ordinal(), KeyType.CTL_2,
                                    R.drawable.homequick_fb2_b_off, R.drawable.homequick_fb2_b_on, slaveState.mSwitchB ? 1 : 0));

                        } else if (GlobalData.slaveUtil.isThreeGangFeedbackSwitch(slaveType)) {
                            // Three-gang switches extend the same pattern. Gang 3 maps to CTL_3,
                            // mSwitchC and the c drawables.
                            String name1 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 1);
                            String name2 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 2);
                            String name3 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 3);
                            // The same empty-name fallback applies to each of the three labels.
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                    KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_fb2_a_off,
                                    R.drawable.homequick_fb2_a_on, slaveState.mSwitchA ? 1 : 0));
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name2) ? context.getResources().getString(R.string.text_fb_name_def) : name2,
                                    KeyType.CTL_2.ordinal(), KeyType.CTL_2, R.drawable.homequick_fb2_b_off,
                                    R.drawable.homequick_fb2_b_on, slaveState.mSwitchB ? 1 : 0));
                            // The third button reads mSwitchC. For example, a switch reporting A
                            // on, B off, C on yields the states 1, 0, 1 in list order.
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name3) ? context.getResources().getString(R.string.text_fb_name_def) : name3,
                                    KeyType.CTL_3.ordinal(), KeyType.CTL_3, R.drawable.homequick_fb2_c_off,
                                    R.drawable.homequick_fb2_c_on, slaveState.mSwitchC ? 1 : 0));
                        } else if (GlobalData.slaveUtil.isFourGangFeedbackSwitch(slaveType)) {
                            // Four-gang switches reuse one variable for all four names. Each name
                            // is passed through as returned, without the default-name substitution
                            // used for one to three gangs.
                            String switchNoteName = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 1);
                            // This branch uses the io1 to io4 drawable pairs rather than the fb2
                            // pairs used for fewer gangs.
                            quickKeyInfos.add(new HomeQuickKeyInfo(switchNoteName,
                                    KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_io1_normal,
                                    R.drawable.homequick_io1_select, slaveState.mSwitchA ? 1 : 0));
                            switchNoteName = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 2);
                            quickKeyInfos.add(new HomeQuickKeyInfo(switchNoteName,
                                    KeyType.CTL_2.ordinal(), KeyType.CTL_2, R.drawable.homequick_io2_normal,
                                    R.drawable.homequick_io2_select, slaveState.mSwitchB ? 1 : 0));
                            switchNoteName = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 3);
                            quickKeyInfos.add(new HomeQuickKeyInfo(switchNoteName,
                                    KeyType.CTL_3.ordinal(), KeyType.CTL_3, R.drawable.homequick_io3_normal,
                                    R.drawable.homequick_io3_select, slaveState.mSwitchC ? 1 : 0));
                            switchNoteName = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 4);
                            quickKeyInfos.add(new HomeQuickKeyInfo(switchNoteName,
                                    KeyType.CTL_4.ordinal(), KeyType.CTL_4, R.drawable.homequick_io4_normal,
                                    R.drawable.homequick_io4_select, slaveState.mSwitchD ? 1 : 0));
                        }
                        // Leaves the inner slave-type switch. The break that follows then leaves
                        // the main-type switch.
                        break;
                }
                break;
            // SYLAREX hosts repeat the feedback-switch logic with different sources. The sub type
            // is resolved with getSylarexType, and the state comes from a FeedbackSwitchState
            // instead of a SlaveStateInfo.
            case SYLAREX:
                SylarexType sylarexType = getSylarexType(GlobalData.editHost.mSubType);
                // Read once, and its mSwitchA to mSwitchD flags supply the 1/0 state of gangs 1 to
                // 4.
                FeedbackSwitchState feedbackSwitchState = GlobalData.soLib.e.getFeedbackSwitchState(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId);
                // Only the four FEEDBACK_SWITCH types produce buttons. Every other SylarexType
                // reaches the default and adds nothing.
                switch (sylarexType) {
                    case FEEDBACK_SWITCH_1:
                        // name1 is declared inside this case, but all cases share one switch-block
                        // scope. Later cases therefore assign it without redeclaring it, and
                        // Java's definite-assignment rule forces each case to assign before
                        // reading.
                        String name1 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1);
                        // An empty or null name for gang 1 falls back to text_fb_name_def, the
                        // same as in the slave branch.
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_fb2_a_off,
                                R.drawable.homequick_fb2_a_on, feedbackSwitchState.mSwitchA ? 1 : 0));

                        break;

                    case FEEDBACK_SWITCH_2:
                        // This assigns the name1 declared in the one-gang case. The fetch is
                        // needed here because that earlier assignment does not run when this case
                        // is selected.
                        name1 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1);
                        // name2 is declared here and reused by the three-gang case, in the same
                        // way name1 is.
                        String name2 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2);
                        // Gang 1 maps to CTL_1 with the a drawables and mSwitchA, and gang 2 maps
                        // to CTL_2 with the b drawables and mSwitchB.
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_fb2_a_off,
                                R.drawable.homequick_fb2_a_on, feedbackSwitchState.mSwitchA ? 1 : 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name2) ? context.getResources().getString(R.string.text_fb_name_def) : name2,
                                KeyType.CTL_2.ordinal(), KeyType.CTL_2, R.drawable.homequick_fb2_b_off,
                                R.drawable.homequick_fb2_b_on, feedbackSwitchState.mSwitchB ? 1 : 0));
                        break;

                    case FEEDBACK_SWITCH_3:
                        // All three names are fetched before any button is added. The output order
                        // is fixed at gang 1, 2, 3 whatever the names are.
                        name1 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1);
                        name2 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2);
                        String name3 = GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 3);
                        // Each of the three buttons substitutes the default name independently
                        // when its own name is empty.
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_fb2_a_off,
                                R.drawable.homequick_fb2_a_on, feedbackSwitchState.mSwitchA ? 1 : 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name2) ? context.getResources().getString(R.string.text_fb_name_def) : name2,
                                KeyType.CTL_2.ordinal(), KeyType.CTL_2, R.drawable.homequick_fb2_b_off,
                                R.drawable.homequick_fb2_b_on, feedbackSwitchState.mSwitchB ? 1 : 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name3) ? context.getResources().getString(R.string.text_fb_name_def) : name3,
                                KeyType.CTL_3.ordinal(), KeyType.CTL_3, R.drawable.homequick_fb2_c_off,
                                R.drawable.homequick_fb2_c_on, feedbackSwitchState.mSwitchC ? 1 : 0));
                        break;

                    // Four-gang Sylarex switches pass names inline without empty-name
                    // substitution. Unlike the slave four-gang branch, they keep the fb2 drawables
                    // and add the d pair for gang 4.
                    case FEEDBACK_SWITCH_4:
                        quickKeyInfos.add(new HomeQuickKeyInfo(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1),
                                KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_fb2_a_off,
                                R.drawable.homequick_fb2_a_on, feedbackSwitchState.mSwitchA ? 1 : 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2),
                                KeyType.CTL_2.ordinal(), KeyType.CTL_2, R.drawable.homequick_fb2_b_off,
                                R.drawable.homequick_fb2_b_on, feedbackSwitchState.mSwitchB ? 1 : 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 3),
                                KeyType.CTL_3.ordinal(), KeyType.CTL_3, R.drawable.homequick_fb2_c_off,
                                R.drawable.homequick_fb2_c_on, feedbackSwitchState.mSwitchC ? 1 : 0));
                        // Gang 4 uses CTL_4 and the mSwitchD flag, completing the same gang, key
                        // type, flag and drawable mapping as gangs 1 to 3.
                        quickKeyInfos.add(new HomeQuickKeyInfo(GlobalData.soLib.c.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 4),
                                KeyType.CTL_4.ordinal(), KeyType.CTL_4, R.drawable.homequick_fb2_d_off,
                                R.drawable.homequick_fb2_d_on, feedbackSwitchState.mSwitchD ? 1 : 0));
                        break;
                    default:
                        break;
                }

                break;


            // DATABASE remotes build one button per quick entry instead of a fixed set. mSubType
            // must be a valid DatabaseType ordinal, because values()[...] throws
            // ArrayIndexOutOfBoundsException otherwise.
            case DATABASE:
                switch (DatabaseType.values()[GlobalData.editHost.mSubType]) {
                    // Each AC entry's mKey is read as an AirKeyType ordinal. Each entry yields at
                    // most one button, in list order.
                    case AC:
                        for (int k = 0; k < quickInfos.size(); k++) {
                            DeviceQuickInfo info = quickInfos.get(k);
                            // An mKey equal to or greater than the number of AirKeyType constants
                            // cannot be indexed. Such an entry becomes the text_irlib_label_switch
                            // button sending CTL_SWITCH. For example, with six constants, keys 0
                            // to 5 are decoded below, while 6 or 9 land here.
                            if (info.mKey >= AirKeyType.values().length) {
                                quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                        .text_irlib_label_switch), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                        R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                // continue skips the ordinal lookup, which would throw for this
                                // out-of-range key.
                                continue;
                            }
                            // Each air key is translated to the KeyType the button sends.
                            // AIR_SWITCH becomes CTL_SWITCH, the temperature keys become CTL_UP
                            // and CTL_DOWN, mode becomes CTL_MODE, and the two wind keys become
                            // CTL_WIND_SPEED and CTL_WIND_DIR.
                            switch (AirKeyType.values()[info.mKey]) {
                                // An in-range AIR_SWITCH produces exactly the same button as the
                                // out-of-range fallback above.
                                case AIR_SWITCH:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_irlib_label_switch), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                            R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                    break;
                                // Temperature up and down reuse the generic directional key types.
                                // Their labels come from text_tem_up and text_tem_down rather than
                                // from the TV direction strings.
                                case AIR_TEMP_PLUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_tem_up), KeyType.CTL_UP.ordinal(), KeyType.CTL_UP,
                                            R.drawable.ui_icon_up_shortcut, R.drawable.ui_icon_up_shortcut, 0));
                                    break;
                                case AIR_TEMP_MINUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_tem_down), KeyType.CTL_DOWN.ordinal(), KeyType.CTL_DOWN,
                                            R.drawable.ui_icon_down_shortcut, R.drawable.ui_icon_down_shortcut, 0));
                                    break;
                                case AIR_MODE:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_irlib_label_model), KeyType.CTL_MODE.ordinal(), KeyType.CTL_MODE,
                                            R.drawable.ui_icon_mode2_shortcut, R.drawable.ui_icon_mode2_shortcut, 0));
                                    break;
                                case AIR_WIN_SPEED:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_irlib_label_manual_wind_speed), KeyType.CTL_WIND_SPEED.ordinal(), KeyType.CTL_WIND_SPEED,
                                            R.drawable.ui_icon_windspeed_shortcut, R.drawable.ui_icon_windspeed_shortcut, 0));
                                    break;
                                case AIR_WIN_DIR:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_irlib_label_manual_wind_dir), KeyType.CTL_WIND_DIR.ordinal(), KeyType.CTL_WIND_DIR,
                                            R.drawable.ui_icon_directionofwind_shortcut, R.drawable.ui_icon_directionofwind_shortcut, 0));
                                    break;
                                // In-range AirKeyType values not listed above add no button. The
                                // result can therefore be shorter than the quick list.
                                default:
                                    break;
                            }
                        }
                        break;
                    // TV entries follow the same decode-or-fallback scheme, using DbTvKeyType as
                    // the ordinal table.
                    case TV:
                        // Logged at error level under the shared showQuickDialog tag, once per
                        // call that reaches the TV branch.
                        Log.e("showQuickDialog", "getHomeQuickKeyInfos: TV");
                        for (int k = 0; k < quickInfos.size(); k++) {
                            DeviceQuickInfo info = quickInfos.get(k);
                            // An mKey past the last DbTvKeyType constant becomes the
                            // text_irlib_label_switch button sending CTL_SWITCH, and the loop
                            // continues with the next entry.
                            if (info.mKey >= DbTvKeyType.values().length) {
                                quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                        .text_irlib_label_switch), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                        R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                continue;
                            }
                            // TV keys map onto shared key types, sometimes under a different
                            // label. TV_PINGXIAN is sent as CTL_MODE with the
                            // text_default_tv_screen label, and TV_ZHISHI as CTL_SET with the
                            // text_default_tv_mode label.
                            switch (DbTvKeyType.values()[info.mKey]) {
                                // TV_POWER gives the same button as the out-of-range fallback: the
                                // switch label with CTL_SWITCH.
                                case TV_POWER:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_irlib_label_switch), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                            R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                    break;
                                // Volume and channel plus and minus map to CTL_VOL_UP/DOWN and
                                // CTL_CH_UP/DOWN. These buttons use the same labels and icons as
                                // the STB branch.
                                case TV_SOUNDPLUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_vol_plus), KeyType.CTL_VOL_UP.ordinal(), KeyType.CTL_VOL_UP,
                                            R.drawable.ui_icon_addvolume_shortcut, R.drawable.ui_icon_addvolume_shortcut, 0));
                                    break;
                                case TV_CHPLUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_ch_plus), KeyType.CTL_CH_UP.ordinal(), KeyType.CTL_CH_UP,
                                            R.drawable.ui_icon_add_shortcut, R.drawable.ui_icon_add_shortcut, 0));
                                    break;
                                case TV_SOUNDMINES:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_vol_minus), KeyType.CTL_VOL_DOWN.ordinal(), KeyType.CTL_VOL_DOWN,
                                            R.drawable.ui_icon_reducevolume_shortcut, R.drawable.ui_icon_reducevolume_shortcut, 0));
                                    break;
                                case TV_CHMINUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_ch_minus), KeyType.CTL_CH_DOWN.ordinal(), KeyType.CTL_CH_DOWN,
                                            R.drawable.ui_icon_reduction_shortcut, R.drawable.ui_icon_reduction_shortcut, 0));
                                    break;
                                case TV_MENU:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_menu), KeyType.CTL_MENU.ordinal(), KeyType.CTL_MENU,
                                            R.drawable.ui_icon_menu_shortcut, R.drawable.ui_icon_menu_shortcut, 0));
                                    break;
                                case TV_MUTE:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_mute), KeyType.CTL_MUTE.ordinal(), KeyType.CTL_MUTE,
                                            R.drawable.ui_icon_mute_shortcut, R.drawable.ui_icon_mute_shortcut, 0));
                                    break;
                                case TV_AVTV:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_tv_avtv), KeyType.CTL_AVTV.ordinal(), KeyType.CTL_AVTV,
                                            R.drawable.ui_icon_tvav_shortcut, R.drawable.ui_icon_tvav_shortcut, 0));
                                    break;
                                case TV_SLEEP:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_sleep), KeyType.CTL_SLEEP.ordinal(), KeyType.CTL_SLEEP,
                                            R.drawable.ui_icon_sleep_shortcut, R.drawable.ui_icon_sleep_shortcut, 0));
                                    break;
                                case TV_PINGXIAN:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_screen), KeyType.CTL_MODE.ordinal(), KeyType.CTL_MODE,
                                            R.drawable.ui_icon_mode2_shortcut, R.drawable.ui_icon_mode2_shortcut, 0));
                                    break;
                                case TV_ZHISHI:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_mode), KeyType.CTL_SET.ordinal(), KeyType.CTL_SET,
                                            R.drawable.ui_icon_setting_shortcut, R.drawable.ui_icon_setting_shortcut, 0));
                                    break;
                                case TV_UP:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_up), KeyType.CTL_UP.ordinal(), KeyType.CTL_UP,
                                            R.drawable.ui_icon_up_shortcut, R.drawable.ui_icon_up_shortcut, 0));
                                    break;
                                case TV_DOWN:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_down), KeyType.CTL_DOWN.ordinal(), KeyType.CTL_DOWN,
                                            R.drawable.ui_icon_down_shortcut, R.drawable.ui_icon_down_shortcut, 0));
                                    break;
                                case TV_LEFT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_left), KeyType.CTL_LEFT.ordinal(), KeyType.CTL_LEFT,
                                            R.drawable.ui_icon_left_shortcut, R.drawable.ui_icon_left_shortcut, 0));
                                    break;
                                case TV_RIGHT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_right), KeyType.CTL_RIGHT.ordinal(), KeyType.CTL_RIGHT,
                                            R.drawable.ui_icon_play_shortcut, R.drawable.ui_icon_play_shortcut, 0));
                                    break;
                                // TV_DONE is sent as CTL_OK with the default_tv_ok label, the same
                                // button STB_OK produces.
                                case TV_DONE:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_ok), KeyType.CTL_OK.ordinal(), KeyType.CTL_OK,
                                            R.drawable.ok_shortcut, R.drawable.ok_shortcut, 0));
                                    break;
                                case TV_BACK:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_back), KeyType.CTL_RETURN.ordinal(), KeyType.CTL_RETURN,
                                            R.drawable.ui_icon_return_shortcut, R.drawable.ui_icon_return_shortcut, 0));
                                    break;
                                case TV_HOME:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_home), KeyType.CTL_HOME.ordinal(), KeyType.CTL_HOME,
                                            R.drawable.ui_icon_home_shotcut, R.drawable.ui_icon_home_shotcut, 0));
                                    break;
                                // Digit keys use the digit itself as a literal label rather than a
                                // string resource. TV_n maps to CTL_n with the quick_normal_n
                                // drawable; for example, TV_7 becomes the label "7" with id
                                // CTL_7.ordinal().
                                case TV_0:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("0", KeyType.CTL_0.ordinal(), KeyType.CTL_0,
                                            R.drawable.quick_normal_0, R.drawable.quick_normal_0, 0));
                                    break;
                                case TV_1:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("1", KeyType.CTL_1.ordinal(), KeyType.CTL_1,
                                            R.drawable.quick_normal_1, R.drawable.quick_normal_1, 0));
                                    break;
                                case TV_2:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("2", KeyType.CTL_2.ordinal(), KeyType.CTL_2,
                                            R.drawable.quick_normal_2, R.drawable.quick_normal_2, 0));
                                    break;
                                case TV_3:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("3", KeyType.CTL_3.ordinal(), KeyType.CTL_3,
                                            R.drawable.quick_normal_3, R.drawable.quick_normal_3, 0));
                                    break;
                                case TV_4:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("4", KeyType.CTL_4.ordinal(), KeyType.CTL_4,
                                            R.drawable.quick_normal_4, R.drawable.quick_normal_4, 0));
                                    break;
                                case TV_5:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("5", KeyType.CTL_5.ordinal(), KeyType.CTL_5,
                                            R.drawable.quick_normal_5, R.drawable.quick_normal_5, 0));
                                    break;
                                case TV_6:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("6", KeyType.CTL_6.ordinal(), KeyType.CTL_6,
                                            R.drawable.quick_normal_6, R.drawable.quick_normal_6, 0));
                                    break;
                                case TV_7:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("7", KeyType.CTL_7.ordinal(), KeyType.CTL_7,
                                            R.drawable.quick_normal_7, R.drawable.quick_normal_7, 0));
                                    break;
                                case TV_8:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("8", KeyType.CTL_8.ordinal(), KeyType.CTL_8,
                                            R.drawable.quick_normal_8, R.drawable.quick_normal_8, 0));
                                    break;
                                case TV_9:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("9", KeyType.CTL_9.ordinal(), KeyType.CTL_9,
                                            R.drawable.quick_normal_9, R.drawable.quick_normal_9, 0));
                                    break;
                                // In-range TV keys with no case above are dropped without a
                                // button.
                                default:
                                    break;
                            }

                        }
                        break;

                    // STB entries decode mKey as a DbStbKeyType ordinal. Their out-of-range
                    // fallback is labelled text_stb_wait, matching STB_WAIT, but it still sends
                    // CTL_SWITCH.
                    case STB:
                        for (int p = 0; p < quickInfos.size(); p++) {
                            DeviceQuickInfo info = quickInfos.get(p);
                            if (info.mKey >= DbStbKeyType.values().length) {
                                // This fallback button is the same as the one STB_WAIT produces,
                                // so an unknown key looks like the standby key.
                                quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                        .text_stb_wait), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                        R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                continue;
                            }
                            // The mapping mostly parallels the TV table. The keys handled here but
                            // not in the TV branch are STB_SET (CTL_SET with the setting label),
                            // STB_EXIT (CTL_EXIT) and STB_LOVE (CTL_COLLECT).
                            switch (DbStbKeyType.values()[info.mKey]) {

                                case STB_WAIT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_stb_wait), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                            R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                    break;
                                case STB_MUTE:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_mute), KeyType.CTL_MUTE.ordinal(), KeyType.CTL_MUTE,
                                            R.drawable.ui_icon_mute_shortcut, R.drawable.ui_icon_mute_shortcut, 0));
                                    break;
                                case STB_SOUNDPLUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_vol_plus), KeyType.CTL_VOL_UP.ordinal(), KeyType.CTL_VOL_UP,
                                            R.drawable.ui_icon_addvolume_shortcut, R.drawable.ui_icon_addvolume_shortcut, 0));
                                    break;
                                case STB_CHPLUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_ch_plus), KeyType.CTL_CH_UP.ordinal(), KeyType.CTL_CH_UP,
                                            R.drawable.ui_icon_add_shortcut, R.drawable.ui_icon_add_shortcut, 0));
                                    break;
                                case STB_SOUNDMINUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_vol_minus), KeyType.CTL_VOL_DOWN.ordinal(), KeyType.CTL_VOL_DOWN,
                                            R.drawable.ui_icon_reducevolume_shortcut, R.drawable.ui_icon_reducevolume_shortcut, 0));
                                    break;
                                case STB_CHMINUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_ch_minus), KeyType.CTL_CH_DOWN.ordinal(), KeyType.CTL_CH_DOWN,
                                            R.drawable.ui_icon_reduction_shortcut, R.drawable.ui_icon_reduction_shortcut, 0));
                                    break;
                                case STB_MENU:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_menu), KeyType.CTL_MENU.ordinal(), KeyType.CTL_MENU,
                                            R.drawable.ui_icon_menu_shortcut, R.drawable.ui_icon_menu_shortcut, 0));
                                    break;
                                case STB_SET:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_setting), KeyType.CTL_SET.ordinal(), KeyType.CTL_SET,
                                            R.drawable.ui_icon_setting_shortcut, R.drawable.ui_icon_setting_shortcut, 0));
                                    break;
                                case STB_EXIT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_exit), KeyType.CTL_EXIT.ordinal(), KeyType.CTL_EXIT,
                                            R.drawable.ui_icon_exit_shortcut, R.drawable.ui_icon_exit_shortcut, 0));
                                    break;
                                // STB_LOVE is sent as CTL_COLLECT, labelled
                                // text_default_tv_favourite with the collection icon.
                                case STB_LOVE:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_favourite), KeyType.CTL_COLLECT.ordinal(), KeyType.CTL_COLLECT,
                                            R.drawable.ui_icon_collection_shortcut, R.drawable.ui_icon_collection_shortcut, 0));
                                    break;
                                case STB_RETURN:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_back), KeyType.CTL_RETURN.ordinal(), KeyType.CTL_RETURN,
                                            R.drawable.ui_icon_return_shortcut, R.drawable.ui_icon_return_shortcut, 0));
                                    break;
                                case STB_UP:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_up), KeyType.CTL_UP.ordinal(), KeyType.CTL_UP,
                                            R.drawable.ui_icon_up_shortcut, R.drawable.ui_icon_up_shortcut, 0));
                                    break;
                                case STB_OK:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_ok), KeyType.CTL_OK.ordinal(), KeyType.CTL_OK,
                                            R.drawable.ok_shortcut, R.drawable.ok_shortcut, 0));
                                    break;
                                case STB_DOWN:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_down), KeyType.CTL_DOWN.ordinal(), KeyType.CTL_DOWN,
                                            R.drawable.ui_icon_down_shortcut, R.drawable.ui_icon_down_shortcut, 0));
                                    break;
                                case STB_RIGHT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_right), KeyType.CTL_RIGHT.ordinal(), KeyType.CTL_RIGHT,
                                            R.drawable.ui_icon_right_shortcut, R.drawable.ui_icon_right_shortcut, 0));
                                    break;
                                case STB_LEFT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_left), KeyType.CTL_LEFT.ordinal(), KeyType.CTL_LEFT,
                                            R.drawable.ui_icon_left_shortcut, R.drawable.ui_icon_left_shortcut, 0));
                                    break;
                                // Digits map the same way as in the TV branch: STB_n becomes label
                                // "n", key type CTL_n and the quick_normal_n drawable.
                                case STB_0:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("0", KeyType.CTL_0.ordinal(), KeyType.CTL_0,
                                            R.drawable.quick_normal_0, R.drawable.quick_normal_0, 0));
                                    break;
                                case STB_1:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("1", KeyType.CTL_1.ordinal(), KeyType.CTL_1,
                                            R.drawable.quick_normal_1, R.drawable.quick_normal_1, 0));
                                    break;
                                case STB_2:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("2", KeyType.CTL_2.ordinal(), KeyType.CTL_2,
                                            R.drawable.quick_normal_2, R.drawable.quick_normal_2, 0));
                                    break;
                                case STB_3:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("3", KeyType.CTL_3.ordinal(), KeyType.CTL_3,
                                            R.drawable.quick_normal_3, R.drawable.quick_normal_3, 0));
                                    break;
                                case STB_4:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("4", KeyType.CTL_4.ordinal(), KeyType.CTL_4,
                                            R.drawable.quick_normal_4, R.drawable.quick_normal_4, 0));
                                    break;
                                case STB_5:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("5", KeyType.CTL_5.ordinal(), KeyType.CTL_5,
                                            R.drawable.quick_normal_5, R.drawable.quick_normal_5, 0));
                                    break;
                                case STB_6:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("6", KeyType.CTL_6.ordinal(), KeyType.CTL_6,
                                            R.drawable.quick_normal_6, R.drawable.quick_normal_6, 0));
                                    break;
                                case STB_7:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("7", KeyType.CTL_7.ordinal(), KeyType.CTL_7,
                                            R.drawable.quick_normal_7, R.drawable.quick_normal_7, 0));
                                    break;
                                case STB_8:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("8", KeyType.CTL_8.ordinal(), KeyType.CTL_8,
                                            R.drawable.quick_normal_8, R.drawable.quick_normal_8, 0));
                                    break;
                                case STB_9:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("9", KeyType.CTL_9.ordinal(), KeyType.CTL_9,
                                            R.drawable.quick_normal_9, R.drawable.quick_normal_9, 0));
                                    break;
                                // In-range STB keys with no case above are dropped.
                                default:
                                    break;
                            }

                        }
                        break;

                    // Database sub types other than AC, TV and STB add nothing, even when they
                    // have quick entries.
                    default:
                        break;
                }
                break;

            // CUSTOM remotes match each quick entry against the device's key list. They copy the
            // matched key's own name and icon, so these labels are stored data rather than string
            // resources.
            case CUSTOM:
                // The key list is fetched once, and the nested loops then compare every quick
                // entry with every key.
                List<KeyInfo> keyInfos = GlobalData.soLib.j.getKeyList(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId);
                // The outer loop keeps quick-list order. A quick entry whose key is not found in
                // the key list produces no button.
                for (DeviceQuickInfo info : quickInfos) {
                    for (KeyInfo keyInfo : keyInfos) {
                        // mSubType must be a valid CustomType ordinal. CUSTOM compares key ids
                        // directly, and every other CustomType uses the offset comparison in the
                        // else branch.
                        if (CustomType.values()[GlobalData.editHost.mSubType] == CustomType.CUSTOM) {
                            if (keyInfo.mKeyId == info.mKey) {
                                // The button's id is mKeyId, and its third argument is the key's
                                // mIcon. getKeyIcon resolves the drawable used in both image
                                // slots.
                                quickKeyInfos.add(new HomeQuickKeyInfo(keyInfo.mName,
                                        keyInfo.mKeyId, keyInfo.mIcon, getKeyIcon(keyInfo.mIcon),
                                        getKeyIcon(keyInfo.mIcon), 0));
                                // Stops at the first matching key, so repeated key ids in the key
                                // list add only one button per quick entry.
                                break;
                            }
                        } else {
                            // Non-custom remotes store quick keys with the key id shifted down by one
                            if (keyInfo.mKeyId - 1 == info.mKey) {
                                // A key with mKeyId 5 matches a quick entry whose mKey is 4. The
                                // button then gets KeyType.values()[4] as its key type, and its id
                                // comes from getKeyId().
                                quickKeyInfos.add(new HomeQuickKeyInfo(keyInfo.mName,
                                        keyInfo.getKeyId(), KeyType.values()[keyInfo.mKeyId - 1], getKeyIcon(keyInfo.mIcon),
                                        getKeyIcon(keyInfo.mIcon), 0));
                                // First match wins here too, and the search moves on to the next
                                // quick entry.
                                break;
                            }
                        }
                    }
                }

                break;
            // Main types not handled above leave the list empty.
            default:
                break;
        }
        // The list is created fresh inside this call, so the caller can change it without
        // affecting any later call.
        return quickKeyInfos;
    }

}
