/*
 * Lists the languages a remote fetch returns, marks the one the user setting reports as current,
 * and sends a new language when the user confirms a row. PushLanguageTask fills the shared
 * languages list and then asks the user handle for the current setting. The
 * "userSettingInfoCheckOk" broadcast ticks the matching row, and "userSettingInfoSetOk" closes the
 * screen. The adapter reads the same list, so each change only needs notifyDataSetChanged.
 */
package com.sylarex.newthinker.devinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fetch.PushLanguageTask;
import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.LanguageType;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.UserSettingInfo;
import com.queeclink.home.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageSetAty extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Also the adapter's backing list, so a position in the RecyclerView is an index into this
     * list.
     */
    private ArrayList<LanguageType> languages = new ArrayList<LanguageType>();
    private LanguageAdapter adapter;
    /**
     * Created on the first confirmed change and reused after that, so handler.removeCallbacks in
     * onMyReceive can cancel whatever was posted.
     */
    private Runnable timeoutTask;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.topbar);
        toolbar.setMainTitle(getResources().getString(R.string.text_language_setting));
        recyclerView = (RecyclerView) findViewById(R.id.language_list);
        adapter = new LanguageAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The touch listener reports adapter positions, which line up with
                        // languages because the adapter is built over this list.
                        LanguageType type = languages.get(position);
                        String message = getResources().getString(R.string.text_click_change_language)
                                + type.getLanguage() + "?";
                        // The code from the fetch result, not the row position, is what gets sent
                        // if the user confirms.
                        showConfirmDialog(message, type.getCrop());
                    }
                }));

        // Runs asynchronously. The literal "Fail" marks a failed fetch; any other result must be a
        // JSON object whose "language" field holds a JSON array encoded as a string.
        new PushLanguageTask(new PushLanguageTask.LanguageCallback() {
            @Override
            public void onResult(String result) {
                if (!result.equals("Fail")) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        String languagesJson = resultObject.getString("language");
                        // The "language" value is a string, so it is parsed a second time to get
                        // the array.
                        JSONArray languageArray = new JSONArray(languagesJson);
                        if(languageArray.length()>0){
                            for(int i = 0;i<languageArray.length();i++){
                                LanguageType type = new LanguageType();
                                JSONObject jsonObject = languageArray.getJSONObject(i);
                                type.setLanguage(jsonObject.getString("ename"));
                                type.setLanguageName(jsonObject.getString("name"));
                                // The code is narrowed to short, so values outside -32768..32767
                                // wrap.
                                type.setCrop((short) jsonObject.getInt("code"));
                                // Every row starts unticked. The tick is applied only when the
                                // check reply arrives in onMyReceive.
                                type.setIsChoose(false);
                                languages.add(type);
                            }
                            // ask for the current setting so the chosen language can be marked
                            GlobalData.soLib.userHandle.userSettingInfoCheckReq();

                            adapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }).execute();

    }

    private void showConfirmDialog(String message, final short lang) {
        DialogUtils.showTipDialog(context, message, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                SimpleHUD.showLoadingMessage(LanguageSetAty.this, getResources().getString(R.string.text_requesting), true);
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutNotifier(context);
                }
                // If no reply cancels it within 3000 ms, TimeoutNotifier runs.
                handler.postDelayed(timeoutTask, 3000);
                // The short code is used as an ordinal of com.gl.LanguageType, so a code outside
                // that enum's range throws ArrayIndexOutOfBoundsException.
                GlobalData.soLib.userHandle.userSettingInfoUpdateReq(
                        new UserSettingInfo(com.gl.LanguageType.values()[lang], "", ""));
            }
        }, null, true, R.string.action_settings, R.string.text_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("userSettingInfoCheckOk");
        filter.addAction("userSettingInfoSetOk");
        // Registering both actions before initView makes sure a receiver exists for the check
        // request issued from the fetch callback.
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "userSettingInfoSetOk":
                if (timeoutTask != null) {
                    handler.removeCallbacks(timeoutTask);
                }
                finish();
                break;
            case "userSettingInfoCheckOk":
                // A check reply also ends any pending change request's loading HUD and timeout.
                if (timeoutTask != null) {
                    handler.removeCallbacks(timeoutTask);
                    SimpleHUD.dismiss();
                }
                // If the extra is missing, 0 is used, which ticks a row only if some language has
                // code 0.
                int thisLanguage = intent.getIntExtra("Language", 0);
                // Only the first row with a matching code is ticked. Rows ticked earlier are not
                // cleared.
                for (LanguageType type : languages) {
                    if (thisLanguage == type.getCrop()) {
                        type.setIsChoose(true);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    class LanguageAdapter extends CommonAdapter<LanguageType> {

        public LanguageAdapter(Context context) {
            super(context, R.layout.comm_listview_item_tv, languages);
        }

        @Override
        public void convert(ViewHolder helper, LanguageType item, int position) {
            bindItem(helper, item, position);
        }

        void bindItem(ViewHolder helper, LanguageType item, int position) {
            helper.getView(R.id.btn).setVisibility(View.VISIBLE);
            helper.getView(R.id.icon_rl).setVisibility(View.GONE);
            helper.setText(R.id.name, item.getLanguageName());
            CheckBox box = (CheckBox) helper.getView(R.id.btn);
            if (item.isChoose()) {
                box.setBackgroundResource(R.drawable.homepage_dagou_icon);
            } else {
                // Clearing the background matters because rows are recycled; without it a reused
                // row would keep an earlier row's tick.
                box.setBackgroundDrawable(null);
            }
        }
    }
}
