/*
 * Shows a full-width popup with the current rooms as a grid of buttons and an edit entry. One
 * shared instance is built on the first getInstance call, and it keeps the activity and listener
 * passed then until onDestory clears it. Callers fill the grid with setnames. They must pass the
 * ViewPager through setViewPagerAndPosition before setLocation shows the window. A tapped room's
 * index goes to RoomSelectListener, and the popup then closes itself.
 */
package com.sylarex.newthinker.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.newthinker.activity.RoomsManageActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DensityUtil;
import com.gl.RoomInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class RoomEditPopuWondow extends PopupWindow implements View.OnClickListener {
    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * window.
     */
    private static volatile RoomEditPopuWondow instance = null;
    private GridView room_g_show;
    /**
     * Backing list for the grid adapter. setnames fills it in place and never replaces it, so the
     * adapter always reads the same object.
     */
    private List<RoomInfo> names = new ArrayList<>();
    private ViewPager mViewPager;
    private GridViewAdapter adapter;


    private AppCompatActivity context;
    private View contentView;
    private RoomSelectListener listener;
    /**
     * Index of the selected page or room, set from the pager when the popup is shown and from a
     * grid tap. Nothing inside this class reads it.
     */
    private int mposition;

    /**
     * The arguments only count on the first call; after that the same window, tied to the first
     * activity and listener, is returned.
     */
    public static RoomEditPopuWondow getInstance(AppCompatActivity context, RoomSelectListener roomSelectListener) {
        if (instance == null) {
            synchronized (RoomEditPopuWondow.class) {
                if (instance == null) {
                    instance = new RoomEditPopuWondow(context, roomSelectListener);
                }
            }
        }
        return instance;
    }

    public interface RoomSelectListener {
        void onRoomSelect(int pos);
    }

    /**
     * Inflates the popup layout once and wires the edit button and the grid. The grid stays empty
     * until setnames is called.
     */
    private RoomEditPopuWondow(AppCompatActivity context, RoomSelectListener listener) {
        this.context = context;
        contentView = View.inflate(context, R.layout.popuwindow_layout, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside the window dismisses it.
        setOutsideTouchable(true);
        this.listener = listener;
        contentView.findViewById(R.id.pop_edit_room).setOnClickListener(this);

        room_g_show = contentView.findViewById(R.id.room_g_show);
        adapter = new GridViewAdapter();
        room_g_show.setAdapter(adapter);


    }


    /**
     * Looks up the platform status_bar_height dimension by name. If the resource is missing it
     * returns 0, so the vertical offset simply loses that part.
     */
    private int getStatusBarheight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Slides the content down by its own full height (toY 1.0 relative to self) over one second,
     * and calls dismiss only when the animation ends.
     */
    public void dismissWindow() {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(1000);
        anim.setStartOffset(0);
        anim.start();
        contentView.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public int getsize() {
        if (names == null) return 0;
        return names.size();


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_edit_room:
                // Marks the current home as the one being edited before the room management screen
                // opens.
                GlobalData.editHome = GlobalData.currentHome;
                //编辑房间
                Intent intent = new Intent();
                intent.setClass(context, RoomsManageActivity.class);
                context.startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Places the window 50 px from the left and 50 dp plus the status bar height from the top, so
     * it sits below the status bar. mViewPager must already be set, or the getCurrentItem call
     * fails.
     */
    public void setLocation(View view) {
        setAnimationStyle(R.style.popwin_anim_style);

        showAtLocation(view, Gravity.LEFT | Gravity.TOP, 50, DensityUtil.dp2px(context, 50) + getStatusBarheight(context));

        mposition = mViewPager.getCurrentItem();
    }

    public void setViewPagerAndPosition(ViewPager viewPager, int pos) {
        this.mViewPager = viewPager;
        this.mposition = pos;
    }

    /**
     * Sets the grid height to the given height minus 49 dp, leaving room for the rest of the popup
     * layout.
     */
    public void setWindowHeight(int height) {
        ViewGroup.LayoutParams params = this.room_g_show.getLayoutParams();
        params.height = height - DensityUtil.dp2px(context, 49);
        room_g_show.setLayoutParams(params);
    }

    /**
     * Copies the entries into the backing list instead of keeping the caller's list, then
     * refreshes the grid. A null list throws in addAll.
     */
    public void setnames(List<RoomInfo> list) {

        names.clear();
        names.addAll(list);
        adapter.notifyDataSetChanged();
    }


    class GridViewAdapter extends BaseAdapter {

        Holder holder;

        @Override
        public int getCount() {
            return names.size();
        }

        /**
         * Item and id lookups are not used; clicks are bound to each button in getView.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a cell only when no recycled view is given. The Holder stored as the tag
            // lets recycled cells skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.room_popup_gridview_item_list, null);
                holder = new Holder();
                holder.pop_edit_btn = convertView.findViewById(R.id.pop_edit_btn);
                convertView.setTag(holder);
            }

            holder = (Holder) convertView.getTag();
            holder.pop_edit_btn.setText(names.get(position).mName);
            // A new listener is set on every bind, so a recycled button reports the position it
            // shows now, not the one it was created for.
            holder.pop_edit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("onClick", " position:" + position);
                    // The popup closes even when no listener is registered, but mposition changes
                    // only when one is.
                    if (listener != null) {
                        listener.onRoomSelect(position);
                        mposition = position;
                    }
                    dismiss();

                }
            });
            return convertView;
        }
    }

    class Holder {
        Button pop_edit_btn;
    }

    /**
     * Drops the shared instance so that the next getInstance builds a new window for the new
     * activity.
     */
    public static void onDestory() {
        instance = null;
    }

}
