/*
 * Builds the key views of a remote's key page. Each create method appends one key view per key of
 * its remote kind to the list, placed on a five-column grid as wide as the screen (viewRect, in
 * page pixels). A key carries its KeyType and the code it sends (rcKeyInfo): for the TV, STB and
 * IPTV layouts the code is the key's index in the infrared code library (DbTvKeyType,
 * DbStbKeyType, DbIptvKeyType), for the other kinds it is the KeyType ordinal. The number pad and
 * channel list keys are function keys (rcFunKeyInfo) with the codes 61 and 60. Each key carries its
 * word (viewName), which the pages show under it. The views are made on any thread; the pages
 * attach them on the UI thread.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;

import com.sylarex.newthinker.been.FunctionKeyType;
import com.sylarex.newthinker.view.BaseView;
import com.sylarex.newthinker.view.GYRoundShapeButton;
import com.queeclink.home.R;
import com.gl.DbIptvKeyType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.KeyType;

import java.util.List;

/**
 * Keeps no state between calls; every key view is new, and the cell size is read from the current
 * display width for each key.
 */
public class RcCreateUtils {

    /**
     * Sets both the cell count across the screen and the wrap width of addKeys; the hand-placed
     * layouts use columns up to 4, so they assume at least five.
     */
    private static final int COLUMNS = 5;
    /** Function-key code of the number pad. */
    private static final int FUN_NUMBER = 61;
    /** Function-key code of the channel list. */
    private static final int FUN_CHANNEL = 60;

    /**
     * TV keys. isQuickKey is true when the page only picks a key for a shortcut; the keys then
     * give no vibration feedback.
     */
    public static void createTvViews(Context context, List<BaseView> views, boolean isQuickKey) {
        // The code is the ordinal of the DbTvKeyType constant, so reordering that enum changes
        // what each key sends. Rows 0 to 4 form the remote: power, mute, AV/TV and home on top;
        // volume on the left, channel on the right, and the arrow pad with OK in the middle column
        // on rows 1 to 3; menu and back below.
        addKey(context, views, KeyType.CTL_SWITCH, DbTvKeyType.TV_POWER.ordinal(), 0, 0, isQuickKey);
        // Columns 1.5 and 2.5 place mute and AV/TV side by side in the middle of row 0, each half
        // a cell off the grid.
        addKey(context, views, KeyType.CTL_MUTE, DbTvKeyType.TV_MUTE.ordinal(), 1.5f, 0, isQuickKey);
        addKey(context, views, KeyType.CTL_AVTV, DbTvKeyType.TV_AVTV.ordinal(), 2.5f, 0, isQuickKey);
        addKey(context, views, KeyType.CTL_HOME, DbTvKeyType.TV_HOME.ordinal(), 4, 0, isQuickKey);
        addKey(context, views, KeyType.CTL_VOL_UP, DbTvKeyType.TV_SOUNDPLUS.ordinal(), 0, 1, isQuickKey);
        addKey(context, views, KeyType.CTL_UP, DbTvKeyType.TV_UP.ordinal(), 2, 1, isQuickKey);
        addKey(context, views, KeyType.CTL_CH_UP, DbTvKeyType.TV_CHPLUS.ordinal(), 4, 1, isQuickKey);
        // Left and right flank OK on row 2, one cell either side of the middle column.
        addKey(context, views, KeyType.CTL_LEFT, DbTvKeyType.TV_LEFT.ordinal(), 1, 2, isQuickKey);
        addKey(context, views, KeyType.CTL_OK, DbTvKeyType.TV_DONE.ordinal(), 2, 2, isQuickKey);
        addKey(context, views, KeyType.CTL_RIGHT, DbTvKeyType.TV_RIGHT.ordinal(), 3, 2, isQuickKey);
        addKey(context, views, KeyType.CTL_VOL_DOWN, DbTvKeyType.TV_SOUNDMINES.ordinal(), 0, 3, isQuickKey);
        addKey(context, views, KeyType.CTL_DOWN, DbTvKeyType.TV_DOWN.ordinal(), 2, 3, isQuickKey);
        addKey(context, views, KeyType.CTL_CH_DOWN, DbTvKeyType.TV_CHMINUS.ordinal(), 4, 3, isQuickKey);
        // At 0.5 and 3.5, menu and back sit half a cell in from each edge.
        addKey(context, views, KeyType.CTL_MENU, DbTvKeyType.TV_MENU.ordinal(), 0.5f, 4, isQuickKey);
        addKey(context, views, KeyType.CTL_RETURN, DbTvKeyType.TV_BACK.ordinal(), 3.5f, 4, isQuickKey);
        // The function keys sit on a sixth row, centred as a pair; their codes travel in
        // rcFunKeyInfo, and no rcKeyInfo is made for them.
        addFunctionKey(context, views, FunctionKeyType.CTL_NUM, FUN_NUMBER, 1.5f, 5);
        addFunctionKey(context, views, FunctionKeyType.CTL_CHANNEL, FUN_CHANNEL, 2.5f, 5);
    }

