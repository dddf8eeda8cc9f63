/*
 * Handles clicks from the quick-control app widget. Each start of the service reads the Intent
 * action and either sends a cloud control command for the device at a list position, re-queries
 * that device, or redraws the widget in its closed state. onStartCommand calls sendControlCommand,
 * which picks a control task by the device's main_type and sub_type. Each task's callback reports
 * the reply through showOperateResult and, on an "ok" ack, either copies the returned state into
 * the device or calls queryDevice for a fresh copy. saveDeviceInfo then writes the whole list back
 * as JSON and calls refreshWidgets, which rebuilds the shared widgetViews and pushes it to every
 * widget instance.
 */
package com.sylarex.newthinker.appwidget.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sylarex.newthinker.appwidget.DeviceCtrlWidgetProvider;
import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;
import com.sylarex.newthinker.appwidget.bean.GetDeviceResult;
import com.sylarex.newthinker.appwidget.bean.WidgetDevInfo;
import com.sylarex.newthinker.appwidget.service.base.BaseWidgetService;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.google.gson.Gson;
import com.queeclink.home.R;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import task.ACPanelCtrlTask;
import task.AirConditionCtrlTask2;
import task.CustomCtrlTask;
import task.FbCurtainCtrlTask;
import app.cloud.task.FbSwitchCtrlTask;
import app.cloud.task.GetSingleDeviceTask;
import app.cloud.task.ManipulatorCtrlTask;
import task.RgbwCtrlTask;
import task.SlaveFbSwitchCtrlTask;
import app.cloud.task.SocketCtrlTask;
import app.cloud.task.TvStbCtrlTask;
import app.cloud.task.WifiCurtainCtrlTask;

/**
 * Its work is driven entirely by Intent actions. Beyond widgetViews it keeps no state of its own:
 * every device change goes through the list returned by WidgetUtil.getDevList, indexed by the position
 * carried in the Intent, so a position must stay valid for that list between the click and the
 * asynchronous callback.
 */
public class DeviceActionExecuteService extends BaseWidgetService {

    /**
     * Built fresh in every onStartCommand, so each refresh starts from an empty set of RemoteViews
     * actions. refreshWidgets dereferences it without a check, so it must be assigned before any
     * path reaches that method.
     */
    private RemoteViews widgetViews;

    /**
     * Fetches the current cloud record for the device at position and stores it in the same slot.
     * saveDeviceInfo then redraws the widget, so a successful query always ends in a widget
     * update.
     */
    private void queryDevice(final Context context, final int position) {
        // The device record to query is read from the list at call time, so an out-of-range
        // position throws IndexOutOfBoundsException here, before any task is created.
        new GetSingleDeviceTask(context, WidgetUtil.getDevList(context).get(position).devInfo, new GetSingleDeviceTask.SingleDeviceCallback() {
            @Override
            public void onResult(String result) {
                // Both null and the literal "Fail" mean the request produced nothing usable, and
                // in that case the stored device and the widget are left untouched.
                if (result != null && !TextUtils.equals(result, "Fail")) {
                    GetDeviceResult getDeviceResult = new Gson().fromJson(result, GetDeviceResult.class);
                    // The Gson result is only trusted when its ack field equals "ok". A reply with
                    // any other ack, or JSON that maps to null, is dropped silently.
                    if (getDeviceResult != null && TextUtils.equals(getDeviceResult.ack, "ok")) {
                        List<CloudDevInfo> devList = getDeviceResult.devices;
                        // An empty or missing devices array means the device was not returned.
                        // Only the first entry is kept, and it replaces the whole CloudDevInfo at
                        // position, including fields this service never edits.
                        if (devList != null && !devList.isEmpty()) {
                            saveDeviceInfo(context, devList.get(0), position);
                        }
                    }
                }
            }
        }).execute("");
    }

