/*
 * Shows the about screen: the installed version name, whether a newer version code has been cached
 * in preferences, the cached update log, and links to the website, the update history, the user
 * agreement and the privacy policy. initView runs once from onCreate and wires every control. It
 * sets visibility from the OEM company type, the OEM update switch and the device locale, and
 * sends all taps to onClick through the base activity's listener. The update button creates an
 * UpdateManager kept in updateTask, which is paused when a new check starts or when the activity
 * is destroyed. Six taps on the app icon within two seconds toggle saving of the run log.
 */
package com.sylarex.newthinker.account;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import app.update.UpdateManager;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.PrivacyPolicyActivity;
import com.sylarex.newthinker.loginandregister.UserProtocolAmy;
import com.sylarex.newthinker.utils.APKUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.SystemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.CompanyType;
import com.queeclink.home.R;

import java.util.Locale;

public class AboutUsActivity extends BaseActivity {

    private TextView webText;
    private Button updateButton;
    private TextView appVersionText;
    private TextView appVersionTip;
    private TextView versionLogText;
    private TextView workTimeText;
    private TextView versionLogTitle;
    private CommonToolbar toolbar;
    private ScrollView versionLogScroll;
    private UpdateManager updateTask;
    /**
     * clickCountThreshold taps must fall within clickWindowMillis. Both values size and read
     * clickTimestamps, which holds the uptime of the last six icon taps with the oldest at index
     * 0.
     */
    private int clickCountThreshold = 6; //数量
    private long clickWindowMillis = 2000; //2s
    private long[] clickTimestamps = new long[clickCountThreshold];

