/*
 * Lets the user build a new multi-control group from device roads, or edit or delete an existing
 * one. initView loads candidate rows from MutiCtrlUtils. Taps mark choices in place on each
 * MutiCtrlDeviceAllInfo and its ctrlInfo. The toolbar's right button calls saveData, which merges
 * the chosen rows into one LightCtrlInfo per device and sends an INSERT or UPDATE request through
 * GlobalData.soLib.slaveControl. The reply arrives as a broadcast handled by onMyReceive, which
 * cancels the shared saveTimeoutTask and hides the loading HUD; confirmDelete reuses that timeout
 * and HUD path. Edit mode reads GlobalData.editLightMultCtrlInfo and GlobalData.editHost, which
 * must be set before this screen starts.
 */
package com.sylarex.newthinker.muticontrol;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.MutiCtrlDeviceAllInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.MutiCtrlUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.DevConnectState;
import com.gl.LightCtrlInfo;
import com.gl.LightMultCtrlInfo;
import com.queeclink.home.R;

import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AddMutiControlActivity extends BaseActivity {
  private RecyclerView recyclerView;
  private HeaderAndFooterWrapper headerFooterWrapper;
  private RelativeLayout nameLayout;
  private EditText nameEditText;
  private ImageView arrowIcon;
  private CustomAlertDialog.Builder dialogBuilder;
  private CommonToolbar toolbar;
  private CommonAdapter adapter;
  /**
   * Holds MutiCtrlDeviceAllInfo rows and is raw-typed, so every read casts. It is also the
   * adapter's backing list, so it is cleared and refilled in place rather than replaced.
   */
  private List deviceList = new ArrayList<>();
  /**
   * Read from the IS_EDIT extra. When true, the name is entered through a dialog, a delete footer
   * is added, and saveData sends UPDATE with the existing group id.
   */
  private boolean isEdit = false;

  /**
   * Created on the first save or delete and reused afterwards; it is posted 5000 ms ahead and
   * removed as soon as any result broadcast arrives.
   */
  private TimeoutNotifier saveTimeoutTask;

  //名称最大长度
  private int maxNameBytes = 24;

  /**
   * Marks unsaved work, either a changed road choice or a renamed group; the back button asks
   * before discarding while it is set, and a successful save clears it.
   */
  private boolean hasChosenChanged = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_muti_control_layout);

    getWindow().setSoftInputMode((WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN));

    // Must be read before initView, which branches on it twice.
    isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
    initView();

    // Results of the set request come back as these three broadcast actions and are handled in
    // onMyReceive.
    IntentFilter filter = new IntentFilter();
    filter.addAction("LightMultCtrlSetOk");
    filter.addAction("LightMultCtrlSetFail");
    filter.addAction("LightMultCtrlSetFull");

    setBroadcastRegister(filter);

  }

  @Override
  public void initView() {
    toolbar = (CommonToolbar) findViewById(R.id.muti_control_title);
    nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
    nameEditText = (EditText) findViewById(R.id.name_edit_text);
    arrowIcon = (ImageView) findViewById(R.id.arrow_icon);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

    // In edit mode the field is read-only and changes only through the dialog opened from onClick;
    // it shows an empty string when no group is stored for editing.
    if (isEdit) {
      nameEditText.setInputType(InputType.TYPE_NULL);
      nameEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      nameEditText.setFocusable(false);
      nameEditText.setText(GlobalData.editLightMultCtrlInfo == null ? "" : GlobalData.editLightMultCtrlInfo.mName);

      nameLayout.setOnClickListener(this);
      nameEditText.setOnClickListener(this);

    } else {
      arrowIcon.setVisibility(View.GONE);
    }

    nameEditText.addTextChangedListener(new TextWatcher() {
      private int selectionStart;
      private int selectionEnd;

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // 剩余可输入字节数
        int number = maxNameBytes - s.toString().getBytes(StandardCharsets.UTF_8).length;
        selectionStart = nameEditText.getSelectionStart();
        selectionEnd = nameEditText.getSelectionEnd();
        // When the text exceeds the byte budget and the cursor is not at the start, the character
        // before the cursor (or the selected range) is removed and the cursor moved to the end.
        // Example: with 22 bytes used, typing a three-byte character gives number = 24 - 25 = -1,
        // so that character is deleted. Because setText fires this watcher again, the shortened
        // text is checked once more.
        if (number < 0 && selectionStart > 0) {
          ToastUtils.show(context, R.string.text_outof_limit);
          s.delete(selectionStart - 1, selectionEnd);
          nameEditText.setText(s);
          nameEditText.setSelection(s.length());
        }
      }
    });

    adapter = new CommonAdapter<MutiCtrlDeviceAllInfo>(context, R.layout.item_muti_ctrl_info_list, deviceList) {
      @Override
      public void convert(ViewHolder viewHolder, MutiCtrlDeviceAllInfo allInfo, int position) {
        bindDevice(viewHolder, allInfo, position);
      }

      // Rows already in another group (isAdd) show the added badge instead of the choice circle
      // and use grey text, matching the click handler, which ignores them.
      private void bindDevice(ViewHolder holder, MutiCtrlDeviceAllInfo allInfo, int position) {
        holder.setBackgroundRes(R.id.item_icon, allInfo.drawable);

        String rowName = allInfo.room;

        holder.setText(R.id.dev_type, allInfo.dev.mName);
        holder.setText(R.id.dev_room, "(" + rowName + ")");
        holder.setText(R.id.dev_name, allInfo.roadName);

        if (allInfo.isChoose) {
          holder.setBackgroundRes(R.id.selected_icon, R.drawable.sence_yuanquan_sel);
        } else {
          holder.setBackgroundRes(R.id.selected_icon, R.drawable.sence_yuanquan_normal);
        }

        if (allInfo.isAdd) {
          holder.getView(R.id.added_status).setVisibility(View.VISIBLE);
          holder.getView(R.id.selected_icon).setVisibility(View.GONE);

          ((TextView) holder.getView(R.id.dev_type)).setTextColor(AddMutiControlActivity.this.context.getResources().getColor(R.color.gray_text));
          ((TextView) holder.getView(R.id.dev_name)).setTextColor(AddMutiControlActivity.this.context.getResources().getColor(R.color.gray_text));

        } else {
          holder.getView(R.id.added_status).setVisibility(View.GONE);
          holder.getView(R.id.selected_icon).setVisibility(View.VISIBLE);

          ((TextView) holder.getView(R.id.dev_type)).setTextColor(AddMutiControlActivity.this.context.getResources().getColor(R.color.black_text));
          ((TextView) holder.getView(R.id.dev_name)).setTextColor(AddMutiControlActivity.this.context.getResources().getColor(R.color.black_text));
        }
      }
    };

    // Wrapping the adapter lets a footer follow the device rows; with no header, the footer's
    // position equals deviceList.size().
    headerFooterWrapper = new HeaderAndFooterWrapper(adapter);

    recyclerView.setLayoutManager(new LinearLayoutManager(context));

    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
    recyclerView.addItemDecoration(dividerItemDecoration);
    recyclerView.setAdapter(headerFooterWrapper);

    if (isEdit) {
      // Only the edit screen gets the delete footer, so the footer-position check in the click
      // handler is guarded by isEdit as well.
      View addView = LayoutInflater.from(context).inflate(R.layout.footer_delete_muti_control, recyclerView, false);
      headerFooterWrapper.addFootView(addView);
    }

    recyclerView.addOnItemTouchListener(
        new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {

          @Override
          public void onItemClick(View view, int position) {
            // Position deviceList.size() is the delete footer. For example, with 5 rows, position
            // 5 opens the delete confirmation, while positions 0 to 4 toggle rows.
            if (isEdit && position == deviceList.size()) {
              confirmDelete();
            } else {
              if (((MutiCtrlDeviceAllInfo) deviceList.get(position)).isAdd)
                return;

              MutiCtrlDeviceAllInfo info = (MutiCtrlDeviceAllInfo) deviceList.get(position);

              int count = 0;
              for (MutiCtrlDeviceAllInfo allInfo : (List<MutiCtrlDeviceAllInfo>) deviceList) {
                if (allInfo.isChoose) {
                  count++;
                }
              }

              // At most four roads may be chosen. Trying to pick a fifth only shows a toast, but
              // unchoosing a row is always allowed.
              if (count >= 4 && !info.isChoose) {
                ToastUtils.show(context, R.string.text_count_is_full);
              } else {
                info.isChoose = !info.isChoose;

                // Mirrors the choice onto the A to D control flag of ctrlInfo, selected by fb1Road
                // 0 to 3; saveData sends these flags, so other fb1Road values change only
                // isChoose.
                if (info.fb1Road == 0) {
                  info.ctrlInfo.mACtrl = info.isChoose;
                } else if (info.fb1Road == 1) {
                  info.ctrlInfo.mBCtrl = info.isChoose;
                } else if (info.fb1Road == 2) {
                  info.ctrlInfo.mCCtrl = info.isChoose;
                } else if (info.fb1Road == 3) {
                  info.ctrlInfo.mDCtrl = info.isChoose;
                }
                hasChosenChanged = true;
                // Notifies the wrapper rather than the inner adapter so the footer stays in the
                // refreshed positions.
                headerFooterWrapper.notifyDataSetChanged();
              }
            }
          }
        }));

    toolbar.setLeftClick(new CommonToolbar.LeftListener() {
      @Override
      public void leftClick() {
        if (hasChosenChanged) {
          showDiscardDialog();
        } else
          finish();
      }
    });

    toolbar.setRightClick(new CommonToolbar.RightListener() {
      @Override
      public void rightClick() {
        saveData();
      }
    });

    // Filled last, after all listeners exist; isEdit is passed along to MutiCtrlUtils.
    deviceList.clear();
    deviceList.addAll(MutiCtrlUtils.getDeviceAllInfoList(context, isEdit));
    headerFooterWrapper.notifyDataSetChanged();
  }

  @Override
  public void onMyReceive(Intent intent) {
    super.onMyReceive(intent);
    // Every result first cancels the pending timeout and hides the HUD opened by saveData or
    // confirmDelete.
    handler.removeCallbacks(saveTimeoutTask);
    SimpleHUD.dismiss();
    switch (intent.getAction()) {
      case "LightMultCtrlSetOk":
        ToastUtils.show(context, R.string.text_operate_success);
        // Cleared before finishing so nothing treats the saved state as unsaved.
        hasChosenChanged = false;
        finish();
        break;
      // Failure and full results keep the screen open with the current choices, so the user can
      // retry.
      case "LightMultCtrlSetFail":
        ToastUtils.show(context, R.string.text_operate_fail);
        break;
      case "LightMultCtrlSetFull":
        ToastUtils.show(context, R.string.text_multi_control_fulled);
        break;
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      // The row and the field both open the name dialog; these click listeners are set only in
      // edit mode.
      case R.id.name_edit_text:
      case R.id.rl_name:
        initDialog();
        break;
    }
  }

  /**
   * Checks run in order: control center online, non-empty name, then at least two chosen roads.
   * The request is sent only after all three pass.
   */
  private void saveData() {
    Log.e("AddMutiControlActivity", "saveData: ");
    if (!DeviceUtils.isDeviceOnline(GlobalData.controlCenter)) {
      ToastUtils.show(context, R.string.text_control_center_offline);
      return;
    }

    if (TextUtils.isEmpty(nameEditText.getText())) {
      ToastUtils.show(context, R.string.text_name_no_empty);
      return;
    }

    ArrayList<LightCtrlInfo> allInfo = new ArrayList<>();

    int count = 0;

    // Merges rows per device: rows with the same mSubId and mMd5 collapse into one LightCtrlInfo
    // whose eight flags are ORed. Example: roads 0 and 2 of one device give a single entry with A
    // and C true, while count becomes 2.
    for (Object obj : deviceList) {
      MutiCtrlDeviceAllInfo info = (MutiCtrlDeviceAllInfo) obj;
      if (info.isChoose) {
        count++;

        boolean isSame = false;
        for (int i = 0; i < allInfo.size(); i++) {
          if (info.dev.mSubId == allInfo.get(i).mSubId
              && TextUtils.equals(info.dev.mMd5, allInfo.get(i).mMd5)) {
            isSame = true;
            LightCtrlInfo merged = new LightCtrlInfo(
                info.dev.mMd5,
                info.dev.mSubId,
                allInfo.get(i).mACtrl || info.ctrlInfo.mACtrl,
                allInfo.get(i).mBCtrl || info.ctrlInfo.mBCtrl,
                allInfo.get(i).mCCtrl || info.ctrlInfo.mCCtrl,
                allInfo.get(i).mDCtrl || info.ctrlInfo.mDCtrl,
                allInfo.get(i).mECtrl || info.ctrlInfo.mECtrl,
                allInfo.get(i).mFCtrl || info.ctrlInfo.mFCtrl,
                allInfo.get(i).mGCtrl || info.ctrlInfo.mGCtrl,
                allInfo.get(i).mHCtrl || info.ctrlInfo.mHCtrl);

            allInfo.set(i, merged);

            break;
          } else {
            isSame = false;
          }
        }
        if (!isSame) {
          LightCtrlInfo unique = new LightCtrlInfo(
              info.dev.mMd5,
              info.dev.mSubId,
              info.ctrlInfo.mACtrl,
              info.ctrlInfo.mBCtrl,
              info.ctrlInfo.mCCtrl,
              info.ctrlInfo.mDCtrl,
              info.ctrlInfo.mECtrl,
              info.ctrlInfo.mFCtrl,
              info.ctrlInfo.mGCtrl,
              info.ctrlInfo.mHCtrl);
          allInfo.add(unique);
        }
      }
    }

    // count counts chosen rows, not merged devices, so two roads of a single device already
    // satisfy the minimum.
    if (count < 2) {
      ToastUtils.show(context, R.string.text_add_muti_control_tip);
      return;
    }

    for (LightCtrlInfo info : allInfo) {
      Log.e("allInfo save", " info.mSubId = " + info.mSubId + " ; info.mMd5 =" + info.mMd5);
    }

    // Editing keeps the stored group id with UPDATE; a new group is sent with id 0 and INSERT.
    if (isEdit) {
      LightMultCtrlInfo lightMultCtrlInfo = new LightMultCtrlInfo(GlobalData.editLightMultCtrlInfo.mId,
          nameEditText.getText().toString(),
          allInfo);
      GlobalData.soLib.slaveControl.deviceLightMultCtrlSetReq(GlobalData.currentHome.mHomeId,
          GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, lightMultCtrlInfo);
    } else {
      LightMultCtrlInfo lightMultCtrlInfo = new LightMultCtrlInfo(0,
          nameEditText.getText().toString(),
          allInfo);
      GlobalData.soLib.slaveControl.deviceLightMultCtrlSetReq(GlobalData.currentHome.mHomeId,
          GlobalData.editHost.mDeviceId, ActionFullType.INSERT, lightMultCtrlInfo);
    }

    if (saveTimeoutTask == null) {
      saveTimeoutTask = new TimeoutNotifier(context);
    }
    // The HUD and timer start only after the request is issued; onMyReceive removes both when the
    // answer comes.
    handler.postDelayed(saveTimeoutTask, 5000);
    SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_saving), true);

  }

  private void showDiscardDialog() {
    // Confirm finishes without saving; cancel passes a null listener and leaves the screen as it
    // is.
    DialogUtils.showTipDialog(context, getResources().getString(R.string.text_none_save_tip),
        new OnDialogBtnClickListenerImp() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            AddMutiControlActivity.this.finish();
          }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
  }

  private void confirmDelete() {
    // Deletion is blocked when the edited host reports OFFLINE, whereas saveData checks the
    // control center instead.
    if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE) {
      ToastUtils.show(context, R.string.text_host_offline_can_not_del);
      return;
    }
    DialogUtils.showWarningOrTipDialog(context, R.string.text_delete_this_muti_control, DialogType.Common,
        new OnDialogBtnClickListenerImp() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);

            // Sends the group object stored by the list screen, so renames or choices made here do
            // not affect what is deleted.
            GlobalData.soLib.slaveControl.deviceLightMultCtrlSetReq(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId, ActionFullType.DELETE, GlobalData.editLightMultCtrlInfo);

            if (saveTimeoutTask == null) {
              saveTimeoutTask = new TimeoutNotifier(context);
            }
            handler.postDelayed(saveTimeoutTask, 5000);
            SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_saving), true);
          }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
  }

  private void initDialog() {
    dialogBuilder = DialogUtils.createInputDialog(context, R.string.text_muti_control_name, nameEditText.getText().toString(),
        new OnDialogBtnClickListenerImp() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Empty input, or input over 24 bytes, returns before super.onClick and before
            // anything is marked changed. getBytes uses the platform charset, which is UTF-8 on
            // Android, so this matches maxNameBytes.
            String input = dialogBuilder.getEditString();

            if (TextUtils.isEmpty(input)) {
              ToastUtils.show(context, R.string.text_name_no_empty);
              return;
            } else if (input.getBytes().length > 24) {
              ToastUtils.show(context, R.string.text_number_limit);
              return;
            }
            hasChosenChanged = true;

            nameEditText.setText(input);
            super.onClick(dialog, which);
          }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
  }

}
