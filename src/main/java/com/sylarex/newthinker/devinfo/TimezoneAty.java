/*
 * Lets the user pick a time zone for GlobalData.editHost from the constants of
 * TopGetTimeZoneTypeEnum. Row i shows the current time at that offset, the i-th name from the
 * timezone string array, and "GMT" plus the offset from getGmtOffset. A confirmed tap turns the
 * offset text into signed minutes and sends a TIMEZONE_ACTION_SET request. It then finishes with
 * result code 84 and a "GMT_TIME_ZONE" extra holding the chosen zone. The back key and toolbar
 * back button also return 84, but with an empty extra, so the caller can tell a cancel from a
 * choice.
 */
package com.sylarex.newthinker.devinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.data.TopGetTimeZoneTypeEnum;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;
import com.queeclink.home.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.ui.decor.TopSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

/**
 * 功能：选择时区
 */
@SuppressLint("SimpleDateFormat")
public class TimezoneAty extends BaseActivity {

    private boolean viewInitialized = false;

    private CommonToolbar toolbar;
    private RecyclerView listView;
    private ZoneAdapter adapter;
    private SimpleDateFormat timeFormat;

    //时区时间列表
    private List timeList = new ArrayList<>();
    //时区名称列表
    private String[] zoneNames;

    @Override
    public void initView() {
        viewInitialized = true;
        toolbar = (CommonToolbar) findViewById(R.id.topbar);
        listView = (RecyclerView) findViewById(R.id.listView);
        // Rows index this array by position, so it needs at least as many entries as the enum has
        // constants.
        zoneNames = getResources().getStringArray(R.array.timezone);
        //从时区枚举获取UTC偏移
        for (int i = 0; i < TopGetTimeZoneTypeEnum.values().length; i++) {
            // The ordinal of values()[i] is i, so this is the offset of constant i.
            String offset = getGmtOffset(TopGetTimeZoneTypeEnum.values()[i].ordinal());
            Date date = new Date();
            timeFormat = new SimpleDateFormat("HH:mm:ss");
            // Produces ids such as "GMT+8:00" or "GMT-3:00", which TimeZone.getTimeZone reads as
            // custom offsets.
            String gmt = "GMT" + offset;
            timeFormat.setTimeZone(TimeZone.getTimeZone(gmt));
            // The time is taken once while the view is built and never refreshed, so the shown
            // clocks stay at the moment the screen opened.
            String time = timeFormat.format(date);
            timeList.add(time);
        }
        adapter = new ZoneAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);

