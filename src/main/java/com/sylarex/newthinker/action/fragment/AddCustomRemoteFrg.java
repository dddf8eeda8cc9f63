/*
 * Lists the remote keys stored for the selected device in a three-column grid and turns a tapped
 * key into a saved action. setupView reads the key list from the shared library and sends a fetch
 * request when the list is empty. refreshKeyList re-reads the list and rebinds the adapter. A tap
 * looks up the key's value string, passes it to the hosting activity, returns result 12 and closes
 * the activity.
 */
package com.sylarex.newthinker.action.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decor.GridSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.action.AddRemotekeyActionAty;
import com.sylarex.newthinker.adapter.CustomKeyAadapter;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.gl.KeyInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AddCustomRemoteFrg extends BaseFragment{

    private RecyclerView recyclerView;
    private CustomKeyAadapter adapter;
    private AddRemotekeyActionAty actionActivity;

    /**
     * The click listener reads this field at tap time, so after refreshKeyList the positions map
     * to the new list.
     */
    private List keyList;


    @Override
    protected void setupView(View rootView) {
        recyclerView = rootView.findViewById(R.id.btn_list);
        keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
        // The cast assumes getKeyList returns an ArrayList; any other List type throws
        // ClassCastException.
        adapter = new CustomKeyAadapter(activity,R.layout.remote_key_item, (ArrayList<KeyInfo>) keyList, false);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 30, true));
        GridLayoutManager gridLayoutManager=new GridLayoutManager(activity,3);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(activity, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Narrowing to byte wraps ids above 127, e.g. 200 becomes -56.
                byte keyId = (byte) ((KeyInfo) keyList.get(position)).mKeyId;
                String rcValue = GlobalData.soLib.actionUtil.getRCValueString(keyId);
                actionActivity.saveAirIrAction(rcValue, "");
                activity.setResult(12);
                activity.finish();
            }
        }));
        // With no stored keys the grid stays empty until refreshKeyList is called after this
        // request.
        if (keyList.size() == 0) {
            GlobalData.soLib.rcHandle.thinkerKeyGetReq(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        actionActivity = (AddRemotekeyActionAty) activity;
        return inflater.inflate(R.layout.custom_remote_btn_layout,null);
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Both the field and the adapter's data are replaced, and the whole grid is redrawn.
     */
    public void refreshKeyList() {
        keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
        adapter.setDatas((ArrayList<KeyInfo>) keyList);
        adapter.notifyDataSetChanged();
    }
}
