/*
 * Shows the current playlist as a full-screen popup whose panel slides up from the bottom over a
 * dimmed backdrop. The constructor inflates the layout and binds a RecyclerView to the shared
 * songs list. It routes row taps, the clear button and the close button to a PlaylistListener
 * supplied by the caller. The caller supplies data through setSongs and setCurrentIndex, and both
 * refresh the adapter; the row at currentIndex is drawn in red. showAtLocation and dismiss are
 * overridden to play enter and exit animations, and the real dismissal waits until the slide-down
 * finishes.
 */
package com.sylarex.newthinker.jdplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.garrafen.support.jdplay.api.data.JdSong;
import com.queeclink.home.R;

import app.ui.touch.GestureTouchListener;

import java.util.ArrayList;
import java.util.List;

public class PlaylistPopup extends PopupWindow {
    private View rootView;
    private View container;
    private Context context;
    private PlaylistListener listener;
    /**
     * This same list object is handed to the adapter and read in bindView, so it is only cleared
     * and refilled, never reassigned.
     */
    private List songs = new ArrayList<>();
    /**
     * Adapter position of the highlighted row. It starts at 0, so the first row is highlighted
     * until setCurrentIndex is called.
     */
    private int currentIndex;

    private TextView titleView;
    private TextView clearButton;
    private TextView closeButton;
    private RecyclerView recyclerView;

    private CommonAdapter adapter;

    public PlaylistPopup(Context context, PlaylistListener listener) {
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.jdplay_popup_playlist_layout, null);
        // The panel that slides in and out; a tap on the root view above this panel's top edge
        // closes the popup.
        container = rootView.findViewById(com.wx.wheelview.R.id.container);

        titleView = rootView.findViewById(R.id.play_list_title);
        clearButton = rootView.findViewById(R.id.clear_play_list);
        recyclerView = rootView.findViewById(R.id.device_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        adapter = new CommonAdapter(this.context, R.layout.jdplay_popup_playlist_item, songs) {

            public void bindView(final ViewHolder holder, JdSong object, final int position) {
                // The song is read from the shared list by position rather than from the object
                // argument.
                JdSong song = (JdSong) songs.get(position);

                // Numbers are one-based: position 0 shows "1".
                holder.setText(R.id.song_index, String.valueOf(position + 1));
                holder.setText(R.id.song_name, song.song_name);
                // The singer gets a dash prefix only when present; an empty or null singer leaves
                // the field blank.
                holder.setText(R.id.song_singer, TextUtils.isEmpty(song.singers) ? "" : "— " + song.singers);

                int titleColor = ContextCompat.getColor(mContext, R.color.jdplay_color_popup_item_title_color);
                // Every bind resets the color first, so a recycled row that used to be current
                // does not stay red.
                if (currentIndex == position) {
                    titleColor = Color.RED;
                }
                ((TextView) holder.getView(R.id.song_index)).setTextColor(titleColor);
                ((TextView) holder.getView(R.id.song_name)).setTextColor(titleColor);
                ((TextView) holder.getView(R.id.song_singer)).setTextColor(titleColor);
            }

            @Override
            public void convert(ViewHolder holder, Object object, int position) {
                bindView(holder, (JdSong) object, position);
            }

        };
        recyclerView.setAdapter(adapter);
        // A tap's row action is chosen by its x position: left of the row's delete view selects
        // the song, at or right of it deletes the song.
        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null) {
                    int position = recyclerView.getChildAdapterPosition(childView);
                    View deleteView = childView.findViewById(R.id.delete);
                    // Example: with the delete view at x=900, a tap at x=400 calls onItemClick and
                    // a tap at x=950 calls onDeleteClick. Only the select path redraws here; the
                    // list itself changes only through setSongs.
                    if ((int) e.getX() < deleteView.getX()) {
                        listener.onItemClick(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        listener.onDeleteClick(position);
                    }
                }
                return true;
            }
        })));

        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        // Clearing is delegated to the listener; the popup keeps its own list until setSongs is
        // called again.
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.clearAll();
            }


        });

        this.setContentView(rootView);
        // The window covers the whole screen and has a transparent background drawable; the
        // dimming comes from the root view's translucent black color set below.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView.setBackgroundColor(0x70000000);
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP, a touch above the panel's top dismisses the popup. The listener
                // returns true for every event, so no touch on the backdrop passes through.
                int bottom = container.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < bottom) {
                        dismiss();
                    }
                }
                return true;
            }

        });
    }

    @Override
    public final void dismiss() {
        Animation bottomDown = AnimationUtils.loadAnimation(context, R.anim.jdplay_sween_bottom_down);
        bottomDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the real dismissal until after the animation-end callback has
                // returned.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        PlaylistPopup.super.dismiss();
                    }
                });
            }

        });

        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.jdplay_fade_out);
        rootView.startAnimation(fadeOut);
        container.startAnimation(bottomDown);
    }

    /**
     * Null is treated as empty: the list is cleared and the title shows a count of 0.
     */
    public void setSongs(List songs) {
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        Animation bottomUp = AnimationUtils.loadAnimation(context, R.anim.jdplay_sween_bottom_up);
        container.startAnimation(bottomUp);
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.jdplay_fade_in);
        rootView.startAnimation(fadeIn);
    }

    private void updateTitle() {
        // The title is a format string filled with the song count; only setSongs refreshes it.
        titleView.setText(context.getString(R.string.play_list_title, songs.size()));
    }

    public interface PlaylistListener {
        void onItemClick(int pos);

        void onDeleteClick(int pos);

        void clearAll();
    }
}
