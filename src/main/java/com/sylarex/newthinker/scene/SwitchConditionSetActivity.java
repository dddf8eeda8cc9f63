/*
 * Lets the user pick one gang of a one- to four-gang feedback switch, plus an open or close state,
 * as a scene trigger or as an extra condition; triggers can also carry a delay in minutes.
 * onCreate reads the intent extras and calls initView, which hides unused gang rows and sends
 * every row and button to onClick. It then replays clicks, either to restore a condition being
 * edited or to force a starting choice. The selectedX and stateX fields hold the current choice.
 * The toolbar's right button encodes that choice through the feedback switch handle and writes it
 * into GlobalData, either into the condition being edited or into the macro's trigger or addition
 * list. When SceneUtils returns add details for this device, refreshLabels and the checks in
 * onClick refuse some gangs and states based on its flags.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.been.Fb1ConditionAddDetial;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.SceneUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomTimeWheelDialog;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceMainType;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;
import com.queeclink.home.R;
import listener.TimeSelectListener;

/**
 * Ends with result 11 after a condition is saved and with result 12 after the user confirms
 * deletion.
 */
public class SwitchConditionSetActivity extends BaseActivity implements TimeSelectListener {

  private CommonToolbar toolbar;
  /**
   * Shown only when an existing condition is being edited.
   */
  private Button deleteButton;

  /**
   * Null when SceneUtils returns nothing, and then no click is refused. When non-null, its
   * per-gang flags decide which rows and buttons are accepted and how they are labeled.
   */
  private Fb1ConditionAddDetial addDetail;
  private ConditionDevInfo devInfo;
  /**
   * Chooses the macro's trigger list or its addition list, and whether the duration row exists. It
   * defaults to true when the extra is missing.
   */
  private boolean isTrigger;
  /**
   * At most one of the four selection flags is true at a time, because each row click clears the
   * other three. They become the control flags passed to SwitchCtrlInfo.
   */
  private boolean selectedA;
  private boolean selectedB;
  /**
   * A state of true means open. A gang's state is reset to false whenever another gang is
   * selected.
   */
  private boolean stateA;
  private boolean stateB;
  private boolean selectedC;
  private boolean selectedD;
  private boolean stateC;
  private boolean stateD;
  /**
   * Display names for gangs 1 to 4, fetched from the device handle for the current home.
   */
  private String noteA;
  private String noteB;
  private String noteC;
  private String noteD;
  /**
   * The duration stored with the condition. It stays 0 unless it is restored while editing or
   * chosen on the wheel.
   */
  private int delayMinutes;
  private boolean isEdit;
  /**
   * A latch that lets refreshLabels auto-select only the first eligible gang row. The shown code
   * never clears it.
   */
  private boolean autoSelecting;
  /**
   * Assigned only for triggers, the only case in which the row that opens the time wheel exists.
   */
  private TextView timeText;
  /**
   * Passed only to SceneUtils to compute the add details.
   */
  private int editPosition;

  /**
   * The number of gangs, 1 to 4, derived from the device type in initView.
   */
  private int gangCount;

  /**
   * The B to D containers are hidden for devices with fewer gangs, while gang A is always shown.
   */
  private LinearLayout gangBLayout;
  private LinearLayout gangCLayout;
  private LinearLayout gangDLayout;
  /**
   * The tappable rows that select a gang.
   */
  private RelativeLayout gangRowA;
  private RelativeLayout gangRowB;
  private RelativeLayout gangRowC;
  private RelativeLayout gangRowD;
  private TextView openBtnA;
  private TextView openBtnB;
  private TextView openBtnC;
  private TextView openBtnD;
  private TextView closeBtnA;
  private TextView closeBtnB;
  private TextView closeBtnC;
  private TextView closeBtnD;
  private TextView nameA;
  private TextView nameB;
  private TextView nameC;
  private TextView nameD;
  private ImageView iconA;
  private ImageView iconB;
  private ImageView iconC;
  private ImageView iconD;
  /**
   * The separators above rows B to D, hidden together with their rows.
   */
  private View dividerB;
  private View dividerC;
  private View dividerD;

