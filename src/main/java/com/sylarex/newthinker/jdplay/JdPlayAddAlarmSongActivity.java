/*
 * Lets the user search songs by keyword and pick one to return to the calling screen. onSearch
 * sends the keyword to the shared JdPlayControlPresenter, and on success the results replace the
 * songs list, which SongAdapter renders. Tapping a row records its index and redraws the
 * checkmarks. The toolbar's right button returns that song's name and path as "song_name" and
 * "song_url" with RESULT_OK, which JdPlayAddAlarmActivity reads under request 1102.
 */
package com.sylarex.newthinker.jdplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class JdPlayAddAlarmSongActivity extends BaseActivity {
    private EditText searchInput;
    private ListView listView;
    /**
     * The one list shared by the adapter, the click handlers and the search callback; the search
     * callback replaces its contents only on the UI thread.
     */
    private List<EglSong> songs = new ArrayList<EglSong>();
    /**
     * Index into songs of the ticked row, or -1 while nothing has been picked; confirming with -1
     * shows a toast instead of returning.
     */
    private int selectedIndex = -1;
    private SongAdapter adapter;
    private CommonToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_add_alarm_song_view);
        initView();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title_bar);
        searchInput = (EditText) findViewById(R.id.search_content);
        listView = (ListView) findViewById(R.id.song_listview);
        adapter = new SongAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The id equals the position because SongAdapter.getItemId returns the position.
                // Redrawing the list moves the checkmark to the tapped row.
                selectedIndex = (int) id;
                adapter.notifyDataSetChanged();
            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                if (selectedIndex < 0) {
                    ToastUtils.showTextToast(context, "未选择歌曲");
                } else {
                    // The name and path of the ticked song go back as extras, and the caller
                    // stores the path as the alarm's URL.
                    Intent intent = new Intent();
                    intent.putExtra("song_name", songs.get(selectedIndex).getName());
                    intent.putExtra("song_url", songs.get(selectedIndex).getPath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    /**
     * Does nothing but show a toast for an empty keyword. Otherwise it shows a loading indicator,
     * which both callbacks dismiss.
     */
    public void onSearch(View view) {
        String keyword = searchInput.getText().toString();

        if (!TextUtils.isEmpty(keyword)) {
            SimpleHUD.showLoadingMessage(context, "正在搜索歌曲，请稍后...", true);

            JdPlayControlPresenter.getInstance(getApplication()).searchMusic(keyword, new JdPlayControlContract.JdSearchCallBack() {
                @Override
                public void onFail(String msg) {
                    ToastUtils.showTextToast(context, msg);
                    SimpleHUD.dismiss();
                }

                @Override
                public void onSuccess(final List<EglSong> results) {
                    SimpleHUD.dismiss();

                    // The list update and the notifyDataSetChanged call are posted to the UI
                    // thread, so the adapter sees the new contents only there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            songs.clear();
                            songs.addAll(results);
                            selectedIndex = -1;
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });

        } else {
            ToastUtils.showTextToast(context, "搜索关键字不能为空");
        }
    }

    /**
     * Reads the activity's songs and selectedIndex directly, so changing either field and calling
     * notifyDataSetChanged is enough to refresh the list.
     */
    class SongAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and then reused, with a ViewHolder in the tag so the
            // child views are not looked up again.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(JdPlayAddAlarmSongActivity.this);
                convertView = inflater.inflate(R.layout.jdplay_list_item_select, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = songs.get(position).getName();

            holder.nameView.setText(name);

            // Only the row whose position equals selectedIndex shows the checked image; every
            // other row is reset to unchecked, because views are reused.
            if (selectedIndex == position) {
                holder.checkView.setImageResource(R.drawable.jd_checkbox_checked);
            } else {
                holder.checkView.setImageResource(R.drawable.jd_checkbox_nol);
            }

            return convertView;
        }

        class ViewHolder {
            private View itemView;
            private TextView nameView;
            private ImageView checkView;

            private ViewHolder(View convertView) {
                itemView = convertView;
                nameView = (TextView) convertView.findViewById(R.id.name);
                checkView = (ImageView) convertView.findViewById(R.id.right);
            }
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, and onItemClick relies on this when it stores
            // the id as selectedIndex.
            return position;
        }
    }

}
