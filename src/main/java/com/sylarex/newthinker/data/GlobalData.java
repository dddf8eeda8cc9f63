/*
 * Process-wide shared state. Every field is static: soLib is the SDK entry (ApiManager) that the
 * screens call through, and the other fields hand the object being shown or edited from one
 * screen to the next, or hold the last result an SDK observer stored before its broadcast. Lists
 * that callers only fill and clear start empty; the ones some caller sets to null start null.
 */
package com.sylarex.newthinker.data;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;

import com.sylarex.newthinker.been.AlarmInfoBean;
import com.sylarex.newthinker.been.ControlBtnInfo;
import com.sylarex.newthinker.been.HomeQuickKeyInfo;
import com.sylarex.newthinker.been.UpdataDevInfo;
import com.sylarex.newthinker.remotecontrol.task.GetKeyListAndIrDataTask;
import com.gl.ActionInfo;
import com.gl.AutoRuleInfo;
import com.gl.CenterLinkInfo;
import com.gl.CompanyType;
import com.gl.ConditionInfo;
import com.gl.DeviceInfo;
import com.gl.DiscoverDeviceInfo;
import com.gl.DoorLockAppPassword;
import com.gl.DoorLockPhysicalPassword;
import com.gl.DoorLockRecord;
import com.gl.DoorLockTempPassword;
import com.gl.DoorLockTempPasswordSet;
import com.gl.GSMModelInfo;
import com.gl.GetVerifycodeState;
import com.gl.HomeInfo;
import com.gl.HomeQuickInfo;
import com.gl.KeyInfo;
import com.gl.LanguageType;
import com.gl.LightMultCtrlInfo;
import com.gl.MTSStateInfo;
import com.gl.MacroFullInfo;
import com.gl.MacroInfo;
import com.gl.MacroPanelInfo;
import com.gl.MemberInfo;
import com.gl.PlugActRecord;
import com.gl.PlugCycleArmInfo;
import com.gl.PlugCycleArmSetAck;
import com.gl.PlugDelayBackInfo;
import com.gl.PlugTimerActionAckInfo;
import com.gl.PlugTimerInfo;
import com.gl.RecordInfo;
import com.gl.RegisterState;
import com.gl.RoomInfo;
import com.gl.SecurityDevInfo;
import com.gl.SecurityModeInfo;
import com.gl.SecurityModeType;
import com.gl.SirenInfo;
import com.gl.SlaveDurationNotify;
import com.gl.SlaveUtil;
import com.gl.SmartPiTimerFull;
import com.gl.SmartPiTimerSimple;
import com.gl.SubRecordInfo;
import com.gl.TempHumInfo;
import com.gl.TimezoneActionInfo;
import com.gl.UserLoginAckInfo;
import com.gl.UserOperateCommonState;
import com.gl.UserVerifyPasswdvcAckInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.sdk.callback.ApiManager;
import iotc.IotcCamera;

public class GlobalData {

    /** The SDK entry; set from ApiManager.getInstance(context). */
    public static ApiManager soLib;
    /** Set from api.slaveUtil() when ApiManager builds its handles. */
    public static SlaveUtil slaveUtil;
    /** The company this build is made for; OemUtils.getCompanyType() returns it. */
    public static CompanyType companyType = CompanyType.QUEECLINK;
    public static LanguageType languageType;
    public static boolean isHotelSystem;

    // Screen size, filled by GatherUtil.calculateScreenSize. The header, navigation bar and status
    // bar heights are the fixed amounts taken off the display height. Until the login screen fills
    // them (a signed-in start goes straight to the main screen), the display's own size, less the same.
    private static final DisplayMetrics DISPLAY = Resources.getSystem().getDisplayMetrics();
    public static int SCREEN_WIDTH = DISPLAY.widthPixels;
    public static int SCREEN_HEIGHT = DISPLAY.heightPixels;
    public static int REAL_SCREEN_WIDTH = SCREEN_WIDTH;
    public static int REAL_SCREEN_HEIGHT = SCREEN_HEIGHT - GlobalData.STATUS_HEIGHT
            - (int) ((GlobalData.HEAD_HEIGHT_DP + GlobalData.NAVIGATION_HEIGHT_DP) * DISPLAY.density + 0.5f);
    public static int REAL_SCREEN_WIDTH_HALF = REAL_SCREEN_WIDTH / 2;
    public static final int HEAD_HEIGHT_DP = 48;
    public static final int NAVIGATION_HEIGHT_DP = 56;
    public static final int STATUS_HEIGHT = 72;
    public static DisplayMetrics METRICS;

    // Account
    public static String lastUserName;
    public static UserLoginAckInfo loginAckInfo;
    public static GetVerifycodeState verifyCodeState;
    public static UserVerifyPasswdvcAckInfo verifyPasswordVcAckInfo;
    public static RegisterState registerState;
    public static UserOperateCommonState operateCommonState;
    public static boolean isOpenLoginAty;
    public static ArrayList phoneList;

