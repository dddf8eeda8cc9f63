/*
 * Shows a list of scene icons with their names and returns the index the user taps to the screen
 * that started it. onCreate reads the current choice from the launching intent before initView
 * builds the list, so the adapter can mark that row as checked. Each row's icon comes from a
 * drawable name in iconNames, and its label comes from the scene_type string array at the same
 * position. Tapping a row ends the screen right away with result code 2 and the row position under
 * the "sceneType" extra.
 */
package com.sylarex.newthinker.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;
import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class SceneTypeChooseActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    /**
     * Row index to show as checked, taken from the "sceneType" extra; it is only read for display
     * and is not changed by taps.
     */
    private int selectedType;
    private String[] typeNames;
    /**
     * Drawable names in display order; the returned "sceneType" is an index into this array, so
     * reordering or inserting entries changes which scene a stored number means.
     */
    private String[] iconNames = {
            "scene_gohome",
            "scene_leavehome",
            "scene_getup",
            "scene_sleep",
            "scene_eat",
            "scene_work",

            "scene_sports",
            "scene_film",
            "scene_music",
            "scene_visitor",
            "scene_reading",
            "scene_meeting",

            "scene_relax",
            "scene_recreation",
            "scene_shading",
            "scene_purift",
            "scene_arefaction",
            "scene_humidification",

            "scene_cool",
            "scene_heat",
            "scene_wind",
            "scene_clean",
            "scene_lightoff",
            "scene_lighton",

            "scene_kaimenkaideng_nor",
            "scene_renlaikaideng_nor",
            "scene_renzouguandeng_nor",
            "scene_kaimenkaikongtiao_nor",

            "scene_zidingyi_nor"
    };

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.security_title);
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setMainTitle(R.string.text_scene_img);
        toolbar.setRightTextVisible(false);

        // Labels are looked up by the same position as iconNames, so this array needs at least as
        // many entries as iconNames (29) or binding a row throws ArrayIndexOutOfBoundsException.
        typeNames = getResources().getStringArray(R.array.scene_type);
        List<String> datas = new ArrayList<>();
        String imgName;
        for (String iconName : iconNames) {
            imgName = iconName;
            datas.add(imgName);
        }
        // Binds each row from its drawable name: icon, label and the check mark for the
        // preselected row.
        adapter = new CommonAdapter<String>(context, R.layout.slave_action_choose_item, datas) {
            @Override
            public void convert(ViewHolder holder, String data, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.item_icon);
                String packageName = mContext.getPackageName();
                Glide.with(mContext)
                        .load("android.resource://" + packageName
                                + "/drawable/" + data)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
                holder.setText(R.id.item_name,
                        typeNames[position]);
                CheckBox checkBox = (CheckBox) holder.getView(R.id.selected_icon);
                // Only the row equal to selectedType is checked; rows are recycled, so the else
                // branch is needed to clear a check left by an earlier binding.
                if (position == selectedType) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // A tap ends the screen with the chosen position and needs no confirmation; the check
        // marks are not updated before it closes.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(
                context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("sceneType", position);
                // The caller reads the new index from the "sceneType" extra when it gets result
                // code 2.
                setResult(2, intent);
                finish();
            }
        }
        ));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_action_choose_layout);

        // Without the extra, the first row (index 0) is shown as selected.
        selectedType = getIntent().getIntExtra("sceneType", 0);
        initView();
    }
}