  /**
   * Only the middle wheel value is used, parsed as whole minutes; a non-numeric value makes
   * Integer.valueOf throw NumberFormatException. For 5, the text becomes "5" followed by the
   * minute string and the after string. Zero leaves the text empty, which differs from the "0"
   * label shown when a new trigger opens.
   */
  @Override
  public void onTimeSelected(String first, String second, String third) {
    //持续时间
    int delayTime = Integer.valueOf(second);
    delayMinutes = delayTime;
    StringBuilder builder = new StringBuilder();
    if (delayTime != 0) {
      builder.append(delayTime);
      builder.append(getResources().getString(R.string.text_minute));
    }
    if (delayTime != 0) {
      builder.append(getResources().getString(R.string.text_after));
    }
    timeText.setText(builder.toString());
  }

  /**
   * The four-value (period) form is not used here; only the three-value onTimeSelected is kept.
   */
  @Override
  public void onTimeSelected(String startHour, String startMinute, String endHour, String endMinute) {

  }

  @Override
  public void initView() {
    toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
    deleteButton = (Button) findViewById(R.id.bnt_del);

    gangBLayout = (LinearLayout) findViewById(R.id.ll_b);
    gangCLayout = (LinearLayout) findViewById(R.id.ll_c);
    gangDLayout = (LinearLayout) findViewById(R.id.ll_d);
    gangRowA = (RelativeLayout) findViewById(R.id.rl_a);
    gangRowB = (RelativeLayout) findViewById(R.id.rl_b);
    gangRowC = (RelativeLayout) findViewById(R.id.rl_c);
    gangRowD = (RelativeLayout) findViewById(R.id.rl_d);
    dividerB = findViewById(R.id.line_b);
    dividerC = findViewById(R.id.line_c);
    dividerD = findViewById(R.id.line_d);
    nameA = (TextView) findViewById(R.id.name_a);
    nameB = (TextView) findViewById(R.id.name_b);
    nameC = (TextView) findViewById(R.id.name_c);
    nameD = (TextView) findViewById(R.id.name_d);
    iconA = (ImageView) findViewById(R.id.icon_a);
    iconB = (ImageView) findViewById(R.id.icon_b);
    iconC = (ImageView) findViewById(R.id.icon_c);
    iconD = (ImageView) findViewById(R.id.icon_d);
    openBtnA = (TextView) findViewById(R.id.open_btn_a);
    openBtnB = (TextView) findViewById(R.id.open_btn_b);
    openBtnC = (TextView) findViewById(R.id.open_btn_c);
    openBtnD = (TextView) findViewById(R.id.open_btn_d);
    closeBtnA = (TextView) findViewById(R.id.close_btn_a);
    closeBtnB = (TextView) findViewById(R.id.close_btn_b);
    closeBtnC = (TextView) findViewById(R.id.close_btn_c);
    closeBtnD = (TextView) findViewById(R.id.close_btn_d);
    // Gang count and visible rows come from the device type. A SYLAREX device is classified
    // through DeviceUtils and any other device through its slave type. An unrecognized type falls
    // back to four gangs with every row shown.
    if (devInfo.mMainType == DeviceMainType.SYLAREX) {
      switch (DeviceUtils.getSylarexType(devInfo.subType)) {
        case FEEDBACK_SWITCH_1:
          gangCount = 1;
          gangBLayout.setVisibility(View.GONE);
          gangCLayout.setVisibility(View.GONE);
          gangDLayout.setVisibility(View.GONE);
          dividerB.setVisibility(View.GONE);
          dividerC.setVisibility(View.GONE);
          dividerD.setVisibility(View.GONE);
          break;
        case FEEDBACK_SWITCH_2:
          gangCount = 2;
          gangCLayout.setVisibility(View.GONE);
          gangDLayout.setVisibility(View.GONE);
          dividerC.setVisibility(View.GONE);
          dividerD.setVisibility(View.GONE);
          break;
        case FEEDBACK_SWITCH_3:
          gangCount = 3;
          gangDLayout.setVisibility(View.GONE);
          dividerD.setVisibility(View.GONE);
          break;
        default:
          gangCount = 4;
          break;
      }
    } else {
      SlaveType type = GlobalData.slaveUtil.getSlaveType(devInfo.subType);
      // 辅控
      if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(type)) {
        gangCount = 1;
        gangBLayout.setVisibility(View.GONE);
        gangCLayout.setVisibility(View.GONE);
        gangDLayout.setVisibility(View.GONE);
        dividerB.setVisibility(View.GONE);
        dividerC.setVisibility(View.GONE);
        dividerD.setVisibility(View.GONE);
      } else if (GlobalData.slaveUtil.isTwoGangFeedbackSwitch(type)) {
        gangCount = 2;
        gangCLayout.setVisibility(View.GONE);
        gangDLayout.setVisibility(View.GONE);
        dividerC.setVisibility(View.GONE);
        dividerD.setVisibility(View.GONE);
      } else if (GlobalData.slaveUtil.isThreeGangFeedbackSwitch(type)) {
        gangCount = 3;
        gangDLayout.setVisibility(View.GONE);
        dividerD.setVisibility(View.GONE);
      } else {
        gangCount = 4;
      }
    }
    // Names are fetched for all four gangs, even those whose rows are hidden.
    noteA = GlobalData.soLib.roomHandle
        .getSwitchNoteName(GlobalData.currentHome.mHomeId, devInfo.devId, 1);
    noteB = GlobalData.soLib.roomHandle
        .getSwitchNoteName(GlobalData.currentHome.mHomeId, devInfo.devId, 2);
    noteC = GlobalData.soLib.roomHandle
        .getSwitchNoteName(GlobalData.currentHome.mHomeId, devInfo.devId, 3);
    noteD = GlobalData.soLib.roomHandle
        .getSwitchNoteName(GlobalData.currentHome.mHomeId, devInfo.devId, 4);

