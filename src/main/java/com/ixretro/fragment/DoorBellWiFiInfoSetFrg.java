package com.ixretro.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.queeclink.home.R;
import com.ixretro.playlibrary.TOCOPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for choosing the doorbell's Wi-Fi network and password. A background scan fills the list,
 * and tapping an entry copies its name into the name field. The next button is enabled only while
 * both the name and password fields hold text.
 */
public class DoorBellWiFiInfoSetFrg extends BaseFragment {
    private Button nextButton;
    private RecyclerView wifiListView;
    private ToggleButton passwordToggle;
    private EditText wifiNameEdit, wifiPasswordEdit;

    /**
     * This is the backing list shared by the adapter and the scan task. It is cleared and refilled
     * in place, so the adapter, which was built over this same list, shows the new entries after
     * notifyDataSetChanged.
     */
    private List<String> wifiList = new ArrayList<>();
    private CommonAdapter wifiAdapter;
    /**
     * Set to the tapped index on each list tap. The value -1 means no entry has been tapped yet.
     */
    private int clickPosition = -1;
    /**
     * Both flags start true, so the next button counts as incomplete until each text watcher
     * reports a non-empty field.
     */
    private boolean passwordEmpty = true;
    private boolean nameEmpty = true;
    private boolean toSeeCamera = false;
    private String ssid = "";

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_doorbell_add_guide_three, null);
    }

    @Override
    protected void setupView(View parent) {
        nextButton = (Button) parent.findViewById(R.id.next_btn);
        wifiListView = (RecyclerView) parent.findViewById(R.id.wifi_list);
        passwordToggle = (ToggleButton) parent.findViewById(R.id.togglePwd);
        wifiNameEdit = parent.findViewById(R.id.wifi_name);
        wifiPasswordEdit = parent.findViewById(R.id.wifiPasswdEdt);

        wifiNameEdit.setOnClickListener(this);

        nextButton.setOnClickListener(this);
        // Read with false as the default, then passed on unchanged under the same key to the next
        // step.
        toSeeCamera = this.getArguments().getBoolean("IS_TOSEE_CAMERA", false);
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches swap how the password is drawn and then place the cursor after the
                // last character.
                if (isChecked) {
                    /** 显示密码 */
                    wifiPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    wifiPasswordEdit.setSelection(wifiPasswordEdit.getText().length());
                } else {
                    /** 隐藏密码 */
                    wifiPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    wifiPasswordEdit.setSelection(wifiPasswordEdit.getText().length());
                }
            }
        });

        wifiNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only length 0 counts as empty. A field holding just spaces counts as filled,
                // even though the value is trimmed when it is sent on.
                nameEmpty = s.length() <= 0;
                updateNextButton();
            }
        });

        wifiPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordEmpty = s.length() <= 0;
                updateNextButton();
            }
        });

        // The list is laid out vertically, with the divider drawable drawn between rows.
        wifiListView.setLayoutManager(new LinearLayoutManager(activity));
        final DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(activity, R.drawable.divider));
        wifiListView.addItemDecoration(divider);
        wifiAdapter = new CommonAdapter<String>(activity, R.layout.item_wifi, wifiList) {
            @Override
            public void convert(ViewHolder holder, String wifiName, int position) {
                holder.setText(R.id.item_name, wifiName);
            }
        };
        wifiListView.setAdapter(wifiAdapter);
        // Tapping a row copies its SSID into the name field and puts the cursor at its end.
        // Setting that text fires the name watcher, which clears nameEmpty, so the next button
        // becomes enabled if a password is already typed.
        wifiListView.addOnItemTouchListener(new RecyclerItemTouchListener(activity, wifiListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                clickPosition = position;
                wifiNameEdit.setText(wifiList.get(position));
                wifiNameEdit.setSelection(wifiList.get(position).length());
                Log.e("DoorBellAddGuideStepThr", "onItemClick: clickPosition  = " + clickPosition);
                wifiAdapter.notifyDataSetChanged();
                updateNextButton();
            }
        }));

        // The first scan starts as soon as the view is set up. Tapping the name field starts
        // another one.
        new WifiScanTask().execute();

    }

    /**
     * Recomputes the button from the two flags. If either field is empty, the button is disabled
     * and coloured gray_text; otherwise it is enabled and coloured tab_text_color_sel. For
     * example, name "Home" with password "" leaves it disabled.
     */
    private void updateNextButton() {
        if (nameEmpty || passwordEmpty) {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the name field starts a rescan as well as its normal handling. Each task
            // replaces the whole list when it finishes.
            case R.id.wifi_name:
                new WifiScanTask().execute();
                break;
            case R.id.next_btn:
                // Builds DoorBellDoConfigFrg with the trimmed name, the trimmed password and the
                // camera flag, then swaps it in. This runs only when the button is enabled, which
                // requires both fields to hold at least one character.
                DoorBellDoConfigFrg nextFragment = new DoorBellDoConfigFrg();
                Bundle data = new Bundle();
                data.putString("ssid", wifiNameEdit.getText().toString().trim());
                data.putString("pwd", wifiPasswordEdit.getText().toString().trim());
                data.putBoolean("IS_TOSEE_CAMERA", toSeeCamera);
                nextFragment.setArguments(data);
                replaceFragment(nextFragment);
                break;
        }
    }


    /**
     * Runs the TOCOPlayer Wi-Fi list query off the UI thread and delivers the SSIDs back on it.
     */
    class WifiScanTask extends AsyncTask<String, String, List<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected List<String> doInBackground(String... params) {
            List<String> ssids = new ArrayList<>();
            // A fixed 10240-byte buffer is filled by the query. A return code of 0 is treated as
            // success; any other code yields an empty list.
            byte[] wifiList = new byte[10240];
            int ret = TOCOPlayer.getWifiList(wifiList);
            Log.e("DoorBellAddGuideStepThr", "doInBackground: ret = " + ret);
            if (ret == 0) {
                // trim() also strips the NUL characters left in the unused tail of the buffer,
                // because they sort below the space character. The text is then parsed as an
                // object whose wifi_list array holds entries with an ssid string.
                String wifiListJson = new String(wifiList).trim();
                Log.e("DoorBellAddGuideStepThr", "doInBackground: wifiList = " + wifiListJson);
                if (!wifiListJson.equals(""))
                    try {
                        JSONObject object = new JSONObject(wifiListJson);
                        JSONArray wifiListArray = object.getJSONArray("wifi_list");
                        int length = wifiListArray.length();
                        for (int i = 0; i < length; i++) {                  //这个是遍历
                            JSONObject wifiItem = wifiListArray.getJSONObject(i);         //这个方法是从已有的数组中获得制定下标的JSON对象
                            ssids.add(wifiItem.getString("ssid"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }

            // The result is never null; every failure path returns an empty list.
            return ssids;
        }

        /**
         * 这里的show表示在界面显示 获得的内容
         *
         * @param scanResult 扫描到的WiFi名称
         */
        protected void showWifiList(List<String> scanResult) {
            super.onPostExecute(scanResult);
            wifiList.clear();
            wifiList.addAll(scanResult);
            // An empty result hides the list view entirely, and any non-empty result shows it
            // again.
            if (wifiList.size() == 0) {
                wifiListView.setVisibility(View.GONE);
            } else {
                wifiListView.setVisibility(View.VISIBLE);
            }
            wifiAdapter.notifyDataSetChanged();
            // The emptiness flags are not changed here. The button state is recomputed from their
            // current values.
            updateNextButton();
        }

        @Override
        protected void onPostExecute(List<String> wifiNameList) {
            // A screen left before the scan ends is detached and has no resources to show it with.
            if (isAdded()) {
                showWifiList(wifiNameList);
            }
        }

    }

}