    /** Set-top box keys; isQuickKey as for createTvViews. */
    public static void createStbViews(Context context, List<BaseView> views, boolean isQuickKey) {
        // Same grid as the TV page, with DbStbKeyType ordinals as codes; power sends STB_WAIT, and
        // the home slot holds the collect key.
        addKey(context, views, KeyType.CTL_SWITCH, DbStbKeyType.STB_WAIT.ordinal(), 0, 0, isQuickKey);
        addKey(context, views, KeyType.CTL_MUTE, DbStbKeyType.STB_MUTE.ordinal(), 1.5f, 0, isQuickKey);
        addKey(context, views, KeyType.CTL_SET, DbStbKeyType.STB_SET.ordinal(), 2.5f, 0, isQuickKey);
        addKey(context, views, KeyType.CTL_COLLECT, DbStbKeyType.STB_LOVE.ordinal(), 4, 0, isQuickKey);
        addKey(context, views, KeyType.CTL_VOL_UP, DbStbKeyType.STB_SOUNDPLUS.ordinal(), 0, 1, isQuickKey);
        addKey(context, views, KeyType.CTL_UP, DbStbKeyType.STB_UP.ordinal(), 2, 1, isQuickKey);
        addKey(context, views, KeyType.CTL_CH_UP, DbStbKeyType.STB_CHPLUS.ordinal(), 4, 1, isQuickKey);
        addKey(context, views, KeyType.CTL_LEFT, DbStbKeyType.STB_LEFT.ordinal(), 1, 2, isQuickKey);
        addKey(context, views, KeyType.CTL_OK, DbStbKeyType.STB_OK.ordinal(), 2, 2, isQuickKey);
        addKey(context, views, KeyType.CTL_RIGHT, DbStbKeyType.STB_RIGHT.ordinal(), 3, 2, isQuickKey);
        addKey(context, views, KeyType.CTL_VOL_DOWN, DbStbKeyType.STB_SOUNDMINUS.ordinal(), 0, 3, isQuickKey);
        addKey(context, views, KeyType.CTL_DOWN, DbStbKeyType.STB_DOWN.ordinal(), 2, 3, isQuickKey);
        addKey(context, views, KeyType.CTL_CH_DOWN, DbStbKeyType.STB_CHMINUS.ordinal(), 4, 3, isQuickKey);
        // The bottom row holds three keys, menu, return and exit, at columns 0, 2 and 4, rather
        // than the TV page's two.
        addKey(context, views, KeyType.CTL_MENU, DbStbKeyType.STB_MENU.ordinal(), 0, 4, isQuickKey);
        addKey(context, views, KeyType.CTL_RETURN, DbStbKeyType.STB_RETURN.ordinal(), 2, 4, isQuickKey);
        addKey(context, views, KeyType.CTL_EXIT, DbStbKeyType.STB_EXIT.ordinal(), 4, 4, isQuickKey);
        addFunctionKey(context, views, FunctionKeyType.CTL_NUM, FUN_NUMBER, 1.5f, 5);
        addFunctionKey(context, views, FunctionKeyType.CTL_CHANNEL, FUN_CHANNEL, 2.5f, 5);
    }