    // Listeners go on every row and button, hidden ones included. The performClick calls further
    // down only have an effect because these listeners are set first.
    gangRowA.setOnClickListener(this);
    gangRowB.setOnClickListener(this);
    gangRowC.setOnClickListener(this);
    gangRowD.setOnClickListener(this);
    openBtnA.setOnClickListener(this);
    openBtnB.setOnClickListener(this);
    openBtnC.setOnClickListener(this);
    openBtnD.setOnClickListener(this);
    closeBtnA.setOnClickListener(this);
    closeBtnB.setOnClickListener(this);
    closeBtnC.setOnClickListener(this);
    closeBtnD.setOnClickListener(this);
    deleteButton.setOnClickListener(this);

    toolbar.setMainTitle(devInfo.title);
    // Only triggers get a duration. The ViewStub is inflated here, so text_time and
    // ll_continue_time can be found only in this branch.
    if (isTrigger) {
      findViewById(R.id.text_continue_tip).setVisibility(View.VISIBLE);
      ((ViewStub) findViewById(R.id.vs_continue_time)).inflate();
      timeText = (TextView) findViewById(R.id.text_time);
      findViewById(R.id.ll_continue_time).setOnClickListener(this);
      if (isEdit) {
        // Editing restores the stored duration, so saving without touching the wheel keeps it.
        delayMinutes = GlobalData.editConInfo.mDuration;
        timeText.setText(TimeUtils.getDurationText(context, delayMinutes));
      } else {
        // A new trigger starts at 0 minutes, which matches the initial value of delayMinutes.
        timeText.setText("0" + getResources().getString(R.string.text_min_after));
      }
    }
    toolbar.setRightClick(new CommonToolbar.RightListener() {
      @Override
      public void rightClick() {
        // The first constructor argument is always false. Gangs that are not selected always carry
        // a false state, since each row click clears them.
        SwitchCtrlInfo info = new SwitchCtrlInfo(
            false,
            selectedA,
            selectedB,
            selectedC,
            selectedD,
            stateA,
            stateB,
            stateC,
            stateD
        );
        // Encodes the flags into the string value that the condition stores. The edit path below
        // decodes the same string with getFBSConditionInfo.
        String value = GlobalData.soLib.conditionUtil.getFBSConditionValue(info);
        // Editing updates GlobalData.editConInfo in place, so only its duration and value change
        // and its other fields stay as they were.
        if (isEdit) {
          GlobalData.editConInfo.mDuration = delayMinutes;
          GlobalData.editConInfo.mValue = value;
        } else {
          // A new condition has type DEVICE and is keyed by the device md5 and sub id, with
          // delayMinutes as its duration. Its other numeric fields are zero and its security mode
          // is NONE.
          ConditionInfo newCondition = new ConditionInfo(
              ConditionType.DEVICE,
              devInfo.md5,
              devInfo.mSubId,
              value,
              0, 0, 0, 0,
              delayMinutes,
              0,
              SecurityModeType.NONE
          );
          // Triggers and additions go to separate lists of the macro being built.
          if (isTrigger) {
            GlobalData.macroFullInfo.mTriggers.add(newCondition);
          } else {
            GlobalData.macroFullInfo.mAdditions.add(newCondition);
          }
        }
        setResult(11);
        finish();
      }
    });

