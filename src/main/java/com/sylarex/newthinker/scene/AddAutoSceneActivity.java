/*
 * Lets the user start a new scene by choosing its name, icon type, allowed members, security mode
 * and whether it runs automatically, then passes a MacroFullInfo on through GlobalData. initView
 * wires the views and the input rules for the name. The type, member and security rows open
 * chooser screens, whose answers come back in onActivityResult under request codes 1, 1102 and
 * 1103. The name field keeps the type name as a default until the user edits it, which nameEdited
 * and defaultSceneName track. Pressing next checks the name, builds the scene, opens the condition
 * screen for automatic scenes or the action list otherwise, and closes this activity.
 */
package com.sylarex.newthinker.scene;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sylarex.newthinker.authority.AuthorityUserChooseActivity;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.SceneUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.MacroFullInfo;
import com.gl.SecurityModeType;
import com.queeclink.home.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAutoSceneActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private EditText sceneNameEdit;
    private ImageView scenePic;
    private Switch autoSwitch;
    private Switch messageSwitch;
    private RelativeLayout pushMessageLayout;
    private RelativeLayout roomAuthorityLayout;
    private RelativeLayout securityLayout;
    private TextView securityModeText;
    private TextView allowedMemberText;
    /**
     * Set each time the type chooser opens; true means the user typed their own name, so a
     * returned type must not replace it.
     */
    private boolean nameEdited = false;
    /**
     * Name last filled in from a type choice; a field still equal to it counts as unedited.
     */
    private String defaultSceneName = "";
    /**
     * Limit is counted in UTF-8 bytes, not characters.
     */
    private int nameMaxBytes = 32;
    /**
     * Member string sent to and returned from the authority chooser, then stored in the scene as
     * it is.
     */
    private String authorityMembers = "";
    private SecurityModeType securityMode = SecurityModeType.NONE;
    /**
     * Indexed by sceneTypeIndex, the same index used for sceneTypeNames and stored in
     * MacroFullInfo, so the entry order must match the scene type list.
     */
    private int[] sceneIcons = {
            //归家，离家，起床，睡觉，就餐，工作，运动，观影，听音乐，会客，阅读，会议，休闲，娱乐，遮阳，净化，除湿，加湿，制冷，制热，送风，清洁，关灯，开灯,开门开灯，人来开灯，人走关灯，开门开空调，自定义
            R.drawable.scene_gohome, R.drawable.scene_leavehome, R.drawable.scene_getup, R.drawable.scene_sleep, R.drawable.scene_eat,
            R.drawable.scene_work, R.drawable.scene_sports, R.drawable.scene_film, R.drawable.scene_music, R.drawable.scene_visitor,
            R.drawable.scene_reading, R.drawable.scene_meeting, R.drawable.scene_relax, R.drawable.scene_recreation, R.drawable.scene_shading,
            R.drawable.scene_purift, R.drawable.scene_arefaction, R.drawable.scene_humidification, R.drawable.scene_cool, R.drawable.scene_heat,
            R.drawable.scene_wind, R.drawable.scene_clean, R.drawable.scene_lightoff, R.drawable.scene_lighton,
            R.drawable.scene_kaimenkaideng_nor, R.drawable.scene_renlaikaideng_nor, R.drawable.scene_renzouguandeng_nor, R.drawable.scene_kaimenkaikongtiao_nor,
            R.drawable.scene_zidingyi_nor,

    };
    private int sceneTypeIndex;
    private String[] sceneTypeNames;

    @Override
    public void initView() {
        sceneNameEdit = (EditText) findViewById(R.id.text_scene_name);
        scenePic = (ImageView) findViewById(R.id.scene_pic);
        autoSwitch = (Switch) findViewById(R.id.auto_switch);
        messageSwitch = (Switch) findViewById(R.id.message_switch);
        pushMessageLayout = findViewById(R.id.rl_push_message);
        roomAuthorityLayout = findViewById(R.id.rl_room_authority);
        securityLayout = findViewById(R.id.rl_security);
        allowedMemberText = findViewById(R.id.allowed_member_tv);
        securityModeText = findViewById(R.id.security_mode);
        roomAuthorityLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);

        allowedMemberText.setText(SceneUtils.getAuthorityMembersText(context, authorityMembers));
        // sceneTypeIndex is still 0 here, so the first icon shows until a type is chosen.
        scenePic.setBackgroundResource(sceneIcons[sceneTypeIndex]);
        sceneTypeNames = getResources().getStringArray(R.array.scene_type);

        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.rl_scene_photo).setOnClickListener(this);
        autoSwitch.setOnCheckedChangeListener(this);

        GlobalData.isAddScene = true;
        //鼠标的光标定位到最后
        sceneNameEdit.setSelection(sceneNameEdit.getText().length());
        // Any inserted chunk containing a character that matches the pattern is replaced by an
        // empty string, so pasting "ab" plus one matching character inserts nothing at all.
        // Returning null keeps the input as typed.
        sceneNameEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDC00-\uD83E\uDFFF]|[\u231A-\u23F3]|[\u2600-\u27FF]|[\u25AA-\u2B1C]|([\uFE0F]+)|[\u2B50]|[\u2B55]|[\u23E9-\u23EC]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(charSequence);
                if (matcher.find()) {
                    ToastUtils.show(context, R.string.text_illegal_input);
                    return "";
                }
                return null;
            }
        }});

        sceneNameEdit.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("AddAutoSceneActivity", "onTextChanged: " + charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 计算剩余可输入的字节数（UTF-8）
                int number = nameMaxBytes - editable.toString().getBytes(StandardCharsets.UTF_8).length;
                selectionStart = sceneNameEdit.getSelectionStart();
                selectionEnd = sceneNameEdit.getSelectionEnd();
                // 判断超出没
                if (number < 0 && selectionStart > 0) {
                    Log.e("AddAutoSceneActivity", "afterTextChanged:  number < 0 ");
                    ToastUtils.show(context, R.string.text_outof_limit);
                    // 删除光标前超出的字符，并重设内容和光标位置
                    editable.delete(selectionStart - 1, selectionEnd);
                    sceneNameEdit.setText(editable);
                    // After trimming, the cursor moves to the end wherever it was before.
                    sceneNameEdit.setSelection(editable.length());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 2 comes from the type chooser; an index past the end of the icon list falls
        // back to type 0.
        if (requestCode == 1 && resultCode == 2) {
            sceneTypeIndex = data.getIntExtra("sceneType", 0);
            if (sceneTypeIndex < sceneIcons.length) {
                // The name is overwritten only when the user has not typed their own.
                // defaultSceneName is updated so the next check compares against the new type
                // name.
                if (!nameEdited) {
                    sceneNameEdit.setText(sceneTypeNames[sceneTypeIndex]);
                    sceneNameEdit.setSelection(sceneTypeNames[sceneTypeIndex].length());
                    defaultSceneName = sceneTypeNames[sceneTypeIndex];
                }
                scenePic.setBackgroundResource(sceneIcons[sceneTypeIndex]);
            } else {
                if (!nameEdited) {
                    sceneNameEdit.setText(sceneTypeNames[0]);
                    defaultSceneName = sceneTypeNames[0];
                }
                scenePic.setBackgroundResource(sceneIcons[0]);
            }
        }
        if (requestCode == 1102 && resultCode == RESULT_OK) {
            authorityMembers = data.getStringExtra("AUTHORITY_MEMBERS");
            allowedMemberText.setText(SceneUtils.getAuthorityMembersText(context, authorityMembers));
        }

        if (requestCode == 1103 && resultCode == RESULT_OK) {
            // The chooser returns an ordinal, and values()[security] needs it to be a valid
            // SecurityModeType index; a missing extra keeps NONE.
            int security = data.getIntExtra("SECURITY_TYPE", SecurityModeType.NONE.ordinal());
            securityMode = SecurityModeType.values()[security];
            // Each mode sets its own label; any other mode leaves the previous text in place.
            switch (securityMode) {
                case NONE:
                    securityModeText.setText(R.string.text_no_switch);
                    break;
                case HOME:
                    securityModeText.setText(R.string.text_at_home_alarm);
                    break;
                case LEAVE:
                    securityModeText.setText(R.string.text_go_out_alarm);
                    break;
                case DISARM:
                    securityModeText.setText(R.string.text_disarm);
                    break;
                case NIGHT:
                    securityModeText.setText(R.string.text_night_alarm);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        switch (compoundButton.getId()) {
            // Push messages only apply to automatic scenes, so their row shows only while the auto
            // switch is on.
            case R.id.auto_switch: {
                if (isCheck) {
                    pushMessageLayout.setVisibility(View.VISIBLE);
                } else {
                    pushMessageLayout.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.btn_next:
                // The text is trimmed before the empty check, so a name of only spaces is
                // rejected.
                String sceneName = sceneNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(sceneName)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                    return;
                }
                boolean isAuto = autoSwitch.isChecked();
                // The scene starts with id 0 and three empty lists. Push messages are on only when
                // both the auto and message switches are on, which fits the message row being
                // hidden when auto is off.
                MacroFullInfo macroFullInfo = new MacroFullInfo(0,
                        sceneNameEdit.getText().toString().trim(), sceneTypeIndex, isAuto,
                        isAuto && messageSwitch.isChecked(), authorityMembers,
                        new ArrayList<>(), new ArrayList<>(),
                        new ArrayList<>(), 0, securityMode);
                // The scene is passed on through GlobalData, not as an intent extra.
                GlobalData.macroFullInfo = macroFullInfo;
                if (isAuto) {
                    startActivity(new Intent(context, AddSceneActionCondition.class));
                } else {
                    startActivity(new Intent(context, SceneActionListActivity.class));
                }
                // This screen is closed, so back navigation from the next screen does not return
                // to it.
                finish();
                break;
            case R.id.rl_scene_photo:
                // Sets nameEdited before the chooser opens: an empty name, or one still equal to
                // the last default, may be replaced by the chosen type name.
                if (TextUtils.isEmpty(sceneNameEdit.getText()) || TextUtils.equals(sceneNameEdit.getText(), defaultSceneName)) {
                    nameEdited = false;
                } else {
                    nameEdited = true;
                }
                Intent intent = new Intent(context, SceneTypeChooseActivity.class);
                // Sends the current type index; the answer comes back under request code 1.
                intent.putExtra("sceneType", sceneTypeIndex);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_room_authority:
                // Both the member and security choosers get the current home through
                // GlobalData.editHome.
                GlobalData.editHome = GlobalData.currentHome;
                Intent authorityIntent = new Intent(context, AuthorityUserChooseActivity.class);
                authorityIntent.putExtra("AUTHORITY_TYPE", 0);
                // Sends the current members with isAdd set; the answer returns under 1102 with the
                // same AUTHORITY_MEMBERS key.
                authorityIntent.putExtra("AUTHORITY_MEMBERS", authorityMembers);
                authorityIntent.putExtra("isAdd", true);
                startActivityForResult(authorityIntent, 1102);
                break;
            case R.id.rl_security:
                GlobalData.editHome = GlobalData.currentHome;
                Intent securityIntent = new Intent(context, SwitchSecurityChooseAty.class);
                // The security mode is sent as its ordinal, the same form onActivityResult reads
                // back under 1103.
                securityIntent.putExtra("SECURITY_TYPE", securityMode.ordinal());
                securityIntent.putExtra("isAdd", true);
                startActivityForResult(securityIntent, 1103);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its findViewById calls would return null.
        setContentView(R.layout.add_auto_scene_layout);
        initView();
    }

}