    /** IPTV box and projector keys. */
    public static void createIptvViews(Context context, List<BaseView> views) {
        // Every IPTV key passes false, so vibration feedback stays on; this page has no channel
        // keys and no function-key row.
        addKey(context, views, KeyType.CTL_SWITCH, DbIptvKeyType.IPTV_POWER.ordinal(), 0, 0, false);
        addKey(context, views, KeyType.CTL_HOME, DbIptvKeyType.IPTV_HOME.ordinal(), 2, 0, false);
        // Settings sends the IPTV_STEEING ordinal. The rows keep the TV pattern, but home is
        // centred on top and column 4 stays empty from row 1 on.
        addKey(context, views, KeyType.CTL_SET, DbIptvKeyType.IPTV_STEEING.ordinal(), 4, 0, false);
        addKey(context, views, KeyType.CTL_VOL_UP, DbIptvKeyType.IPTV_VOLPLUSE.ordinal(), 0, 1, false);
        addKey(context, views, KeyType.CTL_UP, DbIptvKeyType.IPTV_UP.ordinal(), 2, 1, false);
        addKey(context, views, KeyType.CTL_LEFT, DbIptvKeyType.IPTV_LEFT.ordinal(), 1, 2, false);
        addKey(context, views, KeyType.CTL_OK, DbIptvKeyType.IPTV_OK.ordinal(), 2, 2, false);
        addKey(context, views, KeyType.CTL_RIGHT, DbIptvKeyType.IPTV_RIGHT.ordinal(), 3, 2, false);
        addKey(context, views, KeyType.CTL_VOL_DOWN, DbIptvKeyType.IPTV_VOLMINUS.ordinal(), 0, 3, false);
        addKey(context, views, KeyType.CTL_DOWN, DbIptvKeyType.IPTV_DOWN.ordinal(), 2, 3, false);
        addKey(context, views, KeyType.CTL_MENU, DbIptvKeyType.IPTV_MENU.ordinal(), 1, 4, false);
        addKey(context, views, KeyType.CTL_RETURN, DbIptvKeyType.IPTV_BACK.ordinal(), 3, 4, false);
    }

    public static void createFanViews(Context context, List<BaseView> views) {
        // Five keys fill row 0, and the sixth, sleep, wraps to column 0 of row 1.
        addKeys(context, views, KeyType.CTL_SWITCH, KeyType.CTL_WIND_SPEED, KeyType.CTL_WIND_DIR,
                KeyType.CTL_WIND_CLASS, KeyType.CTL_TIME, KeyType.CTL_SLEEP);
    }

    public static void createAcFanViews(Context context, List<BaseView> views) {
        // Eight keys: O2, timer and sleep wrap to columns 0 to 2 of row 1.
        addKeys(context, views, KeyType.CTL_SWITCH, KeyType.CTL_WIND_SPEED, KeyType.CTL_WIND_DIR,
                KeyType.CTL_COOL_WIND, KeyType.CTL_MODE, KeyType.CTL_O2, KeyType.CTL_TIME, KeyType.CTL_SLEEP);
    }

    public static void createAirPurifierViews(Context context, List<BaseView> views) {
        // Ten keys fill exactly two rows; fresh ends row 0 and deodorise starts row 1.
        addKeys(context, views, KeyType.CTL_SWITCH, KeyType.CTL_WIND_SPEED, KeyType.CTL_AUTO,
                KeyType.CTL_PURITY, KeyType.CTL_FRESH, KeyType.CTL_DEODORATE, KeyType.CTL_LED,
                KeyType.CTL_POWER_SAVE, KeyType.CTL_TIME, KeyType.CTL_SLEEP);
    }

    public static void createSoundboxViews(Context context, List<BaseView> views) {
        // Twelve keys. CTL_BACKWARD is index 7, so 7 % 5 = 2 and 7 / 5 = 1 put it at column 2 of
        // row 1; mode, index 11, lands at column 1 of row 2.
        addKeys(context, views, KeyType.CTL_SWITCH, KeyType.CTL_MUTE, KeyType.CTL_VOL_UP,
                KeyType.CTL_VOL_DOWN, KeyType.CTL_PRE, KeyType.CTL_PLAY_STOP, KeyType.CTL_NEXT,
                KeyType.CTL_BACKWARD, KeyType.CTL_FORWARD, KeyType.CTL_REPEAT, KeyType.CTL_RANDOM,
                KeyType.CTL_MODE);
    }

    public static void createLightViews(Context context, List<BaseView> views) {
        // Five keys fill row 0 exactly.
        addKeys(context, views, KeyType.CTL_LIGHT_ON, KeyType.CTL_LIGHT_OFF, KeyType.CTL_LIGHT,
                KeyType.CTL_MODE, KeyType.CTL_TIME);
    }