    /**
     * Matches only the exact language-country pairs zh-CN, zh-HK and zh-TW. Another region such as
     * zh-SG, or an empty country giving zh-, returns false. From Android N the first entry of the
     * user's locale list is used instead of the default locale.
     */
    private boolean isChineseLocale() {
        Locale currentLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = LocaleList.getDefault().get(0);
        } else {
            currentLocale = Locale.getDefault();
        }
        String languageAndCountryCode = currentLocale.getLanguage() + "-" + currentLocale.getCountry();
        //判断是否为中文，中港台
        return TextUtils.equals(languageAndCountryCode, "zh-CN") ||
                TextUtils.equals(languageAndCountryCode, "zh-HK") ||
                TextUtils.equals(languageAndCountryCode, "zh-TW");
    }

    @Override
    public void initView() {
        webText = (TextView) findViewById(R.id.text_web);
        updateButton = (Button) findViewById(R.id.updateBtn);
        toolbar = findViewById(R.id.title);
        updateButton.setOnClickListener(this);
        appVersionText = (TextView) findViewById(R.id.app_version_tv);
        appVersionTip = (TextView) findViewById(R.id.app_version_tip);
        versionLogText = (TextView) findViewById(R.id.version_log);
        versionLogTitle = (TextView) findViewById(R.id.version_log_title);
        versionLogScroll = (ScrollView) findViewById(R.id.version_log_sv);
        workTimeText = (TextView)findViewById(R.id.work_time);
        String localAppVersion = APKUtils.getVersionName(this);
        appVersionText.setText(getResources().getString(R.string.text_app_version, localAppVersion));

        try {
            // NewestVersion defaults to 0, so when no newer version has been stored the comparison
            // fails and the no-update text is shown. Only the lookup of this app's own package
            // info can throw NameNotFoundException, and the tip then keeps its layout text.
            int versionCode = SharePrefUtil.getInt(context, "NewestVersion", 0);
            Log.e("Ver","versionCode =  "+versionCode+" ; context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode ="+context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            if (versionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
                appVersionTip.setText(R.string.text_update_avalible);
            } else {
                appVersionTip.setText(R.string.text_no_update_avalible);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String updateLog = SharePrefUtil.getString(context, "VersionUpdateLog", "");
        // With no cached log, both the heading and its scroll container are hidden, and the empty
        // text is still set below.
        if (TextUtils.isEmpty(updateLog)) {
            versionLogTitle.setVisibility(View.GONE);
            versionLogScroll.setVisibility(View.GONE);
        }
        versionLogText.setText(updateLog);
        // When the OEM disables updates, the update button and the availability tip are both
        // hidden, whichever tip text was chosen above.
        if (!OemUtils.isUpdateEnabled(this)) {
            updateButton.setVisibility(View.GONE);
            appVersionTip.setVisibility(View.GONE);
        }
        // Work hours are shown only for the Chinese locales matched by isChineseLocale.
        if(isChineseLocale()){
            workTimeText.setVisibility(View.VISIBLE);
        }else {
            workTimeText.setVisibility(View.GONE);
        }
        webText.setOnClickListener(this);
        // The right toolbar text, which opens AppUpdateHistoryActivity, is visible only for the
        // two company types tested here.
        if(OemUtils.getCompanyType() == CompanyType.SYLAREX || OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION){
            toolbar.setRightText(getString(R.string.action_update_history));
        }else {
            toolbar.setRightTextVisible(false);
        }
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(AboutUsActivity.this, AppUpdateHistoryActivity.class);
                context.startActivity(intent);
            }
        });
        //升级按钮检测是否显示
        if (!OemUtils.isUpdateEnabled(this)) {
            updateButton.setVisibility(View.GONE);
        }
        findViewById(R.id.appIcon).setOnClickListener(this);
        findViewById(R.id.user_protocol).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        // The first company type always shows the agreement and privacy links, and the
        // store-version type always hides them. Every other type shows them only when
        // SystemUtils.useLocalPolicyPages() returns true.
        switch (OemUtils.getCompanyType()){
            case SYLAREX:
                findViewById(R.id.user_protocol).setVisibility(View.VISIBLE);
                findViewById(R.id.privacy_policy).setVisibility(View.VISIBLE);
                break;
            case SYLAREX_STORE_VERSION:
                findViewById(R.id.user_protocol).setVisibility(View.GONE);
                findViewById(R.id.privacy_policy).setVisibility(View.GONE);
                break;
            default:
                if (SystemUtils.useLocalPolicyPages()){
                    findViewById(R.id.user_protocol).setVisibility(View.VISIBLE);
                    findViewById(R.id.privacy_policy).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.user_protocol).setVisibility(View.GONE);
                    findViewById(R.id.privacy_policy).setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_web:
                String url = "http://" + webText.getText().toString().trim();
                Log.e("AboutUsActivity", " url:::" + url);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Uri uri = Uri.parse(url);
                Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                startActivity(viewIntent);
                break;
            case R.id.updateBtn:
                // 取消上一次检测
                if (updateTask != null) {
                    updateTask.setPaused(true);
                }
                updateTask = new UpdateManager(context, true, true, false);
                updateTask.checkUpdate();
                break;
            case R.id.appIcon:
                Log.e("duocidianji", "onClick: ");
                // Shifts the six timestamps one slot toward index 0, dropping the oldest, and
                // stores this tap's uptime at the end. The toggle fires when the oldest of the six
                // is at most 2000 ms old. Taps at 10000, 10300, 10600, 10900, 11200 and 11500
                // leave 10000 at index 0, and 10000 >= 11500 - 2000, so the setting flips.
                // Unfilled slots hold 0, which fails the test once uptime exceeds 2000 ms.
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
                clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
                if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - clickWindowMillis)) {
                    // The preference and the native run-log output are flipped together so the
                    // stored AUTO_SAVE_LOG value matches the library state, and a toast reports
                    // the new state.
                    if (SharePrefUtil.getBoolean(context, "AUTO_SAVE_LOG", false)) {
                        SharePrefUtil.putBoolean(context, "AUTO_SAVE_LOG", false);
                        GlobalData.soLib.api.setRunLogOutput(false);
                        ToastUtils.show(context, R.string.text_auto_save_log_closed);
                    } else {
                        SharePrefUtil.putBoolean(context, "AUTO_SAVE_LOG", true);
                        GlobalData.soLib.api.setRunLogOutput(true);
                        ToastUtils.show(context, R.string.text_auto_save_log_opened);
                    }
                    // Clearing the timestamps means the next toggle needs six fresh taps instead
                    // of firing on the very next one.
                    clickTimestamps = new long[clickCountThreshold];
                }
                break;
            case R.id.user_protocol:
                startActivity(new Intent(this, UserProtocolAmy.class));
                break;
            case R.id.privacy_policy:
                // Only the first company type, with local policy pages turned off, opens the
                // hosted privacy page in a browser. Every other case shows the in-app
                // PrivacyPolicyActivity.
                if (OemUtils.getCompanyType() == CompanyType.SYLAREX && !SystemUtils.useLocalPolicyPages()){
                    Intent privacyIntent=new Intent();
                    privacyIntent.setData(Uri.parse("https://www.vendor.example/app/privacy/privacy.html"));
                    privacyIntent.setAction("android.intent.action.VIEW");
                    startActivity(privacyIntent);
                }else {
                    startActivity(new Intent(this, PrivacyPolicyActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses any update check this screen started, just as the update button does before it
        // starts another.
        if (updateTask != null) {
            updateTask.setPaused(true);
        }
    }
}