    // This must run before the edit replay below, because the row and button handlers read
    // addDetail.
    addDetail = SceneUtils.getFb1ConditionAddDetail(devInfo, isEdit, isTrigger, editPosition);

    // 编辑状态 选中当前条件
    if (isEdit) {
      deleteButton.setVisibility(View.VISIBLE);
      SwitchCtrlInfo info = GlobalData.soLib.conditionUtil.getFBSConditionInfo(GlobalData.editConInfo .mValue);
      if (info.mACtrl) {
        gangRowA.performClick();
        if (info.mAOn) {
          openBtnA.performClick();
        } else {
          closeBtnA.performClick();
        }
      } else if (info.mBCtrl) {
        gangRowB.performClick();
        if (info.mBOn) {
          openBtnB.performClick();
        } else {
          closeBtnB.performClick();
        }
      } else if (info.mCCtrl) {
        gangRowC.performClick();
        if (info.mCOn) {
          openBtnC.performClick();
        } else {
          closeBtnC.performClick();
        }
      } else {
        gangRowD.performClick();
        if (info.mDOn) {
          openBtnD.performClick();
        } else {
          closeBtnD.performClick();
        }
      }
    }

    // refreshLabels resets these names before adding suffixes, so this assignment matters only
    // when addDetail is null.
    nameA.setText(noteA);
    nameB.setText(noteB);
    nameC.setText(noteC);
    nameD.setText(noteD);

