/*
 * Shows a list of scenes the user can choose from when building a macro. initView sets up the
 * list, sends a macro request for the current home through macroHandle.macroGetReq, and refreshes
 * the adapter at once. This activity does not react to any broadcast.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.SceneChooseListAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

/**
 * 类: AddSceneActionActivity <br>
 * 描述: 添加宏界面 <br>
 * 功能: 选择要加入宏的场景。 <br>
 */
public class AddSceneActionActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView listView;

    private SceneChooseListAdapter sceneAdapter;

    @Override
    public void initView() {
        listView = (RecyclerView) findViewById(R.id.list_view);
        toolbar = (CommonToolbar) findViewById(R.id.security_title);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setMainTitle(getResources().getString(R.string.text_add_sction_scene));

        // This activity passes no data to the adapter.
        sceneAdapter = new SceneChooseListAdapter();

        listView.setHasFixedSize(true);
        // 使用默认的条目动画
        listView.setItemAnimator(new DefaultItemAnimator());

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(sceneAdapter);

        // The request is sent before notifyDataSetChanged, so that refresh shows only what the
        // adapter holds at this moment.
        GlobalData.soLib.macroHandle.macroGetReq(GlobalData.currentHome.mHomeId);
        sceneAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_action_choose_layout);
        // initView runs after setContentView because it finds views by id.
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
    }

}
