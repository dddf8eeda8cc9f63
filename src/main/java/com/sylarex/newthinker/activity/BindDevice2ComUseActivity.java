/*
 * Lets the user name a device of the type given by the launching intent and bind it to the host
 * held in GlobalData.addDevThinker. initView reads the type fields, file id, carrier and default
 * name from the intent, registers for the three thinkerSubSet result broadcasts, fills the name
 * box and chooses both icons. Pressing the add button checks the name's UTF-8 length, sends an
 * INSERT request through GlobalData.soLib.thinkerHandle, shows a loading dialog and posts
 * timeoutTask to run after 3.5 seconds. onMyReceive then closes the screen on success, or clears
 * the dialog and the timer and shows a toast when the host reports full or repeat.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.CompanyType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.fetch.TimeoutNotifier;

/**
 * 绑定常用设备到智能主机
 */
public class BindDevice2ComUseActivity extends BaseActivity {

    private ImageView devImageView, hostImageView;
    private TextView introduceTextView;
    private EditText devNameEdit;
    private CheckBox checkBox;
    private Button addButton;

    /**
     * Device description read once in initView. mainType and carrierType are rebuilt from
     * ordinals, subType is used as an ordinal in updateDevIcon, and all of them go unchanged into
     * the SubDevInfo sent on add.
     */
    private DeviceMainType mainType;
    private int subType, fileId;
    private CarrierType carrierType;
    /**
     * Default name from the intent. updateDevIcon compares this value, not the edited text, with
     * string resources, so the icon does not change while the user types.
     */
    private String devName;
    /**
     * Created once in initView. The same instance is posted on add and removed on full or repeat,
     * which is why removeCallbacks finds it.
     */
    private TimeoutNotifier timeoutTask;

