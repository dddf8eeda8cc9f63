/*
 * Lists songs stored on the phone in a pull-to-refresh list, 30 per request, and hands a tapped
 * song together with the whole list to the play presenter. Loading starts 400 ms after the view is
 * built. PhoneLocalMusicManager answers each request through a callback, which posts the batch to
 * a Handler that appends it to `songs` and refreshes the adapter. Pulling up at the end asks for
 * the next batch, and the list mode turns pulling off once a batch comes back short. Each row also
 * has a button that queues its song to play next.
 */
package com.sylarex.newthinker.jdplay.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;
import com.garrafen.support.jdplay.sdk.manager.PhoneLocalMusicManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends JdPlayBaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private PullToRefreshListView listView;
    private View loadingView;
    private TextView tipsView;
    private ProgressBar progressBar;
    private SongAdapter adapter;

    /**
     * Read by the adapter and sent whole to the presenter on a tap; new batches are appended only
     * in the handler, so changes to it happen on the handler's thread.
     */
    private List<EglSong> songs = new ArrayList<>();
    private ImageView backButton;
    private TextView titleView;
    /**
     * Passed to the query next to the size 30 and raised by one after each result, so the first
     * load asks with 0, the first pull-up with 1 and the next with 2.
     */
    private int offset = 0;

    private void queryLocalMusic() {
        // The dialog stays up until the handler receives the batch.
        showProgressDialog(getString(R.string.tip), getString(R.string.loading));
        PhoneLocalMusicManager.getInstance().queryLocalMusic(getActivity(), offset, 30, new PhoneLocalMusicManager.ScannerCallBack() {
            @Override
            public void onSuccess(List<EglSong> songList) {
                // The batch goes through the handler instead of being added here, so the list and
                // adapter are changed on the handler's thread and not on whichever thread runs the
                // callback.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = songList;
                handler.sendMessage(msg);
                // Only a callback that arrives raises the offset, so a request that never answers
                // leaves the next pull-up asking with the same value.
                offset++;
            }
        });
    }

    /**
     * Created with no looper argument, so messages run on the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // isAdded drops a batch that arrives after the fragment has left its activity, when
            // getActivity would no longer be available to the dialog helpers.
            if (msg.what == 1 && isAdded()) {
                dismissProgressDialog();
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                List<EglSong> songList = (List<EglSong>) msg.obj;
                // Both branches append the batch at the end of the list, so the result is the same
                // either way.
                if (songs.size() > 0) {
                    songs.addAll(songs.size(), songList);
                } else {
                    songs.addAll(songList);
                }
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                // Example: a full batch of 30 keeps PULL_FROM_END so the user can pull for more,
                // while a batch of 12 turns pulling off. When the total is an exact multiple of
                // 30, one more pull returns an empty batch, and that turns it off.
                listView.setMode(songList.size() >= 30 ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.jdplay_category_view, null);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        loadingView = rootView.findViewById(R.id.loading_view);
        titleView = (TextView) rootView.findViewById(com.wx.wheelview.R.id.title);
        backButton = (ImageView) rootView.findViewById(R.id.activity_back);
        tipsView = (TextView) rootView.findViewById(R.id.tips);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Replaces the list from the field initializer, so a rebuilt view starts with no songs.
        songs = new ArrayList<>();
        adapter = new SongAdapter();
        listView.getRefreshableView().setAdapter(adapter);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                queryLocalMusic();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }
        });
        // This listener replaces the one set just above. It uses id, which SongAdapter sets to the
        // index in songs, instead of position, which counts any header rows the list adds. Tapping
        // the third song therefore plays the list from index 2.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JdPlayControlPresenter.getInstance(getActivity().getApplication()).play(songs, (int) id);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleView.setText("手机本地音乐");
        // Runs on the same handler, and the isAdded check skips the first query if the fragment
        // left during the 400 ms wait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    queryLocalMusic();
                }
            }
        }, 400);
        return rootView;
    }

    /**
     * Holds the looked-up child views of a row in the row's tag, so a recycled row skips the
     * findViewById calls.
     */
    class ViewHolder2 {
        public ImageView coverView;
        public TextView titleView;
        public ImageView nextIcon;
        public Button addNextButton;

        public ViewHolder2(View view) {
            titleView = (TextView) view.findViewById(R.id.category_name);
            coverView = (ImageView) view.findViewById(R.id.category_img);
            nextIcon = (ImageView) view.findViewById(R.id.next);
            addNextButton = (Button) view.findViewById(R.id.add_next_play);
        }
    }

    private class SongAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            if (convertView == null) {
                // Inflated without a parent, so the container's layout params are not applied to
                // the row's root.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.jdplay_category_list_item, null);
                viewHolder = new ViewHolder2(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            // Song rows always hide the next arrow and show the add-next button, because this
            // layout is shared with category rows.
            viewHolder.nextIcon.setVisibility(View.INVISIBLE);
            final EglSong song = songs.get(position);
            viewHolder.titleView.setText(song.getName());
            viewHolder.addNextButton.setVisibility(View.VISIBLE);
            // A new listener is set on each bind and captures that row's song, so a recycled row
            // queues the song it now shows and not the one it was first built for.
            viewHolder.addNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed on both outcomes, and a failure's message is also
                    // shown as a toast.
                    showProgressDialog(getString(R.string.tip), "正在添加到下一首，请稍后...");
                    JdPlayControlPresenter.getInstance(getActivity().getApplication()).addNextPlay(song, new JdPlayControlContract.JdCallBack() {
                        @Override
                        public void onFail(String errMsg) {
                            dismissProgressDialog();
                            showToast(errMsg);
                        }

                        @Override
                        public void onSuccess() {
                            dismissProgressDialog();
                        }
                    });
                }
            });
            // The image loader is called only when the song has a cover path.
            if (!TextUtils.isEmpty(song.getImgPath())) {
                ImageLoader.getInstance().displayImage(song.getImgPath(), viewHolder.coverView);
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

    }
}
