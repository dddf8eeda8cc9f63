/*
 * Adds, edits or deletes a custom key on a host device, and gives the key its code either by
 * learning it or by generating one. The screen finds the host among the home's devices, then sets
 * up the name field, the icon and the buttons. The key's code comes from the host's study mode, or
 * it is generated as an RF315, RF433 or LIVO code from the picker dialog. Both routes send a
 * key-set request for GlobalData.editHost, and the "thinkerKeySetOk" broadcast finishes the
 * screen. GlobalData.editKeyInfo is the shared key record that edit, update and delete all read
 * and write.
 */
package com.sylarex.newthinker.remotebtnkey;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.appwidget.bean.WidgetDevInfo;
import com.sylarex.newthinker.appwidget.service.DeviceCtrlService;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.sylarex.newthinker.widget.progress.ProgressTool;
import com.sylarex.newthinker.widget.progress.ProgressToolOption;
import com.gl.ActionFullType;
import com.gl.CodeCreateType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DeviceQuickInfo;
import com.gl.SylarexType;
import com.gl.GlDevStateInfo;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.queeclink.home.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.fetch.TimeoutNotifier;

public class AddCustomKeyAty extends BaseActivity implements CommonToolbar.RightListener {

    private CommonToolbar toolbar;

    private ImageView keyPic;
    private EditText nameEdit;
    private Button learnButton, createButton, deleteButton;
    /**
     * Host found by findHostDevice; stays null when no matching device exists in the current home.
     */
    private DeviceInfo hostDevice;
    /**
     * Chosen icon type; its ordinal indexes iconResIds and keyNames and is stored as the key's
     * icon.
     */
    private KeyType keyType = KeyType.CTL_SWITCH;
    /**
     * Taken from the "isEdit" extra; true means an UPDATE of GlobalData.editKeyInfo, false means
     * an INSERT of a new KeyInfo.
     */
    private boolean isEdit;
    /**
     * Value sent as the key's study type: it comes from the study broadcast, or is 1 for an RF315
     * code and 2 for RF433 or LIVO.
     */
    private int studyType;
    /**
     * Guard so only the first study broadcast after entering study mode is handled; learn_code
     * resets it to false.
     */
    private boolean studying = false;
    /**
     * Picker labels built once, in the order RF315, RF433, LIVO, which onItemClick maps by
     * position.
     */
    private List itemNames;
    /**
     * Name limit counted in UTF-8 bytes, not characters.
     */
    private int nameMaxBytes = 24;
    private ProgressTool progressTool;
    /**
     * One notifier reused by every request; each request posts it with a 3 s delay, and a
     * successful key set removes it.
     */
    private TimeoutNotifier timeoutTask;
    /**
     * Default names indexed by the same icon index as iconResIds, used when a new key's icon is
     * picked.
     */
    private String[] keyNames;

    // 按键图标，下标对应 KeyType 的 ordinal
    private int[] iconResIds = new int[]{2131234162, 2131234174, 2131233995, 2131234128, 2131233919, 2131234108,
            2131233914, 2131234113, 2131234058, 2131234000, 2131234150, 2131233924, 2131234063, 2131234078,
            2131234123, 2131234103, 2131234090, 2131234048, 2131233942, 2131234138, 2131233975, 2131233933,
            2131233929, 2131233937, 2131234191, 2131234071, 2131233985, 2131234169, 2131234187, 2131233970,
            2131234010, 2131234118, R.drawable.ui_icon_wind_normal, 2131234054, 2131234145, 2131233965, 2131234155,
            2131234083, 2131234037, 2131233954, 2131233948, 2131233960, 2131234067, 2131234179, 2131233990,
            2131234025, 2131234133, 2131233570, 2131233572, 2131233574, R.drawable.select_32, 2131233579,
            2131233581, 2131233583, 2131233585, 2131233587, 2131233589, 2131233965,
            R.drawable.ui_icon_light_on_select, R.drawable.ui_icon_light_off_select, R.drawable.ui_icon_fresh_normal,
            R.drawable.ui_icon_power_save_normal, R.drawable.ui_icon_deodorate_normal, R.drawable.ui_icon_led_normal,
            2131234010, R.drawable.ui_icon_home_normal, R.drawable.ui_icon_purity_normal};

