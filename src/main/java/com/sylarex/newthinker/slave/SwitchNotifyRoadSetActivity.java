/*
 * Lets the user choose one road of a feedback switch, and whether that road should be on or off,
 * as a scene condition, then hands the encoded condition back to the calling screen. initView
 * reads the device being edited from GlobalData to decide how many of the four road rows (A–D)
 * stay visible, loads each road's note name, and routes all row and button taps to onClick.
 * onClick keeps a single selected road and its on/off flag in sync with the row icons and button
 * colours. The toolbar's right button turns those flags into a condition string and finishes with
 * result code 11.
 */
package com.sylarex.newthinker.slave;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;
import com.queeclink.home.R;

public class SwitchNotifyRoadSetActivity extends BaseActivity {



    /**
     * 通路个数
     */
    private int roadCount;
    /**
     * Selection flags for roads A–D: onClick keeps at most one of them true, and all stay false
     * until a row is tapped, which the toolbar handler refuses to save.
     */
    private boolean roadASelected = false;
    private boolean roadBSelected = false;
    private boolean roadCSelected = false;
    private boolean roadDSelected = false;
    /**
     * Desired state of each road; only the selected road's flag can be true, since choosing a row
     * clears the other three and sets its own to true by default.
     */
    private boolean roadAOn = false;
    private boolean roadBOn = false;
    private boolean roadCOn = false;
    private boolean roadDOn = false;

    /**
     * Close buttons; together with the open buttons they are coloured so the active choice of the
     * selected road shows as tab_text_color_sel and everything else as color_line_gray.
     */
    private TextView roadACloseBtn;
    private TextView roadBCloseBtn;
    private TextView roadCCloseBtn;
    private TextView roadDCloseBtn;

    private CommonToolbar toolbar;
    private LinearLayout roadBContainer;
    private LinearLayout roadCContainer;
    private LinearLayout roadDContainer;
    private View roadBLine;
    private View roadCLine;
    private View roadDLine;
    private Button deleteButton;
    private RelativeLayout roadARow;
    private RelativeLayout roadBRow;
    private RelativeLayout roadCRow;
    private RelativeLayout roadDRow;
    private ImageView roadAIcon;
    private ImageView roadBIcon;
    private ImageView roadCIcon;
    private ImageView roadDIcon;
    private TextView roadAName;
    private TextView roadBName;
    private TextView roadCName;
    private TextView roadDName;
    private TextView roadAOpenBtn;
    private TextView roadBOpenBtn;
    private TextView roadCOpenBtn;
    private TextView roadDOpenBtn;
    /**
     * Note names for roads 1–4, fetched once in initView for the current home and edited device
     * and shown on the row name labels.
     */
    private String roadANote;
    private String roadBNote;
    private String roadCNote;
    private String roadDNote;