    // 其他添加条件时强制选中当前条件
    if (addDetail != null) {
      if (isTrigger) {
        refreshLabels(addDetail.isALimitAdd, addDetail.isBLimitAdd,
            addDetail.isCLimitAdd, addDetail.isDLimitAdd);
      }else {
        refreshLabels(addDetail.isATriggerAdd, addDetail.isBTriggerAdd,
            addDetail.isCTriggerAdd, addDetail.isDTriggerAdd);
      }
    } else {
      if (!isEdit) {
        gangRowA.performClick();
        openBtnA.performClick();
      }
    }
  }

  /**
   * Highlights the open or the close button of a gang; returns true when the open button is highlighted.
   */
  private boolean highlightPair(boolean otherState, boolean limitFlag, boolean nextState, TextView first, TextView second, int gangIndex) {
    // otherState is the gang's trigger-list flag and limitFlag its limit-list flag; the one for
    // the opposite list decides. When that flag is set, nextState is followed as given; otherwise
    // the opposite button is highlighted. Example: for a trigger with limitFlag false and
    // nextState true, the second (close) button is highlighted and false is returned.
    if ((isTrigger && limitFlag) || (!isTrigger && otherState)) {
      if (nextState) {
        first.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
        second.setTextColor(getResources().getColor(R.color.color_line_gray));
        return true;
      } else {
        second.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
        first.setTextColor(getResources().getColor(R.color.color_line_gray));
        return false;
      }
    } else {
      if (nextState) {
        second.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
        first.setTextColor(getResources().getColor(R.color.color_line_gray));
        return false;
      } else {
        first.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
        second.setTextColor(getResources().getColor(R.color.color_line_gray));
        return true;
      }
    }
  }

  /**
   * Requires addDetail to be non-null and labels the four rows from it, possibly auto-selecting
   * one gang. Each otherX flag says whether that gang appears in the opposite list. Gangs are
   * processed from A to D, and the autoSelecting latch means only the first gang that can still be
   * selected gets a row click. Nothing is auto-selected while editing.
   */
  private void refreshLabels(boolean otherA, boolean otherB, boolean otherC, boolean otherD) {
    nameA.setText(noteA);
    nameB.setText(noteB);
    nameC.setText(noteC);
    nameD.setText(noteD);

    // For an addition, a gang flagged in the limit list is only labeled as not addable, and
    // onClick also refuses its row.
    if (!isTrigger && addDetail.isALimitAdd) {
      nameA.setText(noteA + getString(R.string.text_can_not_add));
    } else if (otherA) {
      // The empty branch skips auto-selection while editing, when both states are recorded (the
      // row click would be refused anyway), or when an earlier gang has already been chosen.
      if (isEdit || (addDetail.aOn && addDetail.aOff) || autoSelecting) {
      } else {
        autoSelecting = true;
        gangRowA.performClick();
      }
      // With exactly one state recorded, that state is clicked and the other button is labeled not
      // addable. The click only takes effect if gang A is the selected gang, because onClick
      // ignores buttons of unselected gangs.
      if (addDetail.aOn && !addDetail.aOff) {
        openBtnA.performClick();
        openBtnA.setText(getString(R.string.text_on));
        closeBtnA.setText(getString(R.string.text_off) + getString(R.string.text_can_not_add));
      } else if (addDetail.aOff && !addDetail.aOn) {
        closeBtnA.performClick();
        closeBtnA.setText(getString(R.string.text_off));
        openBtnA.setText(getString(R.string.text_on) + getString(R.string.text_can_not_add));
      } else {
        // When both states or neither state is recorded, the whole gang is labeled not addable and
        // no state is clicked.
        nameA.setText(noteA + getString(R.string.text_can_not_add));
      }
    } else {
      // For a gang outside the opposite list, each recorded state is labeled as already added and
      // the other state is clicked instead. Example: aOn alone clicks close and marks open. If
      // both are set, the row was refused, so both button clicks are ignored.
      if (isEdit || (addDetail.aOn && addDetail.aOff) || autoSelecting) {
      } else {
        autoSelecting = true;
        gangRowA.performClick();
      }
      if (addDetail.aOn) {
        closeBtnA.performClick();
        openBtnA.setText(getString(R.string.text_on) + getString(R.string.text_has_add1));
      }
      if (addDetail.aOff) {
        openBtnA.performClick();
        closeBtnA.setText(getString(R.string.text_off) + getString(R.string.text_has_add1));
      }
    }

    // Gang B follows the same rules as gang A.
    if (!isTrigger && addDetail.isBLimitAdd) {
      nameB.setText(noteB + getString(R.string.text_can_not_add));
    } else if (otherB) {
      if (isEdit || (addDetail.bOn && addDetail.bOff) || autoSelecting) {
      } else {
        autoSelecting = true;
        gangRowB.performClick();
      }
      if (addDetail.bOn && !addDetail.bOff) {
        openBtnB.performClick();
        openBtnB.setText(getString(R.string.text_on));
        closeBtnB.setText(getString(R.string.text_off) + getString(R.string.text_can_not_add));
      } else if (addDetail.bOff && !addDetail.bOn) {
        closeBtnB.performClick();
        closeBtnB.setText(getString(R.string.text_off));
        openBtnB.setText(getString(R.string.text_on) + getString(R.string.text_can_not_add));
      } else {
        nameB.setText(noteB + getString(R.string.text_can_not_add));
      }
    } else {
      if (isEdit || (addDetail.bOn && addDetail.bOff) || autoSelecting) {
      } else {
        autoSelecting = true;
        gangRowB.performClick();
      }
      if (addDetail.bOn) {
        closeBtnB.performClick();
        openBtnB.setText(getString(R.string.text_on) + getString(R.string.text_has_add1));
      }
      if (addDetail.bOff) {
        openBtnB.performClick();
        closeBtnB.setText(getString(R.string.text_off) + getString(R.string.text_has_add1));
      }
    }

    // Gang C follows the same rules as gang A.
    if (!isTrigger && addDetail.isCLimitAdd) {
      nameC.setText(noteC + getString(R.string.text_can_not_add));
    } else if (otherC) {
      if (isEdit || (addDetail.cOn && addDetail.cOff) || autoSelecting) {
      } else {
        autoSelecting = true;
        gangRowC.performClick();
      }
      if (addDetail.cOn && !addDetail.cOff) {
        openBtnC.performClick();
        openBtnC.setText(getString(R.string.text_on));
        closeBtnC.setText(getString(R.string.text_off) + getString(R.string.text_can_not_add));
      } else if (addDetail.cOff && !addDetail.cOn) {
        closeBtnC.performClick();
        closeBtnC.setText(getString(R.string.text_off));
        openBtnC.setText(getString(R.string.text_on) + getString(R.string.text_can_not_add));
      } else {
        nameC.setText(noteC + getString(R.string.text_can_not_add));
      }
    } else {
      if (isEdit || (addDetail.cOn && addDetail.cOff) || autoSelecting) {
      } else {
        autoSelecting = true;
        gangRowC.performClick();
      }
      if (addDetail.cOn) {
        closeBtnC.performClick();
        openBtnC.setText(getString(R.string.text_on) + getString(R.string.text_has_add1));
      }
      if (addDetail.cOff) {
        openBtnC.performClick();
        closeBtnC.setText(getString(R.string.text_off) + getString(R.string.text_has_add1));
      }
    }

    // Gang D follows the same rules as gang A.
    if (!isTrigger && addDetail.isDLimitAdd) {
      nameD.setText(noteD + getString(R.string.text_can_not_add));
    } else if (otherD) {
      if (isEdit || (addDetail.dOn && addDetail.dOff) || autoSelecting) {
      } else {
        autoSelecting = true;
        gangRowD.performClick();
      }
      if (addDetail.dOn && !addDetail.dOff) {
        openBtnD.performClick();
        openBtnD.setText(getString(R.string.text_on));
        closeBtnD.setText(getString(R.string.text_off) + getString(R.string.text_can_not_add));
      } else if (addDetail.dOff && !addDetail.dOn) {
        closeBtnD.performClick();
        closeBtnD.setText(getString(R.string.text_off));
        openBtnD.setText(getString(R.string.text_on) + getString(R.string.text_can_not_add));
      } else {
        nameD.setText(noteD + getString(R.string.text_can_not_add));
      }
    } else {
      if (isEdit || (addDetail.dOn && addDetail.dOff) || autoSelecting) {
      } else {
        autoSelecting = true;
        gangRowD.performClick();
      }
      if (addDetail.dOn) {
        closeBtnD.performClick();
        openBtnD.setText(getString(R.string.text_on) + getString(R.string.text_has_add1));
      }
      if (addDetail.dOff) {
        openBtnD.performClick();
        closeBtnD.setText(getString(R.string.text_off) + getString(R.string.text_has_add1));
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_continue_time:
        // Opens the duration wheel, whose result comes back through onTimeSelected. Only editing
        // presets the wheel from delayMinutes.
        CustomTimeWheelDialog.Builder builder = new CustomTimeWheelDialog.Builder();
        builder.create(context, SwitchConditionSetActivity.this);
        if (isEdit) {
          builder.setTime2(delayMinutes);
        }
        break;
      case R.id.bnt_del:
        // Deletion needs confirmation. Only the confirm listener sets result 12 and finishes; the
        // cancel button gets no listener.
        DialogUtils.showWarningOrTipDialog(
            context,
            R.string.text_confirm_del_con,
            DialogType.Common,
            new OnDialogBtnClickListenerImp() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                setResult(12);
                finish();
              }
            },
            null, true, R.string.text_confirm, R.string.text_cancel
        );
        break;
      case R.id.rl_a:
        // The row is refused when, for an addition, the gang is flagged in the limit list, or when
        // both its on and off states are already recorded.
        if (addDetail != null) {
          if ((!isTrigger && addDetail.isALimitAdd)
              ||
              (addDetail.aOn && addDetail.aOff)) {
            return;
          }
        }
        // Tapping the row that is already selected does nothing, so the current state is kept.
        // Selecting a gang clears the selection and state of the other three, which keeps the
        // saved condition to a single gang.
        if (!selectedA) {
          selectedA = true;
          selectedB = false;
          selectedC = false;
          selectedD = false;
          stateB = false;
          stateC = false;
          stateD = false;
          if (addDetail != null) {
            // With add details, highlightPair picks the initial state from aOn and the
            // opposite-list flag. Without them, open is the default.
            stateA = highlightPair(addDetail.isATriggerAdd, addDetail.isALimitAdd, addDetail.aOn,
                openBtnA, closeBtnA, 0);
            Log.e("SwitchConditionSet", " addDetial.aOn:" + addDetail.aOn);
          } else {
            stateA = true;
            openBtnA.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
            closeBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
          }
          Log.e("SwitchConditionSet", " isAon:" + stateA);
          // The other gangs' buttons are grayed out, and only this gang's icon shows its selected
          // image.
          openBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
          openBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
          openBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
          iconA.setBackgroundResource(R.drawable.scene_tiaojian_a_select);
          iconB.setBackgroundResource(R.drawable.scene_b);
          iconC.setBackgroundResource(R.drawable.scene_c);
          iconD.setBackgroundResource(R.drawable.scene_d);
        }
        break;
      // Same as rl_a, for gang B.
      case R.id.rl_b:
        if (addDetail != null) {
          if ((!isTrigger && addDetail.isBLimitAdd)
              ||
              (addDetail.bOn && addDetail.bOff)) {
            return;
          }
        }
        if (!selectedB) {
          selectedB = true;
          selectedA = false;
          selectedC = false;
          selectedD = false;
          stateA = false;
          stateC = false;
          stateD = false;
          if (addDetail != null) {
            stateB = highlightPair(addDetail.isBTriggerAdd, addDetail.isBLimitAdd, addDetail.bOn,
                openBtnB, closeBtnB, 1);
          } else {
            stateB = true;
            openBtnB.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
            closeBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
          }
          openBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
          openBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
          openBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
          iconA.setBackgroundResource(R.drawable.scene_a);
          iconB.setBackgroundResource(R.drawable.scene_tiaojian_b_select);
          iconC.setBackgroundResource(R.drawable.scene_c);
          iconD.setBackgroundResource(R.drawable.scene_d);
        }
        break;
      // Same as rl_a, for gang C.
      case R.id.rl_c:
        if (addDetail != null) {
          if ((!isTrigger && addDetail.isCLimitAdd)
              ||
              (addDetail.cOn && addDetail.cOff)) {
            return;
          }
        }
        if (!selectedC) {
          selectedC = true;
          selectedA = false;
          selectedB = false;
          selectedD = false;
          stateA = false;
          stateB = false;
          stateD = false;
          if (addDetail != null) {
            stateC = highlightPair(addDetail.isCTriggerAdd, addDetail.isCLimitAdd, addDetail.cOn,
                openBtnC, closeBtnC, 2);
          } else {
            stateC = true;
            openBtnC.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
            closeBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
          }
          openBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
          openBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
          openBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
          iconA.setBackgroundResource(R.drawable.scene_a);
          iconB.setBackgroundResource(R.drawable.scene_b);
          iconC.setBackgroundResource(R.drawable.scene_tiaojian_c_select);
          iconD.setBackgroundResource(R.drawable.scene_d);
        }
        break;
      // Same as rl_a, for gang D.
      case R.id.rl_d:
        if (addDetail != null) {
          if ((!isTrigger && addDetail.isDLimitAdd)
              ||
              (addDetail.dOn && addDetail.dOff)) {
            return;
          }
        }
        if (!selectedD) {
          selectedD = true;
          selectedA = false;
          selectedB = false;
          selectedC = false;
          stateA = false;
          stateB = false;
          stateC = false;
          if (addDetail != null) {
            stateD = highlightPair(addDetail.isDTriggerAdd, addDetail.isDLimitAdd, addDetail.dOn,
                openBtnD, closeBtnD, 3);
          } else {
            stateD = true;
            openBtnD.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
            closeBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
          }
          openBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
          openBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
          openBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
          iconA.setBackgroundResource(R.drawable.scene_a);
          iconB.setBackgroundResource(R.drawable.scene_b);
          iconC.setBackgroundResource(R.drawable.scene_c);
          iconD.setBackgroundResource(R.drawable.scene_tiaojian_d_select);
        }
        break;
      case R.id.open_btn_a:
        // Ignored unless gang A is selected. When the gang is flagged in the opposite list, open
        // is refused if aOff is recorded; otherwise open is refused if aOn is recorded. Example: a
        // trigger with isALimitAdd and aOff both true can only be set to close.
        if (selectedA) {
          if (addDetail != null) {
            if ((isTrigger && addDetail.isALimitAdd)
                ||
                (!isTrigger && addDetail.isATriggerAdd)) {
              if (addDetail.aOff) {
                return;
              }
            } else {
              if (addDetail.aOn) {
                return;
              }
            }
          }
          stateA = true;
          openBtnA.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
          closeBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
        }
        break;
      // Same rule as open_btn_a, for gang B.
      case R.id.open_btn_b:
        if (selectedB) {
          if (addDetail != null) {
            if ((isTrigger && addDetail.isBLimitAdd)
                ||
                (!isTrigger && addDetail.isBTriggerAdd)) {
              if (addDetail.bOff) {
                return;
              }
            } else {
              if (addDetail.bOn) {
                return;
              }
            }
          }
          stateB = true;
          openBtnB.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
          closeBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
        }
        break;
      // Same rule as open_btn_a, for gang C.
      case R.id.open_btn_c:
        if (selectedC) {
          if (addDetail != null) {
            if ((isTrigger && addDetail.isCLimitAdd)
                ||
                (!isTrigger && addDetail.isCTriggerAdd)) {
              if (addDetail.cOff) {
                return;
              }
            } else {
              if (addDetail.cOn) {
                return;
              }
            }
          }
          stateC = true;
          openBtnC.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
          closeBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
        }
        break;
      // Same rule as open_btn_a, for gang D.
      case R.id.open_btn_d:
        if (selectedD) {
          if (addDetail != null) {
            if ((isTrigger && addDetail.isDLimitAdd)
                ||
                (!isTrigger && addDetail.isDTriggerAdd)) {
              if (addDetail.dOff) {
                return;
              }
            } else {
              if (addDetail.dOn) {
                return;
              }
            }
          }
          stateD = true;
          openBtnD.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
          closeBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
        }
        break;
      case R.id.close_btn_a:
        // The mirror of open_btn_a. With the opposite-list flag set, close is refused when aOn is
        // recorded; otherwise it is refused when aOff is recorded. A state of false means close.
        if (selectedA) {
          if (addDetail != null) {
            if ((isTrigger && addDetail.isALimitAdd)
                ||
                (!isTrigger && addDetail.isATriggerAdd)) {
              if (addDetail.aOn) {
                return;
              }
            } else {
              if (addDetail.aOff) {
                return;
              }
            }
          }
          stateA = false;
          openBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnA.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
        }
        break;
      // Same rule as close_btn_a, for gang B.
      case R.id.close_btn_b:
        if (selectedB) {
          if (addDetail != null) {
            if ((isTrigger && addDetail.isBLimitAdd)
                ||
                (!isTrigger && addDetail.isBTriggerAdd)) {
              if (addDetail.bOn) {
                return;
              }
            } else {
              if (addDetail.bOff) {
                return;
              }
            }
          }
          stateB = false;
          openBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnB.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
        }
        break;
      // Same rule as close_btn_a, for gang C.
      case R.id.close_btn_c:
        if (selectedC) {
          if (addDetail != null) {
            if ((isTrigger && addDetail.isCLimitAdd)
                ||
                (!isTrigger && addDetail.isCTriggerAdd)) {
              if (addDetail.cOn) {
                return;
              }
            } else {
              if (addDetail.cOff) {
                return;
              }
            }
          }
          stateC = false;
          openBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnC.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
        }
        break;
      // Same rule as close_btn_a, for gang D.
      case R.id.close_btn_d:
        if (selectedD) {
          if (addDetail != null) {
            if ((isTrigger && addDetail.isDLimitAdd)
                ||
                (!isTrigger && addDetail.isDTriggerAdd)) {
              if (addDetail.dOn) {
                return;
              }
            } else {
              if (addDetail.dOff) {
                return;
              }
            }
          }
          stateD = false;
          openBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
          closeBtnD.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.switch_con_set_layout);

    devInfo = (ConditionDevInfo) getIntent().getParcelableExtra("conDev");
    isTrigger = getIntent().getBooleanExtra("trigger", true);
    isEdit = getIntent().getBooleanExtra("isEdit", true);
    editPosition = getIntent().getIntExtra("editPosition", 0);
    initView();
  }
}