    // Homes and rooms
    public static ArrayList<HomeInfo> homeInfoList;
    public static HomeInfo currentHome;
    public static HomeInfo editHome;
    public static ArrayList<HomeInfo> inviteHomeList = new ArrayList<>();
    public static ArrayList<RecordInfo> homeRecordInfos = new ArrayList<>();
    public static ArrayList<RoomInfo> rooms;
    public static RoomInfo currentRoom;
    public static RoomInfo editRoom;
    public static MemberInfo editMember;
    public static List<HomeQuickInfo> editHomeQuickInfoList = new ArrayList<>();
    public static List<HomeQuickInfo> homeQuickInfoList = new ArrayList<>();
    public static List<HomeQuickKeyInfo> homeQuickKeyInfos;
    public static List<ControlBtnInfo> controlBtnInfoList = new ArrayList<>();

    // Devices
    public static DeviceInfo editHost;
    public static DeviceInfo addActionDev;
    public static DeviceInfo addSlaveHost;
    public static DeviceInfo addDevThinker;
    public static DeviceInfo controlCenter;
    public static DeviceInfo editCameraDevInfo;
    public static DeviceInfo boundAcPanel;
    public static DeviceInfo bindingSocket;
    public static DiscoverDeviceInfo editDiscDevInfo;
    public static KeyInfo editKeyInfo;
    public static List<CenterLinkInfo> linkInfos;
    public static ArrayList<UpdataDevInfo> upgradeFirmwareList = new ArrayList<>();
    /** Device id to true while a firmware update of that device is running. */
    public static SparseBooleanArray updatingArray = new SparseBooleanArray();
    public static boolean isFromAddPage;
    public static boolean isReConfig;
    public static boolean devErrorDialogShow;
    public static TimezoneActionInfo actInfo;
    public static TempHumInfo tempHumOffsetInfo;
    public static GSMModelInfo gsmModelInfo;
    public static List<MTSStateInfo> mtStateInfoList = new ArrayList<>();
    public static List<LightMultCtrlInfo> lightMutiCtrlInfoList = new ArrayList<>();
    public static LightMultCtrlInfo editLightMultCtrlInfo;
    public static ArrayList<SirenInfo> sirenInfoList;
    public static ArrayList<SubRecordInfo> subRecordInfoList;
    public static ArrayList<SlaveDurationNotify> slaveNotificationList;
    public static SlaveDurationNotify editNotificationInfo;
    public static ArrayList<MacroPanelInfo> panelInfoList;

    // Sockets and timers
    public static List<PlugTimerInfo> timerList = new ArrayList<>();
    public static PlugTimerInfo editPlugTimerInfo;
    public static PlugTimerActionAckInfo timerActionAckInfo;
    public static List<PlugActRecord> plugActRecords = new ArrayList<>();
    public static List<PlugCycleArmInfo> cycleArmInfoList = new ArrayList<>();
    public static PlugCycleArmSetAck cycleArmSetAck;
    public static PlugDelayBackInfo plugDelayBack;
    public static ArrayList<SmartPiTimerSimple> piTimerList;
    public static SmartPiTimerFull smartPiTimerFull;

    // Door locks
    public static ArrayList<DoorLockAppPassword> appPasswordList;
    public static ArrayList<DoorLockPhysicalPassword> physicalPasswords;
    public static ArrayList<DoorLockTempPassword> passwordList;
    public static DoorLockTempPasswordSet editPasswordInfo;
    public static ArrayList<DoorLockRecord> doorLockRecordInfoList;

    // Scenes and security
    public static MacroFullInfo macroFullInfo;
    public static MacroInfo macroInfo;
    public static List<MacroInfo> macroInfoList = new ArrayList<>();
    public static List<ActionInfo> editActions = new ArrayList<>();
    public static ConditionInfo editConInfo;
    public static boolean isAddScene;
    public static boolean sceneExecuting;
    public static SecurityModeType securityModeType;
    public static SecurityModeType editSecurityModeType;
    public static SecurityModeInfo securityModeInfo;
    public static List<SecurityDevInfo> securityDevInfoList = new ArrayList<>();
    public static List<ActionInfo> securityActions = new ArrayList<>();
    public static ArrayList<AutoRuleInfo> autoRuleInfoList;
    public static AutoRuleInfo editRuleInfo;
    /** Devices in alarm, newest last. */
    public static Stack<AlarmInfoBean> alarmList = new Stack<>();
    public static boolean mDialogActivity;
    public static ArrayList pirHistoryInfoList;
    public static ArrayList priTimeInfoList;

    // Cameras
    public static List<IotcCamera> cameras = new ArrayList<>();
    public static List<EZDeviceInfo> ezDeviceInfoList = new ArrayList<>();
    public static EZDeviceInfo currentEZDeviceInfo;
    public static boolean isPlayInRoomFragment;

    // Cloud IR codes: GatherUtil.fetchCloudIrSetting sets the flag and the server address.
    public static boolean CLOUD_IR_IS_2019;
    public static String CLOUD_IR_2019_BASE_URL;
    public static String CLOUD_IR_2019_CTRL_MAC;
    public static List<GetKeyListAndIrDataTask.TestKeyItem> dbTestKeyList = new ArrayList<>();
}