    /**
     * Must run after setContentView, because every findViewById here reads the inflated
     * switch_nitify_road_set_layout; it also relies on GlobalData.editHost and
     * GlobalData.currentHome already being set.
     */
    @Override
    public void initView() {

    	toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        deleteButton = (Button)findViewById(R.id.bnt_del);
        roadBContainer = (LinearLayout)findViewById(R.id.ll_b);
        roadCContainer = (LinearLayout)findViewById(R.id.ll_c);
        roadDContainer = (LinearLayout)findViewById(R.id.ll_d);
        roadARow = (RelativeLayout)findViewById(R.id.rl_a);
        roadBRow = (RelativeLayout)findViewById(R.id.rl_b);
        roadCRow = (RelativeLayout)findViewById(R.id.rl_c);
        roadDRow = (RelativeLayout)findViewById(R.id.rl_d);
        roadBLine = findViewById(R.id.line_b);
        roadCLine = findViewById(R.id.line_c);
        roadDLine = findViewById(R.id.line_d);
        roadAName = (TextView) findViewById(R.id.name_a);
        roadBName = (TextView) findViewById(R.id.name_b);
        roadCName = (TextView) findViewById(R.id.name_c);
        roadDName = (TextView) findViewById(R.id.name_d);
        roadAIcon = (ImageView) findViewById(R.id.icon_a);
        roadBIcon = (ImageView) findViewById(R.id.icon_b);
        roadCIcon = (ImageView) findViewById(R.id.icon_c);
        roadDIcon = (ImageView) findViewById(R.id.icon_d);
        roadAOpenBtn = (TextView) findViewById(R.id.open_btn_a);
        roadBOpenBtn = (TextView) findViewById(R.id.open_btn_b);
        roadCOpenBtn = (TextView) findViewById(R.id.open_btn_c);
        roadDOpenBtn = (TextView) findViewById(R.id.open_btn_d);
        roadACloseBtn = (TextView) findViewById(R.id.close_btn_a);
        roadBCloseBtn = (TextView) findViewById(R.id.close_btn_b);
        roadCCloseBtn = (TextView) findViewById(R.id.close_btn_c);
        roadDCloseBtn = (TextView) findViewById(R.id.close_btn_d);

        // Devices of main type SYLAREX are classified through DeviceUtils.getSylarexType, all
        // others through slaveUtil's gang checks; both paths end in the same 1–4 road layouts.
        if (GlobalData.editHost.mMainType == DeviceMainType.SYLAREX) {
            switch(DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)){
                // One road: hide the B, C and D containers and their separator lines, which also
                // makes their rows and buttons untappable, so only road A can ever be selected.
                case FEEDBACK_SWITCH_1:
                    roadCount = 1;
                    roadBContainer.setVisibility(View.GONE);
                    roadCContainer.setVisibility(View.GONE);
                    roadDContainer.setVisibility(View.GONE);
                    roadBLine.setVisibility(View.GONE);
                    roadCLine.setVisibility(View.GONE);
                    roadDLine.setVisibility(View.GONE);
                    break;
                // Two roads: only the C and D containers and lines are hidden.
                case FEEDBACK_SWITCH_2:
                    roadCount = 2;
                    roadCContainer.setVisibility(View.GONE);
                    roadDContainer.setVisibility(View.GONE);
                    roadCLine.setVisibility(View.GONE);
                    roadDLine.setVisibility(View.GONE);
                    break;
                case FEEDBACK_SWITCH_3:
                    roadCount = 3;
                    roadDContainer.setVisibility(View.GONE);
                    roadDLine.setVisibility(View.GONE);
                    break;
                // Any other Sylarex type keeps all four rows visible.
                default:
                    roadCount = 4;
                    break;
            }
        }else {
            // For other main types the sub type is mapped to a SlaveType and tested from one gang
            // upward; the first matching check wins, so a type matching none keeps all four rows.
            SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
            if(GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)){
                roadCount = 1;
                roadBContainer.setVisibility(View.GONE);
                roadCContainer.setVisibility(View.GONE);
                roadDContainer.setVisibility(View.GONE);
                roadBLine.setVisibility(View.GONE);
                roadCLine.setVisibility(View.GONE);
                roadDLine.setVisibility(View.GONE);
            }else if(GlobalData.slaveUtil.isTwoGangFeedbackSwitch(slaveType)){
                roadCount = 2;
                roadCContainer.setVisibility(View.GONE);
                roadDContainer.setVisibility(View.GONE);
                roadCLine.setVisibility(View.GONE);
                roadDLine.setVisibility(View.GONE);
            }else if(GlobalData.slaveUtil.isThreeGangFeedbackSwitch(slaveType)){
                roadCount = 3;
                roadDContainer.setVisibility(View.GONE);
                roadDLine.setVisibility(View.GONE);
            }else {
                roadCount = 4;
            }
        }
        // Road indexes run 1 to 4 for A to D; names are read for all four even when some rows are
        // hidden.
        roadANote = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 1);
        roadBNote = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 2);
        roadCNote = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 3);
        roadDNote = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, 4);

        // Row taps select a road; open and close taps only change the on/off state of the road
        // already selected. All twelve views share this activity's onClick.
        roadARow.setOnClickListener(this);
        roadBRow.setOnClickListener(this);
        roadCRow.setOnClickListener(this);
        roadDRow.setOnClickListener(this);

        roadAOpenBtn.setOnClickListener(this);
        roadBOpenBtn.setOnClickListener(this);
        roadCOpenBtn.setOnClickListener(this);
        roadDOpenBtn.setOnClickListener(this);

        roadACloseBtn.setOnClickListener(this);
        roadBCloseBtn.setOnClickListener(this);
        roadCCloseBtn.setOnClickListener(this);
        roadDCloseBtn.setOnClickListener(this);

        // The right toolbar button saves the condition and closes the screen.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // With no road selected nothing is saved: a toast asks for a road and the screen
                // stays open.
                if (!roadASelected && !roadBSelected && !roadCSelected && !roadDSelected) {
                    ToastUtils.show(context, R.string.text_need_choose_one_road);
                    return;
                }
                // Arguments after the leading false are the four selection flags followed by the
                // four on flags. Example: tap row B, then its close button, giving false, false,
                // true, false, false, false, false, false, false.
                SwitchCtrlInfo switchCtrlinfo = new SwitchCtrlInfo(false, roadASelected, roadBSelected, roadCSelected, roadDSelected, roadAOn, roadBOn, roadCOn, roadDOn);
                // The native condition handler encodes the flags into the string stored as the
                // condition value.
                String conditionValue = GlobalData.soLib.conditionUtil.getFBSConditionValue(switchCtrlinfo);

                Intent intent = new Intent();
                // The caller reads the encoded string from the CONDITION_VALUE extra, with result
                // code 11 set on the next line.
                intent.putExtra("CONDITION_VALUE", conditionValue);
                setResult(11, intent);
                finish();
            }
        });
        // Labels are filled after the listeners are set; hidden rows still receive their names.
        roadAName.setText(roadANote);
        roadBName.setText(roadBNote);
        roadCName.setText(roadCNote);
        roadDName.setText(roadDNote);
    }

    /**
     * Dispatches by view id; taps on views not listed in the switch fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn_a:
                // Open and close buttons are ignored unless their own road is the selected one, so
                // on flags of unselected roads stay false.
                if (roadASelected) {
                    roadAOn = false;
                    roadAOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadACloseBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                }
                break;
            case R.id.open_btn_a:
                if (roadASelected) {
                    roadAOn = true;
                    roadAOpenBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                    roadACloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                }
                break;
            case R.id.close_btn_b:
                if (roadBSelected) {
                    roadBOn = false;
                    roadBOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadBCloseBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                }
                break;
            case R.id.open_btn_b:
                if (roadBSelected) {
                    roadBOn = true;
                    roadBOpenBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                    roadBCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                }
                break;
            case R.id.close_btn_c:
                if (roadCSelected) {
                    roadCOn = false;
                    roadCOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadCCloseBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                }
                break;
            case R.id.open_btn_c:
                if (roadCSelected) {
                    roadCOn = true;
                    roadCOpenBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                    roadCCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                }
                break;
            case R.id.close_btn_d:
                if (roadDSelected) {
                    roadDOn = false;
                    roadDOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadDCloseBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                }
                break;
            case R.id.open_btn_d:
                if (roadDSelected) {
                    roadDOn = true;
                    roadDOpenBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                    roadDCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                }
                break;
            // Tapping a row that is already selected does nothing, which keeps an on/off choice
            // made with its buttons; tapping another row resets everything.
            case R.id.rl_a:
                // The order of work is the same in all four row cases: switch the selection to
                // this road, clear every other on flag, default this road to on, then repaint the
                // buttons and icons.
                if (!roadASelected) {
                    roadASelected = true;
                    roadBSelected = false;
                    roadCSelected = false;
                    roadDSelected = false;
                    roadBOn = false;
                    roadCOn = false;
                    roadDOn = false;
                    // A newly selected road starts as on, so saving right away records that road
                    // as on.
                    roadAOn = true;
                    // The selected road's open button is highlighted and its close button greyed;
                    // every other road's buttons are greyed on the next lines, so no highlight
                    // remains on an unselected road.
                    roadAOpenBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                    roadACloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    Log.e("SwitchConditionSet", " isAon:" + roadAOn);
                    roadBOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadBCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadCOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadCCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadDOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadDCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    // Only the selected road gets its select icon; the other three are set back to
                    // their plain icons.
                    roadAIcon.setBackgroundResource(R.drawable.scene_tiaojian_a_select);
                    roadBIcon.setBackgroundResource(R.drawable.scene_b);
                    roadCIcon.setBackgroundResource(R.drawable.scene_c);
                    roadDIcon.setBackgroundResource(R.drawable.scene_d);
                }
                break;
            // Same steps as row A, with road B as the selection.
            case R.id.rl_b:
                if (!roadBSelected) {
                    roadBSelected = true;
                    roadASelected = false;
                    roadCSelected = false;
                    roadDSelected = false;
                    roadAOn = false;
                    roadCOn = false;
                    roadDOn = false;
                    roadBOn = true;
                    roadBOpenBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                    roadBCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadAOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadACloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadCOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadCCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadDOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadDCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadAIcon.setBackgroundResource(R.drawable.scene_a);
                    roadBIcon.setBackgroundResource(R.drawable.scene_tiaojian_b_select);
                    roadCIcon.setBackgroundResource(R.drawable.scene_c);
                    roadDIcon.setBackgroundResource(R.drawable.scene_d);
                }
                break;
            // Same steps as row A, with road C as the selection.
            case R.id.rl_c:
                if (!roadCSelected) {
                    roadCSelected = true;
                    roadASelected = false;
                    roadBSelected = false;
                    roadDSelected = false;
                    roadAOn = false;
                    roadBOn = false;
                    roadDOn = false;
                    roadCOn = true;
                    roadCOpenBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                    roadCCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadBOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadBCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadAOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadACloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadDOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadDCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadAIcon.setBackgroundResource(R.drawable.scene_a);
                    roadBIcon.setBackgroundResource(R.drawable.scene_b);
                    roadCIcon.setBackgroundResource(R.drawable.scene_tiaojian_c_select);
                    roadDIcon.setBackgroundResource(R.drawable.scene_d);
                }
                break;
            // Same steps as row A, with road D as the selection.
            case R.id.rl_d:
                if (!roadDSelected) {
                    roadDSelected = true;
                    roadASelected = false;
                    roadBSelected = false;
                    roadCSelected = false;
                    roadAOn = false;
                    roadBOn = false;
                    roadCOn = false;
                    roadDOn = true;
                    roadDOpenBtn.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
                    roadDCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadBOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadBCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadCOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadCCloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadAOpenBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadACloseBtn.setTextColor(getResources().getColor(R.color.color_line_gray));
                    roadAIcon.setBackgroundResource(R.drawable.scene_a);
                    roadBIcon.setBackgroundResource(R.drawable.scene_b);
                    roadCIcon.setBackgroundResource(R.drawable.scene_c);
                    roadDIcon.setBackgroundResource(R.drawable.scene_tiaojian_d_select);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, which looks up all of its views.
        setContentView(R.layout.switch_nitify_road_set_layout);
        initView();
    }
}
