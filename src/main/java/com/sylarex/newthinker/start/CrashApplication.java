/*
 * Application class that installs multidex, holds the font scale at its default and sets up the
 * SDKs in onCreate. It also counts started activities to pause and resume soLib's network as the
 * app leaves and returns to the foreground. startedActivityCount is shared static state changed
 * only by ActivityCountTracker. Its 0→1 and 1→0 transitions set GlobalData.mDialogActivity and
 * call networkContinue or networkStop. getInstance returns the instance stored in onCreate.
 */
package com.sylarex.newthinker.start;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.JdPlayImageUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.gl.CompanyType;
import com.garrafen.support.jdplay.sdk.JdPlayManager;
import com.garrafen.support.jdplay.sdk.manager.DeviceUpdateManager;

public class CrashApplication extends MultiDexApplication {
    private final static String TAG = "CrashApplication";
    private  static CrashApplication application;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, before onCreate, so classes in secondary dex files
        // resolve when later code loads them.
        MultiDex.install(this);
    }
    public static int startedActivityCount;


    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Any fontScale other than 1, such as 1.3, is replaced by a fresh default Configuration,
        // so text sizes ignore the system font size setting.
        if (configuration.fontScale != 1) {
            configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // getResources is called only for its reset side effect, and its return value is
            // discarded.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, " CrashApplication on create!!!!!!!!!!!!!!!!!!!");
        // getInstance returns null until this assignment has run.
        application =this;
        GatherUtil.updateLanguageType();
        if(OemUtils.getCompanyType() == CompanyType.SYLAREX) {
            OemUtils.initSdk(this);
        }
        JdPlayImageUtils.getInstance().init(this);
        JdPlayManager.getInstance().initialize(this);
        DeviceUpdateManager.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityCountTracker());
        // Push setup runs only when getFcmToken returns an empty string.
        if (OemUtils.getFcmToken(this).isEmpty()) {
            Log.e("DEBUG", "启动友盟推送");
            initPush();
        } else {
            Log.e("DEBUG", "不启动友盟推送");

        }
    }

    public static CrashApplication getInstance(){
        return application;
    }

    protected static class ActivityCountTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // The pre-increment makes the first started activity bring the count to 1 and resume
            // the network. soLib is checked because it can still be null early in startup.
            if (++startedActivityCount == 1) {
                GlobalData.mDialogActivity = false;
                if(GlobalData.soLib!=null) {
                    GlobalData.soLib.api.networkContinue();
                }
            }
        }
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override
        public void onActivityResumed(Activity activity) {}
        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
            // Only the last stopped activity brings the count to 0. With two activities started,
            // stopping one leaves the count at 1 and changes nothing.
            if (--startedActivityCount == 0 ) {
                GlobalData.mDialogActivity = true;
                if(GlobalData.soLib!=null) {
                    GlobalData.soLib.api.networkStop();
                }
            }
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    void initPush() {

    }
}