    /**
     * 发送控制命令
     *
     * @param keyIndex 按键下标
     * @param position 布局位置
     */
    private void sendControlCommand(final Context context, final WidgetDevInfo devInfo, final int keyIndex, final int position) {
        // A missing WidgetDevInfo or one without devInfo skips every task, and the string "devInfo
        // == null" is passed to ToastUtils.showToast instead. No request is sent in that case.
        if (devInfo != null && devInfo.devInfo != null) {
            // R.string.text_requesting is passed to ToastUtils.showToast before the request starts.
            // Later, showOperateResult passes either the success or the fail string once the reply
            // arrives.
            ToastUtils.showToast(this, R.string.text_requesting);
            final CloudDevInfo cloudDev = devInfo.devInfo;
            // main_type chooses the family of control task. An unlisted main_type matches the
            // empty default and sends nothing. keyIndex is an index into devInfo.keyInfos (0 to 3
            // from the four switch buttons), so a device with fewer key entries throws
            // IndexOutOfBoundsException in the branches that read keyInfos.
            switch (devInfo.devInfo.main_type) {
                //自定义设备控制
                case "custom":
                    // Custom devices receive the keyType stored in the chosen key entry, not the
                    // button index. Only the ack is reported; no state is written back.
                    new CustomCtrlTask(context, cloudDev, devInfo.keyInfos.get(keyIndex).keyType,
                            new CustomCtrlTask.CustomCtrlCallback() {
                                @Override
                                public void onResult(String result) {
                                    Log.e("DeviceActionExecute", "CustomCtrlTask onCtrlCallback: result = " + result);
                                    showOperateResult(context, result);
                                }
                            }
                    ).execute("");
                    break;
                //Geeklink设备控制
                case "sylarex":
                    // Within "sylarex" an unlisted sub_type reaches the default branch, which
                    // sends nothing.
                    switch (cloudDev.sub_type) {
                        case 3:
                        case 7:
                            // Sub types 3 and 7 send a command with no key or road argument. The
                            // only state read back is data.switch.
                            new SocketCtrlTask(context, cloudDev, new SocketCtrlTask.SocketCtrlCallback() {
                                @Override
                                public void onResult(String result) {
                                    showOperateResult(context, result);
                                    // showOperateResult has already run above, so the reply is
                                    // reported even when the state below cannot be parsed.
                                    if (result != null) {
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            // isNull is checked first because getString on a
                                            // missing key throws JSONException. Without this
                                            // guard, every reply lacking ack would fall into the
                                            // catch block.
                                            if (!object.isNull("ack") && TextUtils.equals(object.getString("ack"), "ok")) {
                                                // data arrives as a string holding JSON, not as a
                                                // nested object, which is why it is read with
                                                // getString and parsed a second time.
                                                if (!object.isNull("data")) {
                                                    JSONObject subObject = new JSONObject(object.getString("data"));
                                                    if (!subObject.isNull("switch")) {
                                                        int switchState = subObject.getInt("switch");
                                                        // The integer from data.switch overwrites
                                                        // property.sw on the same CloudDevInfo object held
                                                        // in the list. saveDeviceInfo then persists it and
                                                        // redraws the widget.
                                                        cloudDev.property.sw = switchState;
                                                        saveDeviceInfo(context, cloudDev, position);
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).execute("");
                            break;
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                            // Sub types 17 to 20 take the road of the chosen key entry rather than
                            // its keyType. Road selects which channel the command targets; the
                            // key's own keyType is ignored here.
                            new FbSwitchCtrlTask(context, cloudDev, devInfo.keyInfos.get(keyIndex).road,
                                    new FbSwitchCtrlTask.FbSwitchCtrlCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            showOperateResult(context, result);
                                            if (result != null) {
                                                try {
                                                    JSONObject object = new JSONObject(result);
                                                    //控制成功，查询设备
                                                    if (!object.isNull("ack") &&
                                                            TextUtils.equals(object.getString("ack"), "ok")) {
                                                        // This reply carries no new state, so on an "ok" ack
                                                        // the device is fetched again with queryDevice. The
                                                        // widget updates only after that second request
                                                        // succeeds.
                                                        queryDevice(context, position);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).execute("");
                            break;

                        case 12:
                            // Sub type 12 sends the key's road. Only the ack is reported, so the
                            // widget is not redrawn after this command.
                            new WifiCurtainCtrlTask(context, cloudDev, devInfo.keyInfos.get(keyIndex).road, new WifiCurtainCtrlTask.CurtainCtrlCallback() {
                                @Override
                                public void onResult(String result) {
                                    showOperateResult(context, result);
                                }
                            }).execute("");
                            break;

                        case 14:
                        case 16:
                            // Sub types 14 and 16 send the key's keyType. An "ok" reply whose data
                            // has switch is copied field by field into property.
                            new RgbwCtrlTask(context, cloudDev, devInfo.keyInfos.get(keyIndex).keyType,
                                    new RgbwCtrlTask.RgbwCtrlCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            showOperateResult(context, result);
                                            if (result != null) {
                                                try {
                                                    JSONObject object = new JSONObject(result);
                                                    if (!object.isNull("ack") && TextUtils.equals(object.getString("ack"), "ok")) {
                                                        if (!object.isNull("data")) {
                                                            JSONObject data = new JSONObject(object.getString("data"));
                                                            // Only switch is checked for presence. model, white,
                                                            // red, green, blue and bightness are read with
                                                            // getInt, which throws if any is missing, so a
                                                            // partial reply ends in the catch block and nothing
                                                            // is saved.
                                                            if (!data.isNull("switch")) {
                                                                int sw = data.getInt("switch");
                                                                // model comes back as an integer but is stored as
                                                                // its decimal string. For example, 2 becomes "2".
                                                                int model = data.getInt("model");
                                                                int white = data.getInt("white");
                                                                int red = data.getInt("red");
                                                                int green = data.getInt("green");
                                                                int blue = data.getInt("blue");
                                                                int bightness = data.getInt("bightness");
                                                                cloudDev.property.Switch = sw;
                                                                cloudDev.property.model = String.valueOf(model);
                                                                cloudDev.property.white = white;
                                                                cloudDev.property.red = red;
                                                                cloudDev.property.green = green;
                                                                cloudDev.property.blue = blue;
                                                                cloudDev.property.brightness = bightness;
                                                                // Every colour field is written before the save, so
                                                                // the widget always shows the full set from one
                                                                // reply, never a mix of old and new values.
                                                                saveDeviceInfo(context, cloudDev, position);
                                                            }
                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).execute("");
                            break;
                        default:
                            // A sylarex device with an unlisted sub_type sends nothing, after
                            // R.string.text_requesting has already been passed to
                            // ToastUtils.showToast.
                            break;
                    }

                    break;
                //Slave 设备控制
                case "slave":
                    // Slave sub types that are not listed here fall through with no default and
                    // send nothing, like the sylarex branch.
                    switch (cloudDev.sub_type) {
                        case 97:
                            // Sub type 97 sends the key's road. Only the reply's ack is reported
                            // and no state is saved.
                            new FbCurtainCtrlTask(context, cloudDev, devInfo.keyInfos.get(keyIndex).road,
                                    new FbCurtainCtrlTask.FbCurtainCtrlCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            Log.e("DeviceActionExecute", "FbCurtainCtrlTask: result = " + result);
                                            showOperateResult(context, result);
                                        }
                                    }).execute("");
                            break;
                        case 51:
                        case 49:
                        case 52:
                        case 55:
                        case 56:
                        case 57:
                        case 58:
                        case 65:
                        case 66:
                        case 67:
                        case 68:
                        case 50:
                            // This group of slave switch sub types also sends the key's road. As
                            // with the sylarex switch panels, an "ok" ack triggers queryDevice
                            // instead of reading state from the reply.
                            new SlaveFbSwitchCtrlTask(context, cloudDev, devInfo.keyInfos.get(keyIndex).road,
                                    new SlaveFbSwitchCtrlTask.FbSwitchCtrlCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            Log.e("DeviceActionExecute", "FbSwitchCtrlTask onCtrlCallback: result = " + result);
                                            showOperateResult(context, result);
                                            if (result != null) {
                                                try {
                                                    JSONObject object = new JSONObject(result);
                                                    //控制成功，查询设备
                                                    if (!object.isNull("ack") &&
                                                            TextUtils.equals(object.getString("ack"), "ok")) {
                                                        queryDevice(context, position);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).execute("");
                            break;
                        case 48:
                            // Sub type 48 sends a command with no key argument. Like the socket
                            // branch, it copies data.switch into property.sw on success.
                            new ManipulatorCtrlTask(context, cloudDev, new ManipulatorCtrlTask.ManipulatorCtrlCallback() {
                                @Override
                                public void onResult(String result) {
                                    Log.e("DeviceActionExecute", "onManipulatorCtrlResult: result = " + result);
                                    showOperateResult(context, result);
                                    if (result != null) {
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            if (!object.isNull("ack") && TextUtils.equals(object.getString("ack"), "ok")) {
                                                if (!object.isNull("data")) {
                                                    JSONObject subObject = new JSONObject(object.getString("data"));
                                                    if (!subObject.isNull("switch")) {
                                                        int switchState = subObject.getInt("switch");
                                                        cloudDev.property.sw = switchState;
                                                        saveDeviceInfo(context, cloudDev, position);
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).execute("");
                            break;
                        case 145:
                            // Sub type 145 sends the key's keyType. A successful reply carries the
                            // full panel state in data, which is copied into property.
                            new ACPanelCtrlTask(context, cloudDev, devInfo.keyInfos.get(keyIndex).keyType,
                                    new ACPanelCtrlTask.ACPanelCtrlCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            Log.e("DeviceActionExecute", "ACPanelCtrlTask: result = " + result);
                                            showOperateResult(context, result);
                                            if (result != null) {
                                                try {
                                                    JSONObject object = new JSONObject(result);
                                                    if (!object.isNull("ack") && TextUtils.equals(object.getString("ack"), "ok")) {
                                                        if (!object.isNull("data")) {
                                                            JSONObject subObject = new JSONObject(object.getString("data"));
                                                            if (!subObject.isNull("switch")) {
                                                                // switch, model and speed are read as strings here
                                                                // and temp as an int, and all four are required once
                                                                // switch is present. A missing one throws and skips
                                                                // the save.
                                                                String switchState = subObject.getString("switch");
                                                                String model = subObject.getString("model");
                                                                String speed = subObject.getString("speed");
                                                                int temp = subObject.getInt("temp");
                                                                cloudDev.property.Switch = switchState;
                                                                cloudDev.property.model = model;
                                                                cloudDev.property.speed = speed;
                                                                cloudDev.property.temp = temp;
                                                                saveDeviceInfo(context, cloudDev, position);
                                                            }
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).execute("");

                            break;
                    }
                    break;
                // Database devices are matched by sub_type. Sub type 1 gets full state tracking;
                // 2, 3 and 7 are only reported.
                case "database":
                    switch (cloudDev.sub_type) {
                        case 1:
                            // Sub type 1 sends the key's keyType. The callback keeps the widget in
                            // step either from the attr list in data or, when data is absent, by
                            // predicting the next state locally.
                            new AirConditionCtrlTask2(context, cloudDev, devInfo.keyInfos.get(keyIndex).keyType,
                                    new AirConditionCtrlTask2.AirConditionCtrlCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            Log.e("DeviceActionExecute", "AirConditionCtrlTask2 onCtrlCallback: result = " + result);
                                            // keyType is the type stored in the key entry (not
                                            // the button index). It decides which property the
                                            // local prediction below advances.
                                            int keyType = devInfo.keyInfos.get(keyIndex).keyType;
                                            showOperateResult(context, result);
                                            if (result != null) {
                                                try {
                                                    JSONObject object = new JSONObject(result);
                                                    if (!object.isNull("ack") && TextUtils.equals(object.getString("ack"), "ok")) {
                                                        if(!object.isNull("data")){
                                                            // Here data is a JSON array, unlike the other
                                                            // branches. Each element holds an attr name and a
                                                            // value, applied in array order, so a later
                                                            // duplicate attr overwrites an earlier one.
                                                            JSONArray jsonArray = object.getJSONArray("data");
                                                            JSONObject jsonObject;
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                jsonObject = jsonArray.getJSONObject(i);
                                                                Log.e("DeviceActionExecute", "onCtrlCallback: jsonObject.getString(\"attr\") = " + jsonObject.getString("attr"));
                                                                int attr;
                                                                // The attr name is first mapped to a code from 0 to
                                                                // 4, and unknown names become -1. The second switch
                                                                // then writes the matching property, so an unknown
                                                                // attr is skipped without error.
                                                                switch (jsonObject.getString("attr")) {
                                                                    case "switch":
                                                                        attr = 0;
                                                                        break;
                                                                    case "model":
                                                                        attr = 1;
                                                                        break;
                                                                    case "speed":
                                                                        attr = 2;
                                                                        break;
                                                                    case "dir":
                                                                        attr = 3;
                                                                        break;
                                                                    case "temp":
                                                                        attr = 4;
                                                                        break;
                                                                    default:
                                                                        attr = -1;
                                                                }

                                                                // Each code writes one field from value. For
                                                                // example, {"attr":"speed","value":"d2"} gives code
                                                                // 2, which sets property.speed to "d2".
                                                                switch (attr) {
                                                                    case 0:
                                                                        cloudDev.property.Switch = jsonObject.getString("value");
                                                                        break;
                                                                    case 1:
                                                                        cloudDev.property.model = jsonObject.getString("value");
                                                                        break;
                                                                    case 2:
                                                                        cloudDev.property.speed = jsonObject.getString("value");
                                                                        break;
                                                                    case 3:
                                                                        cloudDev.property.dir = jsonObject.getString("value");
                                                                        break;
                                                                    case 4:
                                                                        // Temperature is read with getDouble, while the
                                                                        // other attributes are kept as strings. A
                                                                        // non-numeric value throws and stops the loop,
                                                                        // skipping the save.
                                                                        cloudDev.property.temp = jsonObject.getDouble("value");
                                                                        break;
                                                                    default:
                                                                }
                                                            }
                                                        }else{
                                                            // 无返回数据时按按键切换到下一个状态
                                                            switch (keyType) {
                                                                // keyType 1 toggles the power string: "on" becomes
                                                                // "off" and anything else becomes "on". equals is
                                                                // called on the current value, so a null Switch
                                                                // throws NullPointerException here.
                                                                case 1:
                                                                    if(cloudDev.property.Switch.equals("on")){
                                                                        cloudDev.property.Switch = "off";
                                                                    }else{
                                                                        cloudDev.property.Switch = "on";
                                                                    }
                                                                    break;
                                                                // keyType 2 cycles the mode. The current name is
                                                                // first mapped to a code, then the code picks the
                                                                // next name: auto to cold, cold to dehumidification,
                                                                // dehumidification to airsupply, and airsupply to
                                                                // heat.
                                                                case 2:
                                                                    int stateIndex = -1;
                                                                    // A value not listed, including "heat", leaves
                                                                    // stateIndex at -1, so the default branch below
                                                                    // returns the mode to "auto" and closes the cycle.
                                                                    switch (cloudDev.property.model.toString()) {
                                                                        case "dehumidification":
                                                                            stateIndex = 2;
                                                                            break;
                                                                        case "auto":
                                                                            stateIndex = 0;
                                                                            break;
                                                                        case "cold":
                                                                            stateIndex = 1;
                                                                            break;
                                                                        case "airsupply":
                                                                            stateIndex = 3;
                                                                            break;
                                                                    }
                                                                    // Example: with model "cold", stateIndex is 1, so the
                                                                    // model becomes "dehumidification".
                                                                    switch (stateIndex) {
                                                                        case 0:
                                                                            cloudDev.property.model = "cold";
                                                                            break;
                                                                        case 1:
                                                                            cloudDev.property.model = "dehumidification";
                                                                            break;
                                                                        case 2:
                                                                            cloudDev.property.model = "airsupply";
                                                                            break;
                                                                        case 3:
                                                                            cloudDev.property.model = "heat";
                                                                            break;
                                                                        default:
                                                                            cloudDev.property.model = "auto";
                                                                    }
                                                                    break;
                                                                // keyType 3 cycles the swing direction auto, d1, d2,
                                                                // d3, d4 and back to auto. "d4" and any unknown
                                                                // value are not matched, so they reset to "auto".
                                                                case 3:
                                                                    stateIndex = -1;
                                                                    switch (cloudDev.property.dir) {
                                                                        case "auto":
                                                                            stateIndex = 0;
                                                                            break;
                                                                        case "d1":
                                                                            stateIndex = 1;
                                                                            break;
                                                                        case "d2":
                                                                            stateIndex = 2;
                                                                            break;
                                                                        case "d3":
                                                                            stateIndex = 3;
                                                                            break;
                                                                    }
                                                                    // Example: with dir "d2", stateIndex is 2, so dir
                                                                    // becomes "d3".
                                                                    switch (stateIndex) {
                                                                        case 0:
                                                                            cloudDev.property.dir = "d1";
                                                                            break;
                                                                        case 1:
                                                                            cloudDev.property.dir = "d2";
                                                                            break;
                                                                        case 2:
                                                                            cloudDev.property.dir = "d3";
                                                                            break;
                                                                        case 3:
                                                                            cloudDev.property.dir = "d4";
                                                                            break;
                                                                        default:
                                                                            cloudDev.property.dir = "auto";
                                                                    }
                                                                    break;
                                                                // keyType 4 cycles fan speed with the same order as
                                                                // direction: auto, d1, d2, d3, d4, then back to auto
                                                                // for "d4" or anything unrecognised.
                                                                case 4:
                                                                    stateIndex = -1;
                                                                    switch (cloudDev.property.speed) {
                                                                        case "auto":
                                                                            stateIndex = 0;
                                                                            break;
                                                                        case "d1":
                                                                            stateIndex = 1;
                                                                            break;
                                                                        case "d2":
                                                                            stateIndex = 2;
                                                                            break;
                                                                        case "d3":
                                                                            stateIndex = 3;
                                                                            break;
                                                                    }
                                                                    // Example: with speed "auto", stateIndex is 0, so
                                                                    // speed becomes "d1".
                                                                    switch (stateIndex) {
                                                                        case 0:
                                                                            cloudDev.property.speed = "d1";
                                                                            break;
                                                                        case 1:
                                                                            cloudDev.property.speed = "d2";
                                                                            break;
                                                                        case 2:
                                                                            cloudDev.property.speed = "d3";
                                                                            break;
                                                                        case 3:
                                                                            cloudDev.property.speed = "d4";
                                                                            break;
                                                                        default:
                                                                            cloudDev.property.speed = "auto";
                                                                    }
                                                                    break;
                                                                // keyType 5 raises the temperature by one degree.
                                                                // There is no upper limit in this code, so repeated
                                                                // presses keep adding one.
                                                                case 5:
                                                                    cloudDev.property.temp += 1;
                                                                    break;
                                                                // Any other keyType, including 0 and values above 5,
                                                                // lowers the temperature by one, again with no lower
                                                                // limit in this code.
                                                                default:
                                                                    cloudDev.property.temp -= 1;
                                                            }
                                                        }

                                                        // This save runs on every "ok" ack, whether the
                                                        // state came from the reply's attr list or from the
                                                        // local prediction.
                                                        saveDeviceInfo(context, cloudDev, position);

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).execute("");
                            break;
                        case 2:
                        case 3:
                        case 7:
                            // Sub types 2, 3 and 7 in the database family send the key's keyType.
                            // Only the ack is reported and nothing is saved.
                            new TvStbCtrlTask(context, cloudDev, devInfo.keyInfos.get(keyIndex).keyType,
                                    new TvStbCtrlTask.TvStbCtrlCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            Log.e("DeviceActionExecute", "TVSTBCtrlTask onCtrlCallback: result = " + result);
                                            showOperateResult(context, result);
                                        }
                                    }).execute("");
                            break;
                    }
                    break;
                // An unknown main_type sends nothing and leaves only the text_requesting call
                // already made above.
                default:
            }
        } else {
            // context is used here, while the requesting call above passes this. Both refer to the
            // service when called from onStartCommand.
            ToastUtils.showToast(context, "devInfo == null");
        }
    }

    /**
     * 显示控制结果
     * @param context ctx
     * @param result 结果
     */
    private void showOperateResult(Context context, String result) {
        // A null result, or one that is not a JSON object, produces no success or fail call. The
        // catch block only prints the parse error.
        if (result != null) {
            try {
                final JSONObject object = new JSONObject(result);
                // A reply with no ack key is ignored. Any ack other than "ok", including an empty
                // one, counts as a failure.
                if (!object.isNull("ack")) {

                    if (TextUtils.equals(object.getString("ack"), "ok")) {
                        ToastUtils.showToast(context, R.string.text_operate_success);
                    } else {
                        ToastUtils.showToast(context, R.string.text_operate_fail);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存设备信息
     *
     * @param context     ctx
     * @param devInfo     设备
     * @param position 布局位置
     */
    private void saveDeviceInfo(Context context, CloudDevInfo devInfo, int position) {
        // The list is fetched again here instead of being passed in. Only the slot at position is
        // replaced before the entire list is serialised, so any other entry goes out exactly as
        // WidgetUtil.getDevList returned it.
        List<WidgetDevInfo> devList = WidgetUtil.getDevList(context);
        devList.get(position).devInfo = devInfo;
        // The value SharePrefUtil.getString returns for "CHOOSE_HOME_ID" becomes the suffix of the
        // key below. Each home's device list is therefore written under its own name.
        String choosedHomeId = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
        // Gson serialises the full WidgetDevInfo list, including the devInfo just assigned, into
        // one JSON array string.
        String json = new Gson().toJson(devList);
        SharePrefUtil.putString(context, "WIDGET_DEV_LIST" + choosedHomeId, json);
        // isClose is false, so the redraw shows the single-device panel for this position rather
        // than the grid.
        refreshWidgets(context, position, false);

    }

    /**
     * 刷新界面
     *
     * @param context ctx
     * @param position 具体设备位置
     */
    private void refreshWidgets(Context context, int position, boolean isClose) {

        // "HAS_LOGIN" chooses between the logged-out button and the device layouts further down.
        // It is read once per refresh and used for every widget instance.
        boolean hasLogin = SharePrefUtil.getBoolean(context, "HAS_LOGIN", false);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Widget ids are looked up for DeviceCtrlWidgetProvider. An empty array skips the loop,
        // and null returns early with no update.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, DeviceCtrlWidgetProvider.class));
        if (ids == null) {
            return;
        }
        // Every pass edits the same widgetViews and calls updateAppWidget with the provider
        // component, so every instance receives the views built in the last pass. Only the grid's
        // adapter Intent differs per id.
        for (int id : ids) {
            ComponentName component = new ComponentName(context, DeviceCtrlWidgetProvider.class);
            //按钮1点击事件
            Intent intent1 = new Intent(context, DeviceActionExecuteService.class);
            // The four switch buttons share request code 0. Their Intents differ only by action,
            // which is enough for PendingIntent to keep them separate. FLAG_UPDATE_CURRENT
            // replaces the extras, so each button always carries the latest position.
            intent1.setAction("com.sylarex.newthinker.ACTION_SWITCH_1");
            intent1.putExtra("position", position);
            intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            PendingIntent pendingIntent1;
            // From API 26 on, a service started from the background must be started as a
            // foreground service, so the button PendingIntents use getForegroundService there and
            // getService on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent1 = PendingIntent.getForegroundService(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent1 = PendingIntent.getService(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Button 1 reaches onStartCommand as ACTION_SWITCH_1, which uses key index 0. Buttons
            // 2, 3 and 4 below map to indices 1, 2 and 3 in the same way.
            widgetViews.setOnClickPendingIntent(R.id.switch1_img, pendingIntent1);


            //按钮2点击事件
            Intent intent2 = new Intent(context, DeviceActionExecuteService.class);
            intent2.setAction("com.sylarex.newthinker.ACTION_SWITCH_2");
            intent2.putExtra("position", position);
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            PendingIntent pendingIntent2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent2 = PendingIntent.getForegroundService(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent2 = PendingIntent.getService(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            widgetViews.setOnClickPendingIntent(R.id.switch2_img, pendingIntent2);

            //按钮3点击事件
            Intent intent3 = new Intent(context, DeviceActionExecuteService.class);
            intent3.setAction("com.sylarex.newthinker.ACTION_SWITCH_3");
            intent3.putExtra("position", position);
            intent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            PendingIntent pendingIntent3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent3 = PendingIntent.getForegroundService(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent3 = PendingIntent.getService(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            widgetViews.setOnClickPendingIntent(R.id.switch3_img, pendingIntent3);

            //按钮4点击事件
            Intent intent4 = new Intent(context, DeviceActionExecuteService.class);
            intent4.setAction("com.sylarex.newthinker.ACTION_SWITCH_4");
            intent4.putExtra("position", position);
            intent4.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            PendingIntent pendingIntent4;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent4 = PendingIntent.getForegroundService(context, 0, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent4 = PendingIntent.getService(context, 0, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            widgetViews.setOnClickPendingIntent(R.id.switch4_img, pendingIntent4);

            // Connects the gridview to DeviceCtrlWidgetGridService for this widget id.
            // widget_empty_view is shown while the collection has no items.
            Intent gridViewIntent = new Intent(context, DeviceCtrlWidgetGridService.class);
            gridViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            widgetViews.setRemoteAdapter(R.id.gridview, gridViewIntent);
            widgetViews.setEmptyView(R.id.gridview, R.id.widget_empty_view);

            // Grid cells share this template. Each cell's fill-in Intent is expected to add
            // "COLLECTION_VIEW_EXTRA", which onStartCommand reads as the position to query. This
            // PendingIntent always uses getService, even on API 26 and later.
            Intent intent = new Intent(context, DeviceActionExecuteService.class);
            intent.setAction("com.sylarex.newthinker.ACTION_ITEM_CLICK");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widgetViews.setPendingIntentTemplate(R.id.gridview, pendingIntent);
            // When logged in, the login button is hidden. Then either the grid layout or the
            // single-device panel fb1 is shown, depending on isClose.
            if (hasLogin) {
                widgetViews.setViewVisibility(R.id.none_login_btn, View.GONE);
                widgetViews.setViewVisibility(R.id.data_layout, View.VISIBLE);
                List<WidgetDevInfo> devList = WidgetUtil.getDevList(context);
                // notifyAppWidgetViewDataChanged makes the grid's collection reload its items, so
                // the saved device list is reflected in the grid even while it is hidden.
                appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.gridview);
                // In closed mode the grid stays visible and fb1 is hidden, and position is not
                // used for the display. The close action passes 0 for that reason.
                if (isClose) {
                    widgetViews.setViewVisibility(R.id.data_layout, View.VISIBLE);
                    widgetViews.setViewVisibility(R.id.fb1, View.GONE);
                } else {
                    // The device at position is passed to WidgetUtil.showDevPanel along with widgetViews
                    // before the layouts are switched. Then data_layout is hidden and fb1 shown,
                    // and since RemoteViews applies actions in order, the VISIBLE set earlier is
                    // overridden.
                    WidgetUtil.showDevPanel(context, devList.get(position), widgetViews);
                    widgetViews.setViewVisibility(R.id.data_layout, View.GONE);
                    widgetViews.setViewVisibility(R.id.fb1, View.VISIBLE);
                }

            } else {
                // When not logged in, only none_login_btn is visible. The click PendingIntents are
                // still attached above, but their views sit inside the hidden layouts.
                widgetViews.setViewVisibility(R.id.none_login_btn, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.data_layout, View.GONE);
                widgetViews.setViewVisibility(R.id.fb1, View.GONE);
            }
            // This call updates every instance of the provider with the accumulated widgetViews,
            // not just the instance with this id.
            appWidgetManager.updateAppWidget(component, widgetViews);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A fresh RemoteViews is created on every start, before any branch runs. It is not only
        // built for the refresh paths.
        widgetViews = new RemoteViews(getPackageName(), R.layout.widget_quick_control);
        if (intent != null) {

            // requireNonNull makes an Intent without an action throw NullPointerException, while a
            // null Intent skips all handling. Unknown actions reach the empty default.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "com.sylarex.newthinker.ACTION_SWITCH_1":
                    // The position extra defaults to 0. A button Intent that lacks it therefore
                    // targets the first device in the list, and an index past the list's end
                    // throws.
                    int position1 = intent.getIntExtra("position", 0);
                    sendControlCommand(this, WidgetUtil.getDevList(this).get(position1), 0, position1);
                    break;
                case "com.sylarex.newthinker.ACTION_SWITCH_2":
                    int position2 = intent.getIntExtra("position", 0);
                    sendControlCommand(this, WidgetUtil.getDevList(this).get(position2), 1, position2);
                    break;
                case "com.sylarex.newthinker.ACTION_SWITCH_3":
                    int position3 = intent.getIntExtra("position", 0);
                    sendControlCommand(this, WidgetUtil.getDevList(this).get(position3), 2, position3);
                    break;
                case "com.sylarex.newthinker.ACTION_SWITCH_4":
                    int position4 = intent.getIntExtra("position", 0);
                    sendControlCommand(this, WidgetUtil.getDevList(this).get(position4), 3, position4);
                    break;
                case "com.sylarex.newthinker.ACTION_ITEM_CLICK":
                    // Grid taps carry their position in "COLLECTION_VIEW_EXTRA". Tapping a cell
                    // only queries that device; no command is sent. A successful query then saves
                    // it and switches the widget to its single-device panel.
                    int clickPosition = intent.getIntExtra("COLLECTION_VIEW_EXTRA", 0);
                    queryDevice(this, clickPosition);
                    break;
                case "com.sylarex.newthinker.ACTION_CLOSE_NOTIFICATION":
                    // Closing redraws with isClose true, which restores the grid view and hides
                    // fb1. Position 0 is carried into the rebuilt button PendingIntents.
                    refreshWidgets(this, 0, true);
                    break;
                default:
            }
        }

        // Every branch only starts asynchronous tasks or updates views, so this method returns at
        // once. The return value comes from BaseWidgetService.
        return super.onStartCommand(intent, flags, startId);
    }
}
