/*
 * Shows two user settings, display language and temperature unit. The unit is stored locally in
 * shared preferences under TEM_UNIT and shown at once. The language is read back from the device
 * layer: setupView and a return from LanguageSetAty both send userSettingInfoCheckReq, and the
 * userSettingInfoCheckOk broadcast fills in the language label. Some company types hide one row or
 * the other.
 */
package com.sylarex.newthinker.account;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.LanguageSetAty;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.CompanyType;
import com.gl.LanguageType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class OtherSettingActivity extends BaseActivity {

    private RelativeLayout languageBtn;
    private RelativeLayout temUnitBtn;
    private TextView languageTypeTv;
    private TextView temUnitTv;

    /**
     * The item order fixes the stored value: position 0 is Celsius and 1 is Fahrenheit.
     */
    private void showTemUnitDialog() {
        List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.text_celsius_unit_item));
        items.add(context.getString(R.string.text_fahrenheit_unit_item));
        DialogUtils.showItemListDialog(context, items, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // The list position itself is what gets saved, so setupView must read it with the
                // same mapping.
                SharePrefUtil.saveInt(OtherSettingActivity.this.context, "TEM_UNIT", position);
                if (position == 0) {//°C
                    temUnitTv.setText(R.string.text_celsius_unit);
                } else {//°F
                    temUnitTv.setText(R.string.text_fahrenheit_unit);
                }
            }
        });
    }

    private void setupView() {
        // Two company types hide the language row and its tip; a third hides the temperature unit
        // row.
        if (OemUtils.getCompanyType() == CompanyType.GRATIA || OemUtils.getCompanyType() == CompanyType.SMARTZ) {
            languageBtn.setVisibility(View.GONE);
            findViewById(R.id.language_type_tip).setVisibility(View.GONE);
        }
        if (OemUtils.getCompanyType() == CompanyType.ZHONG_HENG) {
            temUnitBtn.setVisibility(View.GONE);
            findViewById(R.id.tem_unit_tip).setVisibility(View.GONE);
        }
        // 0 is the default when nothing is saved; any stored value other than 0 is shown as
        // Fahrenheit.
        int temUnitType = SharePrefUtil.getInt(context, "TEM_UNIT", 0);

        if (temUnitType == 0) {//°C
            temUnitTv.setText(R.string.text_celsius_unit);
        } else {//°F
            temUnitTv.setText(R.string.text_fahrenheit_unit);
        }

        // The language label is filled only when the reply broadcast arrives in onMyReceive.
        GlobalData.soLib.userHandle.userSettingInfoCheckReq();
    }

    @Override
    public void initView() {
        languageBtn = findViewById(R.id.language_btn);
        temUnitBtn = findViewById(R.id.tem_unit_btn);
        languageTypeTv = findViewById(R.id.language_type_tv);
        temUnitTv = findViewById(R.id.tem_unit_tv);

        // Both rows route clicks to this activity's onClick override.
        languageBtn.setOnClickListener(this);
        temUnitBtn.setOnClickListener(this);
        setupView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 0x07 is the request code used when opening LanguageSetAty; the language is checked
            // again whatever the result code, so a change made there shows up here.
            case 0x07:
                GlobalData.soLib.userHandle.userSettingInfoCheckReq();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.language_btn:
                Intent intent = new Intent(context, LanguageSetAty.class);
                startActivityForResult(intent, 0x07);
                break;
            case R.id.tem_unit_btn:
                showTemUnitDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_setting);

        // Registered before initView, whose setupView sends the check request that this action
        // answers.
        IntentFilter filter = new IntentFilter();
        filter.addAction("userSettingInfoCheckOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        if ("userSettingInfoCheckOk".equals(intent.getAction())) {
            SimpleHUD.dismiss();
            // Language is an ordinal into LanguageType.values(), with 0 when the extra is missing;
            // every type except the two named ones shows simplified Chinese.
            int type = intent.getIntExtra("Language", 0);
            switch (LanguageType.values()[type]) {
                case TRADITIONAL_CHINESE:
                    languageTypeTv.setText(R.string.action_traditional_chiness);
                    break;
                case ENGLISH:
                    languageTypeTv.setText(R.string.action_english);
                    break;
                default:
                    languageTypeTv.setText(R.string.simplefied_chiness);
                    break;
            }
        }
    }
}