    /**
     * Scans every device in the current home for a SYLAREX Thinker-family or SMART_PI host whose
     * mMd5 matches GlobalData.editHost, and stops at the first match. onCreate runs it before
     * initView because initView reads hostDevice.mSubType.
     */
    private void findHostDevice() {
        for (DeviceInfo item : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
            switch (item.mMainType) {
                case SYLAREX:
                    switch (DeviceUtils.getSylarexType(item.mSubType)) {
                        case THINKER:
                        case THINKER_MINI:
                        case THINKER_PRO:
                        case THINKER_485:
                        case THINKER_MINI_86:
                        case SMART_PI:
                            //判断是否是host
                            if (item.mMd5.equals(GlobalData.editHost.mMd5)) {
                                hostDevice = item;
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the progress tool once and reuses it. It then shows a study prompt whose text depends
     * on whether the host is a SMART_PI. The dialog's cancel action leaves study mode on the host.
     */
    private void showStudyDialog() {
        if (progressTool == null) {
            progressTool = new ProgressTool(context);
            ProgressToolOption option = new ProgressToolOption();
            // 40 * 40 gives 1600; the unit is whatever ProgressToolOption uses.
            option.longTimeout = 40 * 40;
            option.shortTimeout = 1000;
            option.waitingTimeout = 0;
            option.showImage = true;
            progressTool.setOption(option);
        }
        String studyTip;
        DeviceInfo deviceInfo = DeviceUtils.findDeviceById(hostDevice.mDeviceId);
        if (deviceInfo != null && deviceInfo.mMainType == DeviceMainType.SYLAREX
                && DeviceUtils.getSylarexType(deviceInfo.mSubType) == SylarexType.SMART_PI) {
            studyTip = String.format(getResources().getString(R.string.study_by_smart_pi_tip), deviceInfo.mName);
        } else {
            studyTip = String.format(getResources().getString(R.string.study_by_thinker_tip), deviceInfo != null ? deviceInfo.mName : hostDevice.mName);
        }
        progressTool.showDialog(studyTip, false, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studying = false;
                // Clearing studying and cancelling on the host lets a later learn attempt start
                // fresh.
                GlobalData.soLib.thinkerHandle.thinkerCancelStudy(GlobalData.currentHome.mHomeId, hostDevice.mDeviceId);
                progressTool.showSuccess();
            }
        }, null, true);
    }

    /**
     * Keeps the home-screen widget in step with an edited key. The widget list is stored as JSON
     * under "WIDGET_DEV_LIST" plus the home id, and an empty value means no widget data. Each
     * entry for the edited host has its matching key renamed and re-iconed. The list is then
     * written back, and DeviceCtrlService is started to refresh the widget.
     */
    private void updateWidgetKeyName() {
        String widgetInfoString = SharePrefUtil.getString(context, "WIDGET_DEV_LIST" + GlobalData.currentHome.mHomeId, "");
        if (!TextUtils.isEmpty(widgetInfoString)) {
            Gson gson = new Gson();
            List<WidgetDevInfo> devInfos = gson.fromJson(widgetInfoString, new TypeToken<ArrayList<WidgetDevInfo>>() {
            }.getType());
            for (int i = 0, widgetCount = devInfos.size(); i < widgetCount; i++) {
                if (devInfos.get(i).devInfo.device_id == GlobalData.editHost.mDeviceId) {
                    for (int j = 0; j < devInfos.get(i).keyInfos.size(); j++) {
                        // A widget key is matched by comparing its keyType field with
                        // editKeyInfo.mKeyId; only the first match is changed.
                        if (devInfos.get(i).keyInfos.get(j).keyType == GlobalData.editKeyInfo.mKeyId) {
                            devInfos.get(i).keyInfos.get(j).key_name = GlobalData.editKeyInfo.mName;
                            // Stored as the icon ordinal, the same index used for iconResIds.
                            devInfos.get(i).keyInfos.get(j).icon = GlobalData.editKeyInfo.mIcon.ordinal();
                            break;
                        }
                    }
                    // The list is saved and the service started once for every entry matching the
                    // host, even if no key inside it matched.
                    String jsonString = gson.toJson(devInfos);
                    SharePrefUtil.putString(context, "WIDGET_DEV_LIST" + GlobalData.currentHome.mHomeId, jsonString);
                    Intent intent = new Intent(context, DeviceCtrlService.class);
                    context.startService(intent);
                }
            }
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Handles two broadcasts: the final result of a key-set request, and the host's study
        // result.
        switch (intent.getAction()) {
            case "thinkerKeySetOk":
                SimpleHUD.dismiss();
                // Cancels the 3 s timeout posted when the request was sent.
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_operate_success);
                int actionType = intent.getExtras().getInt("actionType");
                if (actionType == 1) { // 删除按键删除数字键上的快捷键
                    List<DeviceQuickInfo> quickInfos = GlobalData.soLib.rcHandle.getDeviceQuickList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                    // Every quick entry bound to the removed key id is deleted, so a duplicate
                    // binding is also cleared.
                    for (DeviceQuickInfo item : quickInfos) {
                        if (item.mKey == GlobalData.editKeyInfo.mKeyId) {
                            GlobalData.soLib.rcHandle.roomDeviceQuickSet(GlobalData.currentHome.mHomeId
                                    , GlobalData.editHost.mDeviceId, ActionFullType.DELETE, item);
                        }
                    }
                }

                // The widget cache is touched only when the widget-available flag is set.
                if (SharePrefUtil.getBoolean(context, "WIDGET_DEVICE_AVIRABLE", false)) {
                    updateWidgetKeyName();
                }

                // Passes the received broadcast intent back as the result, extras included.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case "onThinkerStudyResponse":
                if (studying) { // 已经走过一次流程就退出了
                    return;
                }
                // Set before the state is checked, so after a failed study (state 1 or 2) later
                // responses are also ignored until learn is pressed again.
                studying = true;
                Bundle data = intent.getExtras();
                int state = data.getInt("studyState");
                switch (state) {
                    // State 0 means a code was learned: the wait dialog is hidden and the learned
                    // code is sent with the current name and icon.
                    case 0:
                        if (progressTool != null) {
                            progressTool.hideWaitingDialog();
                        }

                        if (timeoutTask == null) {
                            timeoutTask = new TimeoutNotifier(context);
                        }
                        // Starts the 3 s timeout for the key-set request that follows.
                        handler.postDelayed(timeoutTask, 3 * 1000);

                        studyType = data.getInt("studyType");
                        String code = data.getString("studyData");
                        // The edit path changes the shared editKeyInfo in place before the UPDATE.
                        // The add path builds a new KeyInfo, with zeros passed to KeyInfo's first
                        // and third arguments, for the INSERT.
                        if (isEdit) {
                            SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_operating), false);
                            GlobalData.editKeyInfo.mName = nameEdit.getText().toString().trim();
                            GlobalData.editKeyInfo.mIcon = keyType;
                            GlobalData.editKeyInfo.mStudyType = studyType;
                            GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId
                                    , ActionFullType.UPDATE, GlobalData.editKeyInfo, code);
                        } else {
                            SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_adding), false);
                            KeyInfo keyInfo = new KeyInfo(0, studyType, 0, keyType, nameEdit.getText().toString().trim());
                            GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId
                                    , ActionFullType.INSERT, keyInfo, code);
                        }
                        break;
                    // States 1 and 2 only close the wait dialog; no request is sent.
                    case 1:
                    case 2:
                        if (progressTool != null) {
                            progressTool.hideWaitingDialog();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        keyPic = (ImageView) findViewById(R.id.key_pic);
        nameEdit = (EditText) findViewById(R.id.text_key_name);
        learnButton = (Button) findViewById(R.id.learn_code);
        createButton = (Button) findViewById(R.id.create_code);
        deleteButton = (Button) findViewById(R.id.delete_code);

        keyNames = getResources().getStringArray(R.array.text_custom_key_name);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // Edit mode loads the stored name, icon and study type, relabels the buttons as "again"
        // actions and shows Delete. Add mode hides the toolbar's right action, so rightClick is
        // only reachable when editing.
        if (isEdit) {
            toolbar.setMainTitle(R.string.text_edit_key);
            nameEdit.setText(GlobalData.editKeyInfo.mName);
            nameEdit.setSelection(GlobalData.editKeyInfo.mName.length());
            keyType = GlobalData.editKeyInfo.mIcon;
            studyType = GlobalData.editKeyInfo.mStudyType;
            keyPic.setBackgroundResource(iconResIds[keyType.ordinal()]);
            learnButton.setText(R.string.text_learn_again);
            createButton.setText(R.string.text_create_code_again);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            toolbar.setRightTextVisible(false);
            nameEdit.setSelection(nameEdit.getText().toString().length());
            // A new key starts with the first icon, to match keyType's initial CTL_SWITCH value.
            keyPic.setBackgroundResource(iconResIds[0]);
            learnButton.setText(R.string.text_learn);
            createButton.setText(R.string.text_create_code);
            deleteButton.setVisibility(View.GONE);
        }
        learnButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        if (hostDevice != null && DeviceUtils.getSylarexType(hostDevice.mSubType) == SylarexType.SMART_PI) {
            createButton.setVisibility(View.GONE); // SMART_PI 不显示制作编码
        } else {
            createButton.setOnClickListener(this);
        }
        findViewById(R.id.rl_key_photo).setOnClickListener(this);
        toolbar.setRightClick(this);

        nameEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects any inserted text containing a character in these ranges: returning ""
                // drops the whole insertion, and null keeps it unchanged. The pattern is compiled
                // again on every call.
                Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u231a-\u23f3]|[\u2600-\u27ff]|[\u25aa-\u2b1c]|([\ufe0f]+)|[\u2b50]|[\u2b55]|[\u23e9-\u23ec]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    ToastUtils.show(context, R.string.text_illegal_input);
                    return "";
                }
                return null;
            }
        }});

        nameEdit.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Enforces nameMaxBytes. Example: eight three-byte characters use 24 bytes, which
            // leaves 0. A ninth gives 27, remain -3, so the character before the cursor is
            // removed. Changing the Editable here calls this method again, so a longer paste is
            // trimmed one character per pass until it fits. With the cursor at 0 nothing is
            // removed.
            @Override
            public void afterTextChanged(Editable s) {
                int inputByteCount = s.toString().getBytes(StandardCharsets.UTF_8).length;
                int remainByteCount = nameMaxBytes - inputByteCount;
                selectionStart = nameEdit.getSelectionStart();
                selectionEnd = nameEdit.getSelectionEnd();
                if (remainByteCount < 0 && selectionStart > 0) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    s.delete(selectionStart - 1, selectionEnd);
                    nameEdit.setText(s);
                    nameEdit.setSelection(s.length());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 is the icon picker opened from rl_key_photo, and 11 is its success result
        // code. The returned index must be valid for KeyType.values(), keyNames and iconResIds
        // alike.
        if (requestCode == 10 && resultCode == 11) {
            int icon = data.getIntExtra("icon", 0);
            keyType = KeyType.values()[icon];
            // Only a new key takes the icon's default name; an edited key keeps its typed name.
            if (!isEdit) {
                nameEdit.setText(keyNames[icon]);
                nameEdit.setSelection(keyNames[icon].length());
            }
            keyPic.setBackgroundResource(iconResIds[icon]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_custom_key_layout);
        // The two actions handled in onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("onThinkerStudyResponse");
        setBroadcastRegister(filter);
        findHostDevice();
        initView();
    }

    @Override
    public void onClick(View v) {
        // Routes button taps: icon picker, generated code, delete, and learn.
        switch (v.getId()) {
            case R.id.rl_key_photo:
                startActivityForResult(new Intent(context, CunstomKeyTypeChooseAty.class), 10);
                break;
            case R.id.create_code:
                final String name = nameEdit.getText().toString().trim();
                // An empty name stops code generation before any dialog opens.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(context, R.string.text_key_name_empty);
                    break;
                }
                if (itemNames == null) {
                    itemNames = new ArrayList();
                    itemNames.add(getResources().getString(R.string.rf315_text));
                    itemNames.add(getResources().getString(R.string.rf433_text));
                    itemNames.add(getResources().getString(R.string.createcode_liwo_text));
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                builder.create(context, new CommonAdapter(context, R.layout.home_edit_list_item, itemNames) {
                    @Override
                    public void convert(ViewHolder holder, Object object, int position) {
                        convert(holder, (String) object, position);
                    }

                    public void convert(ViewHolder holder, String item, int position) {
                        holder.setText(R.id.item_name, item);
                        holder.getView(R.id.item_slected).setVisibility(View.GONE);

                    }
                }, new OnItemClickListenerImp() {

                    @Override
                    public void onItemClick(View view, int position) {
                        if (timeoutTask == null) {
                            timeoutTask = new TimeoutNotifier(context);
                        }
                        handler.postDelayed(timeoutTask, 3 * 1000);

                        // Position decides both the code type and studyType. For example, tapping
                        // the second row (position 1) generates an RF433M code and sets studyType
                        // to 2. The returned string is sent as the key's code.
                        String codeType = "";
                        if (position == 0) {
                            studyType = 1;
                            codeType = GlobalData.soLib.rcHandle.createCode(CodeCreateType.RF315M);
                        } else if (position == 1) {
                            studyType = 2;
                            codeType = GlobalData.soLib.rcHandle.createCode(CodeCreateType.RF433M);
                        } else {
                            studyType = 2;
                            codeType = GlobalData.soLib.rcHandle.createCode(CodeCreateType.LIVO);
                        }
                        // Mirrors the study-success path, using the generated code instead of a
                        // learned one. The new-key branch uses the name captured when the dialog
                        // opened.
                        if (isEdit) {
                            SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_operating), false);
                            GlobalData.editKeyInfo.mName = nameEdit.getText().toString().trim();
                            GlobalData.editKeyInfo.mIcon = keyType;
                            GlobalData.editKeyInfo.mStudyType = studyType;
                            GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId
                                    , ActionFullType.UPDATE, GlobalData.editKeyInfo, codeType);
                        } else {
                            SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_adding), false);
                            KeyInfo keyInfo = new KeyInfo(0, studyType, 0, keyType, name);
                            GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId
                                    , ActionFullType.INSERT, keyInfo, codeType);
                        }
                    }
                }).show();
                break;
            case R.id.delete_code:
                // Sends DELETE for the shared editKeyInfo with an empty code. The success
                // broadcast then clears quick entries and finishes the screen.
                SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), false);
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutNotifier(context);
                }
                handler.postDelayed(timeoutTask, 3 * 1000);
                GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId
                        , ActionFullType.DELETE, GlobalData.editKeyInfo, "");
                break;
            case R.id.learn_code:
                if (hostDevice == null) { // host可能在初始化的时候还没找到
                    findHostDevice();
                }
                if (hostDevice == null) {
                    break;
                }
                GlDevStateInfo info = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, hostDevice.mDeviceId);
                // An offline host cannot learn, so only a toast is shown. Any other state goes on
                // to study.
                switch (info.mState) {
                    case OFFLINE:
                        ToastUtils.show(context, R.string.text_offline_can_not_learn);
                        break;
                    default:
                        String enteredName = nameEdit.getText().toString().trim();
                        // An empty name silently skips learning.
                        if (TextUtils.isEmpty(enteredName)) {
                            break;
                        }
                        if (hostDevice != null) {
                            showStudyDialog();
                            GlobalData.soLib.thinkerHandle.thinkerEnterStudy(GlobalData.currentHome.mHomeId, hostDevice.mDeviceId);
                            // Reset after the enter request, so the next study broadcast is
                            // handled.
                            studying = false; // 需要接收到广播通知后再次改变值
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        Intent intent = new Intent("isNumKeyOrCustomLearning");
        intent.putExtra("isNumKeyOrCustomLearning", false);
        sendBroadcast(intent);
    }

    @Override
    public void rightClick() {
        String keyName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyName)) {
            ToastUtils.show(context, R.string.text_key_name_empty);
            return;
        }
        GlobalData.editKeyInfo.mName = keyName;
        GlobalData.editKeyInfo.mIcon = keyType;
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_operating), false);
        if (timeoutTask == null) {
            timeoutTask = new TimeoutNotifier(context);
        }
        handler.postDelayed(timeoutTask, 3 * 1000);
        GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId
                , ActionFullType.UPDATE, GlobalData.editKeyInfo, "");
    }
}
