/*
 * Runs alarm operations on the device through JdPlayRequest and reports each result to a
 * JdAlarmContract.View. It keeps a local cache of AlarmEntity objects: loadAlarms fills it from
 * the device once, and later successful set, update and delete replies edit it, so later loads
 * answer from memory. Every request uses the same callback pattern: the success reply is checked,
 * and each failure reaches the view as code -1 with a failure message, -2 with the timeout message
 * or -3 with the offline message. All of these messages are read from resources once in the
 * constructor.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.JdPlayRequest;
import com.garrafen.support.jdplay.request.JdplayStringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JdAlarmPresenter implements JdAlarmContract.Presenter{

    private static final  String TAG = "JdAlarmPresenter";

    /**
     * Cached alarms. While it holds any entry, loadAlarms answers from it and sends no request.
     */
    private List<AlarmEntity> alarmEntities = new ArrayList<AlarmEntity>();

    private JdAlarmContract.View mView;

    private Context mContext;

    private String mTimeOut;
    private String mOperation_Fail;
    private String mOff_Line;
    private String mNo_Load;

    /**
     * The localized messages are resolved here, once, so the callbacks only pass stored strings.
     */
    public JdAlarmPresenter(Context applicationContext, JdAlarmContract.View view) {

        this.mContext = applicationContext;
        this.mView = view;

        this.mTimeOut = this.mContext.getResources().getString(R.string.ontime_out);
        this.mOperation_Fail = this.mContext.getResources().getString(R.string.onoperation_fail);
        this.mOff_Line = this.mContext.getResources().getString(R.string.on_device_off);
        this.mNo_Load = mContext.getResources().getString(R.string.no_load);

    }

    /**
     * Linear search comparing ids with equals. Returns null when no cached alarm matches.
     */
    private AlarmEntity findAlarmEntityById(String id) {
        AlarmEntity found = null;
        for (AlarmEntity alarmEntity : alarmEntities) {
            if(alarmEntity.getId().equals(id)){
                found=alarmEntity;
                break;
            }
        }

        return found;
    }
    @Override
    public void deleteAlarm(final String alarmId) {
        JdPlayRequest jdPlayRequest = new JdPlayRequest(1, 53, alarmId, new JdplayStringCallback(){

            @Override
            public void onSuccess(String result) {
                // Only the exact reply "1" counts as success. The view is told the delete
                // succeeded even if the id was not in the cache.
                if ("1".equals(result)) {
                    AlarmEntity alarmEntity = findAlarmEntityById(alarmId);
                    if(null != alarmEntity){
                        alarmEntities.remove(alarmEntity);
                    }

                    mView.onDeleteAlarmSuccess(alarmId);
                }else{
                    mView.onOperationFail(-1,mOperation_Fail);
                }

            }

            @Override
            public void onDeviceDisConnected() {
                mView.onOperationFail(-3,mOff_Line);
            }

            @Override
            public void onFail() {
                mView.onOperationFail(-1,mOperation_Fail);
            }

            @Override
            public void onTimeOut() {
                mView.onOperationFail(-2,mTimeOut);
            }
        });
        jdPlayRequest.doRequest();
    }

    @Override
    public void loadAlarms() {

        // The cache is trusted as is. A device that returned no alarms leaves it empty, so the
        // next call asks the device again.
        if(alarmEntities.size() != 0){
            mView.onLoadAlarmsSuccess(alarmEntities);
            return;
        }

        JdPlayRequest jdPlayRequest = new JdPlayRequest(1, 52, null, new JdplayStringCallback(){

            @Override
            public void onSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when the reply has no "alarms" key. The catch then
                        // falls through to onOperationFail(-1, mNo_Load).
                        String jsonArray = jsonObject.getString("alarms");
                        if(!TextUtils.isEmpty(jsonArray)){
                            List<AlarmEntity> alarms= JsonUtils.jsonToArrayList(jsonArray, AlarmEntity.class);
                            if(null !=alarms) {

                                // The cache is cleared and refilled rather than replaced, so the
                                // same list object is kept and is handed to the view directly.
                                alarmEntities.clear();
                                alarmEntities.addAll(alarms);
                                mView.onLoadAlarmsSuccess(alarmEntities);
                                return;
                            }
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // Reached for an empty reply, an empty alarms value, a null parse result or any
                // exception.
                mView.onOperationFail(-1, mNo_Load);
            }

            @Override
            public void onDeviceDisConnected() {
                mView.onOperationFail(-3,mOff_Line);
            }

            @Override
            public void onFail() {
                mView.onOperationFail(-1,mOperation_Fail);
            }

            @Override
            public void onTimeOut() {
                mView.onOperationFail(-2, mTimeOut);
            }
        });
        jdPlayRequest.doRequest();
    }

    @Override
    public void setAlarm(final AlarmEntity alarm) {
        // The alarm is sent as JSON. Any non-empty reply is taken as the new id and written into
        // the caller's object, which is then cached.
        JdPlayRequest jdPlayRequest = new JdPlayRequest(1, 50, JsonUtils.objectToJson(alarm), new JdplayStringCallback(){

            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    alarm.setId(result);
                    alarmEntities.add(alarm);
                    mView.onSetAlarmSuccess(alarm);
                }else{
                    mView.onOperationFail(-1, mOperation_Fail);
                }
            }

            @Override
            public void onDeviceDisConnected() {
                mView.onOperationFail(-3,mOff_Line);
            }

            @Override
            public void onFail() {
                mView.onOperationFail(-1,mOperation_Fail);
            }

            @Override
            public void onTimeOut() {
                mView.onOperationFail(-2,mTimeOut);
            }
        });
        jdPlayRequest.doRequest();
    }

    @Override
    public void setPowerOffAlarm(AlarmEntity alarm) {
        // Writes the type onto the caller's entity before sending it through setAlarm, so the
        // caller sees the change.
        alarm.setType("3");
        setAlarm(alarm);
    }

    @Override
    public void setPowerOnAlarm(AlarmEntity alarm) {
        // Same as setPowerOffAlarm, but with type "2".
        alarm.setType("2");
        setAlarm(alarm);
    }

    @Override
    public void updateAlarm(final AlarmEntity alarm) {

        JdPlayRequest jdPlayRequest = new JdPlayRequest(1, 51, JsonUtils.objectToJson(alarm), new JdplayStringCallback(){
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess result:" + result);
                // On "1", the cached entry with the same id is replaced by the passed object. The
                // new entry is appended, so it moves to the end of the list.
                if("1".equals(result)){
                    AlarmEntity alarmEntity = findAlarmEntityById(alarm.getId());
                    if(null !=alarmEntity){
                        alarmEntities.remove(alarmEntity);
                    }
                    alarmEntities.add(alarm);
                    mView.onUpdateAlarmSuccess(alarm);
                }else{
                    mView.onOperationFail(-1, mOperation_Fail);
                }
            }

            @Override
            public void onDeviceDisConnected() {
                mView.onOperationFail(-3, mOff_Line);
            }

            @Override
            public void onFail() {
                mView.onOperationFail(-1, mOperation_Fail);
            }

            @Override
            public void onTimeOut() {
                mView.onOperationFail(-2, mTimeOut);
            }
        });
        jdPlayRequest.doRequest();
    }
}