    /**
     * Sets the host picture from the main and sub type of GlobalData.addDevThinker. Only a
     * RELAY_BETTER slave or one of the listed Sylarex kinds changes the image; any other host
     * keeps the picture from the layout.
     */
    private void updateHostIcon() {
        switch (GlobalData.addDevThinker.mMainType) {
            case SLAVE:
                SlaveType type = GlobalData.slaveUtil.getSlaveType(GlobalData.addDevThinker.mSubType);
                if (type == SlaveType.RELAY_BETTER) {
                    hostImageView.setImageResource(R.drawable.room_extension);
                }
                break;
            case SYLAREX:
                switch (DeviceUtils.getSylarexType(GlobalData.addDevThinker.mSubType)) {
                    case THINKER:
                        hostImageView.setImageResource(R.drawable.room_thinker);
                        break;
                    case THINKER_PRO:
                        hostImageView.setImageResource(R.drawable.add_thinker_pro_icon);
                        break;
                    case THINKER_MINI:
                        hostImageView.setImageResource(R.drawable.room_thinkermini);
                        break;
                    case THINKER_485:
                        hostImageView.setImageResource(R.drawable.room_thinker_485);
                        break;
                    case THINKER_MINI_86:
                        hostImageView.setImageResource(R.drawable.icon_thinker_mini_86);
                        break;
                    case SMART_PI:
                        hostImageView.setImageResource(R.drawable.icon_ykbmini);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Sets the device picture from mainType and subType. subType is used as an index into
     * CustomType.values() or DatabaseType.values(), so a value outside that enum throws
     * ArrayIndexOutOfBoundsException. Other main types leave the layout image unchanged.
     */
    private void updateDevIcon() {
        switch (mainType) {
            case CUSTOM:
                CustomType type = CustomType.values()[subType];
                switch (type) {
                    case TV:
                        devImageView.setImageResource(R.drawable.scene_tv);
                        break;
                    case AC:
                        devImageView.setImageResource(R.drawable.scene_air);
                        break;
                    case STB:
                        devImageView.setImageResource(R.drawable.scene_settopbox);
                        break;
                    case IPTV:
                        devImageView.setImageResource(R.drawable.iptv_bg);
                        break;
                    case FAN:
                        devImageView.setImageResource(R.drawable.scene_fengshan);
                        break;
                    case AC_FAN:
                        devImageView.setImageResource(R.drawable.scene_kongtiaoshan);
                        break;
                    case SOUNDBOX:
                        devImageView.setImageResource(R.drawable.scene_yinxiang);
                        break;
                    case CURTAIN:
                        devImageView.setImageResource(R.drawable.scene_windowscurtain);
                        break;
                    case PROJECTOR:
                        devImageView.setImageResource(R.drawable.scene_touying);
                        break;
                    case AIR_PURIFIER:
                        devImageView.setImageResource(R.drawable.scene_jinghuaqi);
                        break;
                    // Shows the remote icon first, then switches to the Optilink switch icon only
                    // when the default name exactly equals text_optilink_switch. A device that
                    // arrives with any other name keeps the remote icon.
                    case ONE_KEY://一路遥控器/强电开关
                        String name = context.getString(R.string.text_optilink_switch);
                        devImageView.setImageResource(R.drawable.scene_one_key_remote);
                        if (TextUtils.equals(devName, name)) {
                            devImageView.setImageResource(R.drawable.scene_opti_switch);
                        }
                        break;
                    case RC_LIGHT:
                        // This case depends on the OEM company type rather than on the name, so
                        // every RC_LIGHT gets the same icon within one build.
                        CompanyType companyType = OemUtils.getCompanyType();
                        if (companyType == CompanyType.OPTILINK) {
                            devImageView.setImageResource(R.drawable.scene_opti_switch);
                        } else {
                            devImageView.setImageResource(R.drawable.scene_light);
                        }
                        break;
                    // Any other custom type gets the generic icon, unless its default name exactly
                    // equals text_gratia_switch.
                    default:
                        String gratiaName = context.getString(R.string.text_gratia_switch);
                        if (TextUtils.equals(devName, gratiaName)) {
                            devImageView.setImageResource(R.drawable.scene_gratia_switch);
                        } else {
                            devImageView.setImageResource(R.drawable.scene_zidingyi);
                        }
                        break;
                }

                break;
            case DATABASE:
                DatabaseType databaseType = DatabaseType.values()[subType];
                switch (databaseType) {
                    // STB and RESERVE share the set-top box icon, and IPTV and DVD share the IPTV
                    // one. Database types not listed keep the layout image.
                    case STB:
                    case RESERVE:
                        devImageView.setImageResource(R.drawable.scene_settopbox);
                        break;
                    case AC:
                        devImageView.setImageResource(R.drawable.scene_air);
                        break;
                    case FAN:
                        devImageView.setImageResource(R.drawable.scene_fengshan);
                        break;
                    case IPTV:
                    case DVD:
                        devImageView.setImageResource(R.drawable.iptv_bg);
                        break;
                    case TV:
                        devImageView.setImageResource(R.drawable.scene_tv);
                        break;
                    case PROJECTOR:
                        devImageView.setImageResource(R.drawable.scene_touying);
                        break;
                    case AIR_PURIFIER:
                        devImageView.setImageResource(R.drawable.scene_jinghuaqi);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Puts two limits on the name box: a watcher that trims the text once it exceeds 24 UTF-8
     * bytes, and an input filter that rejects inserted text containing any character of the
     * pattern.
     */
    private void setupNameFilters() {
        devNameEdit.addTextChangedListener(new TextWatcher() {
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
                // The limit counts UTF-8 bytes, not characters. A Chinese character takes 3 bytes,
                // so eight fit (24) and a ninth makes 27 and trips the check; 24 ASCII letters fit
                // exactly.
                int length = 24;
                int byteCount = s.toString().getBytes(StandardCharsets.UTF_8).length;
                selectionStart = devNameEdit.getSelectionStart();
                selectionEnd = devNameEdit.getSelectionEnd();
                // The selectionStart > 0 test keeps delete from receiving a negative start. When
                // the check passes, the character before the cursor and any selected text are
                // removed, the text is written back and the cursor goes to the end.
                if (byteCount - length > 0 && selectionStart > 0) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    s.delete(selectionStart - 1, selectionEnd);
                    devNameEdit.setText(s);
                    devNameEdit.setSelection(s.length());
                }
            }
        });

        // The filter runs on every insertion, pastes included. find() rejects the whole inserted
        // chunk if even one character matches, because the empty replacement drops it; returning
        // null keeps the input as typed.
        devNameEdit.setFilters(new InputFilter[]{
                new InputFilter() {
                    // Compiled once for each filter instance. The surrogate-pair alternatives let
                    // it match characters above the Basic Multilingual Plane as they are stored in
                    // a Java string.
                    Pattern emoji = Pattern.compile(
                            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u231a-\u23f3]"
                                    + "|[\u2600-\u27ff]"
                                    + "|[\u25aa-\u2b1c]|([\ufe0f]+)"
                                    + "|[\u2b50]|[\u2b55]"
                                    + "|[\u23e9-\u23ec]",
                            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

                    @Override
                    public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                        Matcher emojiMatcher = emoji.matcher(charSequence);
                        if (emojiMatcher.find()) {
                            ToastUtils.show(context, R.string.text_illegal_input);
                            return "";
                        }
                        return null;
                    }
                }
        });
    }

    /**
     * Order matters here. The extras are read before the name is placed and the icons chosen,
     * because updateDevIcon uses devName, mainType and subType. The watcher and filter are added
     * after setText, so the default name is not checked by them.
     */
    @Override
    public void initView() {
        devImageView = (ImageView) findViewById(R.id.devImgv);
        hostImageView = (ImageView) findViewById(R.id.hostImgv);
        introduceTextView = (TextView) findViewById(R.id.addIntroduceTv);
        devNameEdit = (EditText) findViewById(R.id.devNameEdt);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        addButton = (Button) findViewById(R.id.addBtn);
        addButton.setOnClickListener(this);
        // Starts checked. Its state is passed as the last argument of thinkerSubSetReqHost when
        // the user taps add.
        checkBox.setChecked(true);

        Intent intent = getIntent();
        // A missing extra defaults to 0, which means the first constant of each enum. An
        // out-of-range ordinal throws ArrayIndexOutOfBoundsException.
        mainType = DeviceMainType.values()[intent.getIntExtra("DEV_MAIN_TYPE", 0)];
        subType = intent.getIntExtra("SUB_TYPE", 0);
        fileId = intent.getIntExtra("FILE_ID", 0);
        carrierType = CarrierType.values()[intent.getIntExtra("CARRIER_TYPE", 0)];
        // The caller must supply DEV_NAME, because devName.length() is called on this value a few
        // lines below.
        devName = intent.getStringExtra("DEV_NAME");
        timeoutTask = new TimeoutNotifier(context);

        //注册广播
        IntentFilter filter = new IntentFilter();
        // Only these three actions reach onMyReceive. Each string has to match a case there
        // exactly.
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        setBroadcastRegister(filter);

        devNameEdit.setText(devName);
        devNameEdit.setSelection(devName.length());
        setupNameFilters();//输入限制
        updateHostIcon();
        updateDevIcon();
        initExtras();
        // Fills the resource's placeholders with the default device name and then the host's
        // mName, in that order.
        String introduceText = String.format(context.getString(R.string.text_bind_device_to_host),
                devName, GlobalData.addDevThinker.mName);


        introduceTextView.setText(introduceText);

    }

    private void initExtras() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addBtn:
                // Checks the length again on submit, with the same 24-byte UTF-8 limit as the
                // watcher, so an over-long name is rejected before any request is sent.
                String newName = devNameEdit.getText().toString();
                int byteLength = newName.getBytes(StandardCharsets.UTF_8).length;
                if (byteLength > 24) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    return;
                }

                Log.e("thinkerSubSetReqHost", "onClick: fileId = " + fileId);
                // The sub id comes from GlobalData.addSlaveHost, while the target device id below
                // comes from GlobalData.addDevThinker. Both globals must be set before this screen
                // opens.
                SubDevInfo srcInfo = new SubDevInfo(
                        0,
                        mainType,
                        subType,
                        GlobalData.addSlaveHost.mSubId,
                        fileId,
                        carrierType,
                        newName,
                        new ArrayList<>(),
                        "",
                        0
                );

                // Sends an INSERT for the current home and room. The outcome comes back later as
                // one of the registered broadcasts, not as a return value.
                GlobalData.soLib.slaveHandle.thinkerSubSetReqHost(
                        GlobalData.currentHome.mHomeId,
                        GlobalData.addDevThinker.mDeviceId,
                        GlobalData.currentRoom.mRoomId,
                        ActionFullType.INSERT,
                        srcInfo,
                        checkBox.isChecked()
                );
                SimpleHUD.showLoadingMessage(context,
                        getResources().getString(R.string.text_adding), true);
                // timeoutTask runs after 3500 ms unless a full or repeat broadcast removes it
                // first.
                handler.postDelayed(timeoutTask, 3500L);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device_to_common);
        initView();
    }

    /**
     * On success the screen simply finishes. On full or repeat it stays open with the dialog
     * dismissed and the pending timeout cancelled, so the user can change the name and try again.
     */
    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                finish();
                break;
            case "thinkerSubSetFull":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_device_full);
                break;
            case "thinkerSubSetRepeat":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_device_repeat);
                break;
            default:
                break;
        }
    }
}