    public static void createCurtainViews(Context context, List<BaseView> views) {
        // Open, stop and close take columns 0 to 2 of a single row.
        addKeys(context, views, KeyType.CTL_CURTAIN_OPEN, KeyType.CTL_CURTAIN_STOP, KeyType.CTL_CURTAIN_CLOSE);
    }

    /** A one-key remote: a single switch key. */
    public static void createOneKeyViews(Context context, List<BaseView> views) {
        // The lone key sits at column 0 of row 0, in the left cell rather than centred on the
        // page.
        addKeys(context, views, KeyType.CTL_SWITCH);
    }

    /** Lays the keys out row by row, COLUMNS to a row; each sends its KeyType ordinal. */
    private static void addKeys(Context context, List<BaseView> views, KeyType... keys) {
        // i % COLUMNS gives the column and i / COLUMNS the row, so the order of the arguments is
        // the order on screen.
        for (int i = 0; i < keys.length; i++) {
            // The KeyType ordinal doubles as the sent code, so these remotes depend on KeyType's
            // declaration order.
            addKey(context, views, keys[i], keys[i].ordinal(), i % COLUMNS, i / COLUMNS, false);
        }
    }

    private static void addKey(Context context, List<BaseView> views, KeyType type, int code, float column,
                               int row, boolean isQuickKey) {
        // Cell size in pixels is screen width / 5; for example, 1080 px wide gives 216.
        int unit = getUnit(context);
        GYRoundShapeButton key = new GYRoundShapeButton(context, true, unit / 4, type);
        // viewType holds the KeyType ordinal even on TV, STB and IPTV keys, whose sent code
        // differs from it.
        key.viewType = type.ordinal();
        key.rcKeyInfo = new BaseView.RcKeyInfo();
        key.rcKeyInfo.mKeyType = type;
        key.rcKeyInfo.keyCodeType = code;
        // Quick-key picking turns vibration off; every other call passes false and keeps it on.
        key.setVibrate(!isQuickKey);
        // The word is resolved now, in the context's locale; a KeyType that nameOf does not list
        // gets the other-keys word.
        key.viewName = context.getString(nameOf(type));
        place(key, unit, column, row);
        // The key is appended and the list is not cleared, so calling a create method twice on one
        // list doubles the keys.
        views.add(key);
    }

    private static void addFunctionKey(Context context, List<BaseView> views, FunctionKeyType type, int code,
                                       float column, int row) {
        // setVibrate is not called here, so function keys keep the button's own default.
        int unit = getUnit(context);
        GYRoundShapeButton key = new GYRoundShapeButton(context, true, unit / 4, type);
        key.rcFunKeyInfo = new BaseView.RcFunKeyInfo();
        key.rcFunKeyInfo.keyCodeType = code;
        // Any type but CTL_NUM gets the channel-list word.
        key.viewName = context.getString(type == FunctionKeyType.CTL_NUM ? R.string.text_key_group_number : R.string.title_channels);
        place(key, unit, column, row);
        views.add(key);
    }

