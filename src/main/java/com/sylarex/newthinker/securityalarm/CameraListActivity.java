/*
 * Lists the current home's cameras so the user can look at one while an alarm is going off.
 * Tapping a camera hands it to HomeCameraRealplayActivity through GlobalData.editCameraDevInfo
 * and opens the live view.
 */
package com.sylarex.newthinker.securityalarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.AddActionDevAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;

import app.ui.decor.GridSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * initView builds the screen once: it walks every device of the current home, keeps those whose
 * main type is CAMERA in the cameras list, and hands that same list to the grid adapter and to the
 * touch listener, so a tapped position indexes the camera drawn there. Nothing reloads the list
 * while the screen is open.
 */
public class CameraListActivity extends BaseActivity {

    /**
     * Filled only in initView; the adapter and the click handler share this one list, so its order
     * must stay fixed once the adapter is set.
     */
    private List<DeviceInfo> cameras = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        toolbar.setMainTitle(R.string.text_camera_list);
        // Without a current home the list stays empty and only the empty tip shows.
        if (GlobalData.currentHome != null) {
            for (DeviceInfo device : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
                if (device.mMainType == DeviceMainType.CAMERA) {
                    cameras.add(device);
                }
            }
        }
        findViewById(R.id.empty_tip_tv).setVisibility(cameras.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = findViewById(R.id.camera_list);
        // The three columns given to the spacing decoration match the span count of 3 given to the
        // grid layout manager.
        list.addItemDecoration(new GridSpacingDecoration(3, 30, true));
        list.setLayoutManager(new GridLayoutManager(context, 3));
        list.setAdapter(new AddActionDevAdapter(context, cameras));
        list.addOnItemTouchListener(new RecyclerItemTouchListener(context, list, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // A negative position is dropped before it can index cameras.
                if (position < 0) {
                    return;
                }
                // The camera goes through the global field, so it has to be set before
                // startActivity runs.
                GlobalData.editCameraDevInfo = cameras.get(position);
                Intent intent = new Intent(context, HomeCameraRealplayActivity.class);
                intent.putExtra("LIVE_VIEW", true);
                startActivity(intent);
            }
        }));
    }
}
