/*
 * Shows four built-in home background images in a two-column grid and reports which one was
 * picked. Without the isEdit extra, a tap returns the zero-based position at once with result code
 * 11. In edit mode, a tap sends a home update request with the one-based picture number, shows a
 * loading message and arms a 3-second timeout. The homeSetOk or homeSetFail broadcast registered
 * in onCreate ends the wait through onMyReceive, and only success closes the screen, again
 * returning the zero-based position.
 */
package com.sylarex.newthinker.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.HomeInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.GridSpacingDecoration;
import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HomeDefaultBgAty extends BaseActivity {

    private boolean isEdit;
    /**
     * One-based picture number sent in the update request; onMyReceive subtracts one to return the
     * position.
     */
    private int selectedPic;
    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private TimeoutNotifier timeoutTask;
    private List<String> bgList;
    private CommonAdapter bgAdapter;
    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.room_list);
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        toolbar.setMainTitle(R.string.text_background);

        bgList=new ArrayList<>();
        // The order of these names fixes each image's position, and so the picture number the
        // caller receives.
        bgList.add("home_defualt_bg_1");
        bgList.add("home_defualt_bg_2");
        bgList.add("home_defualt_bg_3");
        bgList.add("home_defualt_bg_4");
        bgAdapter=new CommonAdapter(context, R.layout.home_default_img_item,bgList) {
            @Override
            public void convert(ViewHolder holder, Object o, int position) {
                // Forwards to the String overload below after casting the list item.
                convert(holder, (String) o, position);
            }

            public void convert(ViewHolder holder, String name,int position) {
                ImageView imageView = (ImageView) holder.getView(com.wx.wheelview.R.id.icon);
                String pkName = getPackageName();
                // Each name is loaded as a drawable of this app through an android.resource URI,
                // with corners rounded to radius 20 and no margin.
                Glide.with(HomeDefaultBgAty.this.context).load(
                        "android.resource://" + pkName + "/drawable/" + name).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new RoundedCornersTransformation(20, 0))
                        .into(imageView);
            }
        };

        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 20, true));
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        recyclerView.setAdapter(bgAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView,new OnItemClickListenerImp(){
            @Override
            public void onItemClick(View v, int position) {
                if (!isEdit) {
                    Intent intent = new Intent();
                    intent.putExtra("defualtPic", position);
                    setResult(11, intent);
                    finish();
                } else {
                    // Created on the first edit tap and then reused, so onMyReceive removes the
                    // same instance that was posted.
                    if(timeoutTask == null) {
                        timeoutTask = new TimeoutNotifier(context);
                    }
                    SimpleHUD.showLoadingMessage(context,
                            getResources().getString(R.string.text_requesting), false);
                    // If no reply broadcast arrives within 3000 ms, the posted task runs instead.
                    handler.postDelayed(timeoutTask, 3000);
                    // Example: tapping the third tile gives position 2, so picture 3 is sent and 2
                    // is returned on success.
                    selectedPic = position + 1;
                    // Id, name, admin and center are copied from GlobalData.editHome, so the
                    // request changes only the picture.
                    HomeInfo homeInfo= new HomeInfo(GlobalData.editHome.mHomeId, GlobalData.editHome.mName, selectedPic, GlobalData.editHome.mAdmin, GlobalData.editHome.mCtrlCenter);
                    GlobalData.soLib.homeHandle.homeSetReq(ActionFullType.UPDATE,homeInfo);
                }
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_manager_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeSetOk");
        filter.addAction("homeSetFail");
        setBroadcastRegister(filter);
        // Read before initView; the click listener checks it at each tap to choose between
        // returning at once and sending the update request.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Both replies close the loading message and cancel the pending timeout; on homeSetFail
        // nothing else happens and the screen stays open for another try.
        SimpleHUD.dismiss();
        handler.removeCallbacks(timeoutTask);
        switch (intent.getAction()) {
            case "homeSetOk":
                Intent intentHomeSet = new Intent();
                intentHomeSet.putExtra("defualtPic", selectedPic - 1);
                setResult(11, intentHomeSet);
                finish();
                break;
        }
    }
}