    /** The word shown under a key of the type. */
    private static int nameOf(KeyType type) {
        // Several words are shared with the TV default texts; mode and sleep, for example, use the
        // TV labels on every remote.
        switch (type) {
            case CTL_SWITCH: return R.string.label_power;
            case CTL_MUTE: return R.string.text_mute;
            case CTL_AVTV: return R.string.text_tv_avtv;
            case CTL_HOME: return R.string.text_default_tv_home;
            case CTL_VOL_UP: return R.string.text_default_tv_vol_plus;
            case CTL_VOL_DOWN: return R.string.text_default_tv_vol_minus;
            case CTL_CH_UP: return R.string.text_default_tv_ch_plus;
            case CTL_CH_DOWN: return R.string.text_default_tv_ch_minus;
            case CTL_UP: return R.string.label_up;
            case CTL_DOWN: return R.string.label_down;
            case CTL_LEFT: return R.string.label_left;
            case CTL_RIGHT: return R.string.label_right;
            case CTL_OK: return R.string.label_ok;
            case CTL_MENU: return R.string.text_default_tv_menu;
            case CTL_RETURN: return R.string.text_default_tv_back;
            case CTL_SET: return R.string.text_default_tv_setting;
            case CTL_COLLECT: return R.string.text_default_tv_favourite;
            case CTL_EXIT: return R.string.text_default_tv_exit;
            case CTL_MODE: return R.string.text_default_tv_mode;
            case CTL_SLEEP: return R.string.text_default_tv_sleep;
            case CTL_TIME: return R.string.text_timer;
            case CTL_WIND_SPEED: return R.string.text_irlib_label_manual_wind_speed;
            case CTL_WIND_DIR: return R.string.text_key_swing;
            case CTL_WIND_CLASS: return R.string.text_key_wind_type;
            case CTL_COOL_WIND: return R.string.text_key_cool_wind;
            case CTL_O2: return R.string.text_key_ioniser;
            // The purifier's auto key reuses the air-conditioner auto-mode word.
            case CTL_AUTO: return R.string.text_ac_mode_auto;
            case CTL_PURITY: return R.string.text_key_purify;
            case CTL_FRESH: return R.string.text_key_fresh;
            case CTL_DEODORATE: return R.string.text_key_deodorise;
            case CTL_LED: return R.string.text_key_display;
            case CTL_POWER_SAVE: return R.string.text_key_eco;
            case CTL_PRE: return R.string.label_previous;
            case CTL_NEXT: return R.string.text_next;
            case CTL_PLAY_STOP: return R.string.text_key_play_pause;
            case CTL_BACKWARD: return R.string.text_key_rewind;
            case CTL_FORWARD: return R.string.text_key_forward;
            case CTL_REPEAT: return R.string.label_repeat;
            case CTL_RANDOM: return R.string.text_key_shuffle;
            case CTL_LIGHT_ON: return R.string.text_on;
            case CTL_LIGHT_OFF: return R.string.action_off;
            case CTL_LIGHT: return R.string.text_key_light;
            case CTL_CURTAIN_OPEN: return R.string.text_curtain_open;
            case CTL_CURTAIN_STOP: return R.string.text_curtain_stop;
            case CTL_CURTAIN_CLOSE: return R.string.text_close;
            default: return R.string.text_key_group_other;
        }
    }

    /** A square key of 70% of a cell, centred in the cell; rows leave room for a label below. */
    private static void place(BaseView key, int unit, float column, int row) {
        // Worked example at 1080 px: unit 216, size 216 * 7 / 10 = 151, margin (216 - 151) / 2 =
        // 32.
        int size = unit * 7 / 10;
        // Column 1.5 gives (int) 324.0 + 32 = 356, so the key spans 356 to 507; a fractional
        // column is truncated after scaling, not before.
        int left = (int) (column * unit) + (unit - size) / 2;
        // Rows step by 1.2 cells, evaluated left to right in integers: for row 2, 2 * 216 = 432, *
        // 6 = 2592, / 5 = 518, plus 32 = 550.
        int top = row * unit * 6 / 5 + (unit - size) / 2;
        // viewRect must already exist on the view; it is set in place, not replaced.
        key.viewRect.set(left, top, left + size, top + size);
    }

    private static int getUnit(Context context) {
        // Integer division drops the remainder, so up to four pixels at the right edge belong to
        // no cell.
        return context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
    }

    /**
     * Custom pages are never quick-key pickers, so their keys keep vibration on.
     */
    public static void createCustomTvViews(Context context, List<BaseView> views) {
        createTvViews(context, views, false);
    }

    public static void createTvKeyViews(Context context, List<BaseView> views, boolean isQuickKey) {
        createTvViews(context, views, isQuickKey);
    }

    /**
     * Same as createCustomTvViews, for the set-top box.
     */
    public static void createCustomStbViews(Context context, List<BaseView> views) {
        createStbViews(context, views, false);
    }

    public static void createStbKeyViews(Context context, List<BaseView> views, boolean isQuickKey) {
        createStbViews(context, views, isQuickKey);
    }

    public static void createCustomIptvViews(Context context, List<BaseView> views) {
        createIptvViews(context, views);
    }

    public static void createIptvKeyViews(Context context, List<BaseView> views) {
        createIptvViews(context, views);
    }

    /**
     * Projectors get the IPTV layout unchanged.
     */
    public static void createIptvProjectorViews(Context context, List<BaseView> views) {
        createIptvViews(context, views);
    }
}
