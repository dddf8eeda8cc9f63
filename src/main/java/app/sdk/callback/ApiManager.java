/*
 * Builds one shared SDK entry object and the feature handles taken from it, and registers an
 * observer on each handle so that SDK callbacks become local broadcasts. The first getInstance
 * call runs initHandles. That method works out a locale string, builds an ApiConfigure, calls
 * Api.createApi, then fetches and initialises every handle in turn. The observers in this package
 * report results through sendStateBroadcast, which turns a StateType into an action suffix. The
 * static block loads the native library when the class loads, so it is in place before any Api
 * call.
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.sylarex.ServerInfoTool;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.handle.AirConHandleImp;
import com.sylarex.newthinker.handle.AndroidEventLoop;
import com.sylarex.newthinker.handle.AndroidThreadLauncher;
import com.sylarex.newthinker.handle.SlaveControlHandleImp;
import com.gl.ActionUtil;
import com.gl.AirConHandle;
import com.gl.Api;
import com.gl.ApiConfigure;
import com.gl.AppType;
import com.gl.CenterHandle;
import com.gl.ConditionUtil;
import com.gl.DeviceHandle;
import com.gl.GuideHandle;
import com.gl.HomeHandle;
import com.gl.MTHandle;
import com.gl.MacroHandle;
import com.gl.PlugHandle;
import com.gl.RcHandle;
import com.gl.RoomHandle;
import com.gl.SecurityHandle;
import com.gl.ServerInfo;
import com.gl.SingleHandle;
import com.gl.SlaveControl;
import com.gl.SlaveDoorLock;
import com.gl.SlaveHandle;
import com.gl.SmartPiHandle;
import com.gl.StateType;
import com.gl.ThinkerHandle;
import com.gl.UserHandle;
import com.gl.WifiPirHandle;

import broadcast.LocalBroadcastHelper;

import java.util.Locale;

public class ApiManager {

    /**
     * volatile makes double-checked locking publish only a fully constructed manager to threads
     * that skip the lock.
     */
    private static volatile ApiManager instance;
    /**
     * Public and non-final, so callers use the handles directly; a repeated initHandles call
     * replaces them all.
     */
    public Api api;
    public MTHandle mtHandle;
    public DeviceHandle deviceHandle;
    public ThinkerHandle thinkerHandle;
    public PlugHandle plugHandle;
    public MacroHandle macroHandle;
    public HomeHandle homeHandle;
    public RoomHandle roomHandle;
    public UserHandle userHandle;
    public SingleHandle singleHandle;
    public AirConHandle airConHandle;
    public SmartPiHandle smartPiHandle;
    public SecurityHandle securityHandle;
    public RcHandle rcHandle;
    public GuideHandle guideHandle;
    public CenterHandle centerHandle;
    public SlaveControl slaveControl;
    public SlaveDoorLock slaveDoorLock;
    public WifiPirHandle wifiPirHandle;
    public ConditionUtil conditionUtil;
    public ActionUtil actionUtil;
    public SlaveHandle slaveHandle;

    /**
     * All setup happens here, so a returned instance always has every handle initialised.
     */
    private ApiManager(Context context) {
        initHandles(context);
    }

    /**
     * Only the first call's context is used; later arguments are ignored. The application context
     * is passed on because every observer keeps the context it gets.
     */
    public static ApiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    static {
        // Runs on class load, before getInstance can reach Api.createApi, so the native methods
        // are bound first.
        System.loadLibrary("Sylarex");
    }

    /**
     * 按状态给 tag 拼接后缀作为 action，并发送本地广播
     */
    public static void sendStateBroadcast(Context context, StateType state, String tag, Intent intent, Bundle bundle) {
        // The action is the tag plus a suffix, for example tag "userAccessorySet" with
        // PASSWORD_ERROR gives "userAccessorySetError". PASSWORD_REPEAT and REPEAT_ERROR both give
        // "Repeat", and any state not listed gives "Fail". Receivers must register for each
        // suffixed action they handle.
        String action;
        switch (state) {
            case OK:
                action = tag + "Ok";
                break;
            case LOCATION_ERROR:
                action = tag + "LocationError";
                break;
            case PASSWORD_NO_SET:
                action = tag + "NoSet";
                break;
            case PASSWORD_ERROR:
                action = tag + "Error";
                break;
            case PASSWORD_REPEAT:
            case REPEAT_ERROR:
                action = tag + "Repeat";
                break;
            case FULL_ERROR:
                action = tag + "Full";
                break;
            default:
                action = tag + "Fail";
                break;
        }

        Log.e("StateType", "sendBroadcast:  " + action);

        // A caller's intent keeps its extras and only its action is replaced; a null intent gets a
        // fresh one.
        if (intent == null) {
            intent = new Intent(action);
        } else {
            intent.setAction(action);
        }
        // Bundle extras are added on top of any extras the intent already has; a null bundle adds
        // nothing.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    public void initHandles(Context context) {
        // One event loop and three separate launchers, passed to createApi in the order local,
        // remote, task.
        AndroidEventLoop androidEventLoop = new AndroidEventLoop();
        AndroidThreadLauncher localLauncher = new AndroidThreadLauncher();
        AndroidThreadLauncher remoteLauncher = new AndroidThreadLauncher();
        AndroidThreadLauncher taskLauncher = new AndroidThreadLauncher();

        String language;
        Locale locale;
        // LocaleList exists from API 24; its first entry is the user's top preferred locale, and
        // older releases fall back to the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // A Chinese locale for China gives "zh-CN"; a locale with no country gives "zh-", which
        // will not match below.
        language = locale.getLanguage() + '-' + locale.getCountry();
        Log.e("DEBUG", "language");
        ServerInfo server = ServerInfoTool.INSTANCE.getServerInfo(context);
        // The flag is true only for exactly "zh-CN"; for example "zh-TW" or "en-US" gives false.
        ApiConfigure configure = new ApiConfigure(
                context.getFilesDir().getAbsolutePath(),
                TextUtils.equals(language, "zh-CN"),
                server,
                GlobalData.companyType,
                AppType.SYLAREX_SMART
        );
        Log.e("DEBUG", "createApi");
        // Must come before every observer call below, since each handle is obtained from this api.
        api = Api.createApi(androidEventLoop, localLauncher, remoteLauncher, taskLauncher, configure);
        Log.e("DEBUG", "createApi2");
        // Each handle is stored, then given its observer; the context-taking observers all share
        // the application context.
        plugHandle = api.observerPlugHandle();
        plugHandle.init(new PlugObserver(context));
        Log.e("DEBUG", "plugHandle");
        userHandle = api.observerUserHandle();
        userHandle.init(new UserObserverImp(context));
        Log.e("DEBUG", "userHandle");
        deviceHandle = api.observerDeviceHandle();
        deviceHandle.init(new DeviceObserver(context));
        roomHandle = api.observerRoomHandle();
        roomHandle.init(new DeviceTypeNameResolver(context));
        thinkerHandle = api.observerThinkerHandle();
        thinkerHandle.init(new ThinkerObserverImp(context));
        macroHandle = api.observerMacroHandle();
        macroHandle.init(new MacroObserver(context));
        securityHandle = api.observerSecurityHandle();
        securityHandle.init(new SecurityEventForwarder(context));
        singleHandle = api.observerSingleHandle();
        singleHandle.init(new NoOpSingleHandleObserver(context));
        Log.e("DEBUG", "observerSingleHandle");
        // The debug handle is not kept in a field; only its observer is registered.
        api.observerDebugHandle().init(new DebugObserver(context));
        mtHandle = api.observerMTHandle();
        mtHandle.init(new MTObserver(context));
        slaveHandle = api.observerSlaveHandle();
        slaveHandle.init(new SlaveEventForwarder(context));
        homeHandle = api.observerHomeHandle();
        homeHandle.init(new HomeObserver(context));
        rcHandle = api.observerRCHandle();
        rcHandle.init(new RcObserver(context));
        centerHandle = api.observerCenterHandle();
        centerHandle.init(new CenterObserver(context));
        guideHandle = api.observerGuideHandle();
        guideHandle.init(new GuideObserver(context));
        airConHandle = api.observerAirConHandle();
        // These two observers take no context.
        airConHandle.init(new AirConHandleImp());
        smartPiHandle = api.observerSmartPiHandle();
        smartPiHandle.init(new SmartPiEventForwarder(context));
        slaveControl = api.observerSlaveControl();
        slaveControl.init(new SlaveControlHandleImp());
        slaveDoorLock = api.observerSlaveDoorLock();
        slaveDoorLock.init(new DoorLockEventForwarder(context));
        wifiPirHandle = api.observerWifiPirHandle();
        wifiPirHandle.init(new WifiPirObserverImp(context));
        // These utilities need no init; slaveUtil is stored in GlobalData rather than in a field
        // here.
        actionUtil = api.actionUtil();
        conditionUtil = api.conditionUtil();
        GlobalData.slaveUtil = api.slaveUtil();
        Log.e("DEBUG", "createApi2");
    }
}