        TopSpacingDecoration decoration = new TopSpacingDecoration(2);
        listView.addItemDecoration(decoration);
        listView.addOnItemTouchListener(new RecyclerItemTouchListener(context, listView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, final int position) {
                // The prompt is the confirm text followed directly by the tapped zone's name.
                DialogUtils.showTipDialog(context, getResources().getString(R.string.text_whether_change_zone) + getZoneNames()[position], new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        String timeZone = getGmtOffset(TopGetTimeZoneTypeEnum.values()[position].ordinal());
                        //解析时区
                        String sign = timeZone.substring(0, 1);
                        String hour = null;
                        String minute = null;
                        // The offset is "+H:MM" (length 5) or "+HH:MM" (length 6). For example,
                        // "+5:30" gives hour "5" and minute "30", and "-10:00" gives hour "10" and
                        // minute "00".
                        if (timeZone.length() == 5)  //一位数小时
                        {
                            hour = timeZone.substring(1, 2);
                            minute = timeZone.substring(3, 5);
                        } else //两位数小时
                        {
                            hour = timeZone.substring(1, 3);
                            minute = timeZone.substring(4, 6);
                        }

                        int h = Integer.valueOf(hour);
                        // Minutes are at most 59, so they fit in a byte.
                        byte mini = Integer.valueOf(minute).byteValue();
                        short gmtOffset = 0;
                        if (sign.equals("+")) {
                            // The result is a signed minute count: "+5:30" becomes 330 and "-3:00"
                            // becomes -180. The table's range of -12:00 to +14:00 (-720 to 840)
                            // fits in a short.
                            gmtOffset = (short) (h * 60 + mini);
                        } else {
                            gmtOffset = (short) (-(h * 60 + mini));
                        }

                        // Addressed to the edited host in the current home.
                        TimezoneActionInfo info = new TimezoneActionInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, TimezoneAction.TIMEZONE_ACTION_SET, gmtOffset, (short) 0);
                        GlobalData.soLib.deviceHandle.devTimezoneAction(info);

                        Intent intent = new Intent();
                        // The extra reads like "GMT+8:00", the same text the row showed.
                        intent.putExtra("GMT_TIME_ZONE", "GMT" + getGmtOffset(TopGetTimeZoneTypeEnum.values()[position].ordinal()));
                        setResult(84, intent);
                        finish();
                    }
                }, null,  true, R.string.text_confirm, R.string.text_cancel);

            }
        }));

        /**
         * 监听头部左边返回键
         */
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                Intent intent = new Intent();
                // An empty extra tells the caller nothing was chosen.
                intent.putExtra("GMT_TIME_ZONE", "");
                setResult(84, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back-key handling matches the toolbar button, so every exit without a choice returns
        // code 84 with an empty zone.
        Intent intent = new Intent();
        intent.putExtra("GMT_TIME_ZONE", "");
        setResult(84, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_time);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onDevTimezoneActionSet");
        setBroadcastRegister(intentFilter);
        initView();
    }

    /**
     * Position doubles as the enum index and the zoneNames index, so all three lists must line up.
     */
    class ZoneAdapter extends CommonAdapter {

        public ZoneAdapter(Context context) {
            // Shares the same timeList reference, which initView fills before building the
            // adapter.
            super(context, R.layout.choose_time_item, getTimeList());
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            String s = (String) item;
            convert(holder, s, position);
        }

        public void convert(ViewHolder holder, String item, int position) {
            holder.setText(R.id.Time, item);
            holder.setText(R.id.name, getZoneNames()[position]);
            holder.setText(R.id.gmt, "GMT" + getGmtOffset(TopGetTimeZoneTypeEnum.values()[position].ordinal()));
        }
    }

    /** *从枚举获取时区时差*/
    String getGmtOffset(int timezone) {
        // Maps an enum ordinal to "±H:MM" text. An ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        switch (TopGetTimeZoneTypeEnum.values()[timezone]) {
            case UST:
                return "+0:00";
            case GMT:
                return "+0:00";
            case WAT:
                return "-1:00";
            case FNT:
                return "-2:00";
            case BRT:
                return "-3:00";
            case AST:
                return "-4:00";
            case EST:
                return "-5:00";
            case CST:
                return "-6:00";
            case MST:
                return "-7:00";
            case PST:
                return "-8:00";
            case YST:
                return "-9:00";
            case AHST:
                return "-10:00";
            case NT:
                return "-11:00";
            case IDLW:
                return "-12:00";
            case CET:
                return "+1:00";
            case FWT:
                return "+2:00";
            case MET:
                return "+1:00";
            case MEWT:
                return "+1:00";
            case MEST:
                return "+2:00";
            case SWT:
                return "+1:00";
            case EET:
                return "+2:00";
            case SST:
                return "+2:00";
            case FST:
                return "+1:00";
            case BT:
                return "+3:00";
            case IT:
                return "+3:30";
            case ACT:
                return "-5:00";
            case AFT:
                return "+4:30";
            case ALMT:
                return "+6:00";
            case MMT:
                return "+6:30";
            case JT:
                return "+7:30";
            case AWST:
                return "+8:00";
            case JST:
                return "+9:00";
            case MT:
                return "+8:30";
            case ACST:
                return "-4:00";
            case AESST:
                return "+11:00";
            case NZST:
                return "+12:00";
            case IDLE:
                return "+12:00";
            case SADT:
                return "+10:30";
            case WETDST:
                return "+1:00";
            case CETDST:
                return "+2:00";
            case EETDST:
                return "+3:00";
            case ADT:
                return "-3:00";
            case KST:
                return "+9:00";
            case MDT:
                return "-6:00";
            case CDT:
                return "-5:00";
            case PDT:
                return "-7:00";
            case EDT:
                return "-4:00";
            case GST:
                return "+10:00";
            case NZT:
                return "+12:00";
            case EAST:
                return "+10:00";
            case NFT:
                return "-3:00";
            case BST:
                return "+1:00";
            case METDST:
                return "+2:00";
            case CAT:
                return "-10:00";
            case AWSST:
                return "+9:00";
            case ACSST:
                return "+10:30";
            case WST:
                return "+8:00";
            case CCT:
                return "+8:00";
            case IST:
                return "+2:00";
            case MUT:
                return "+4:00";
            case NOR:
                return "+1:00";
            case RET:
                return "+4:00";
            case SAST:
                return "+9:30";
            case SCT:
                return "+4:00";
            case NDT:
                return "-2:00";
            case YDT:
                return "-8:00";
            case HDT:
                return "-9:00";
            case CAST:
                return "+9:30";
            case NZDT:
                return "+13:00";
            case CADT:
                return "+10:30";
            case MEZ:
                return "+1:00";
            case DNT:
                return "+1:00";
            case IST2:
                return "+5:30";
            case MVT:
                return "+5:00";
            case LIGT:
                return "+10:00";
            case BRST:
                return "-2:00";
            case IOT:
                return "+5:00";
            case CXT:
                return "+7:00";
            case WET:
                return "+0:00";
            case ALMST:
                return "+7:00";
            case TFT:
                return "+5:00";
            case FNST:
                return "-1:00";
            case KLT:
                return "+14:00";
        }
        // Reached only for enum constants that have no case above.
        return "0:00";
    }


    List getTimeList() {
        return timeList;
    }

    String[] getZoneNames() {
        return zoneNames;
    }
}
