/*
 * Browses one level of an online music catalogue. It asks JdMusicResourcePresenter for the items
 * under the BCategory passed in its arguments and lists them as categories or songs in a
 * pull-to-refresh list. Presenter callbacks (setMusicResource, onOperationFail) only post
 * messages, and the handler changes the views, appending each page to items. On a playable page a
 * tap asks the presenter to play. On a non-playable page, tapping a category opens a child
 * fragment chosen by song list type, with that category as its argument. Song rows also offer an
 * add-next button that goes through JdPlayControlPresenter.
 */
package com.sylarex.newthinker.jdplay.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.api.data.resource.SongListType;
import com.garrafen.support.jdplay.sdk.JdMusicResourcePresenter;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.queeclink.home.R;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends JdPlayBaseOnlineFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "CategoryFragment";
    /**
     * Argument key for the category: openItem writes it for child fragments and onCreateView reads
     * it back. With no arguments, the request is made with a null category.
     */
    private static final String EXTRA_CATEGORY = "BCategory";
    /**
     * Message codes for the handler: new data, failure with message text, and no further data.
     */
    private static final int HANDLER_UPDATE_VIEW = 1;
    private static final int HANDLER_GET_VIEW_DATA_FAIL = 2;
    private static final int HANDLER_NO_LOAD_MORE = 3;

    private View rootView;
    private View loadingView;
    private ProgressBar progressBar;
    private TextView tipsView;
    private PullToRefreshListView listView;
    private Bundle args;
    private CategoryListAdapter adapter;
    /**
     * Holds the loaded pages in order; adapter positions and item ids index straight into this
     * list.
     */
    private List items;
    /**
     * Set from the latest non-empty result. It decides whether taps play and whether rows show the
     * arrow.
     */
    private boolean playable;
    private Object selectedCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.jdplay_category_view, null);
        listView = rootView.findViewById(R.id.list_view);
        loadingView = rootView.findViewById(R.id.loading_view);
        tipsView = rootView.findViewById(R.id.tips);
        progressBar = rootView.findViewById(R.id.progressBar);

        items = new ArrayList();
        adapter = new CategoryListAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Only onPullUpToRefresh does work: it requests the next page from the presenter.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                presenter.getMusicResourceMore();
            }
        });
        args = getArguments();
        // presenter is not declared in this class; it is assigned here, before the delayed load
        // below runs.
        presenter = new JdMusicResourcePresenter(getActivity().getApplicationContext(), this);

        selectedCategory = args == null ? null : (BCategory) args.getParcelable(EXTRA_CATEGORY);

        // 显示加载提示
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(getString(R.string.tip), getString(R.string.loading));
                presenter.getMusicResource(args == null ? null : (BCategory) args.getParcelable(EXTRA_CATEGORY));
            }
        }, 400);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemId returns the index into items, so id indexes items directly, while position
        // also counts any header rows the list view adds.
        Object item = items.get((int) id);
        if (playable) {
            if (item instanceof EglSong) {
                // For a song, the whole page is copied into a song list and playback starts at the
                // tapped index; for example, tapping the third row plays from index 2.
                List<EglSong> songs = new ArrayList<EglSong>();
                for (EglSong song : (List<EglSong>) items) {
                    songs.add(song);
                }
                presenter.play(songs, (int) id);
            } else if (item instanceof BCategory) {
                BCategory category = (BCategory) item;
                presenter.play(category);
            }
        }

        // openItem runs on every tap but acts only when the page is not playable.
        openItem(item, playable);
    }

    @Override
    public void onOperationFail(int errCode, String errMsg) {
        Log.e(TAG, "onOperationFail: " + errCode + " " + errMsg);
        handler.sendMessage(handler.obtainMessage(HANDLER_GET_VIEW_DATA_FAIL, "errMsg " + errMsg + "  erroCode:" + errCode));
    }

    public void openItem(Object item, boolean playable) {

        if (!playable) {
            if (item instanceof BCategory) {
                BCategory category = (BCategory) item;
                Fragment fragment;
                // Migu and MusicLrts list types get their own fragments; every other category
                // opens another CategoryFragment.
                if (category.getSongListType() == SongListType.Migu.getId()) {
                    fragment = new MiguWebviewFragment();
                } else if (category.getSongListType() == SongListType.MusicLrts.getId()) {
                    fragment = new LrtsFragment();
                } else {
                    fragment = new CategoryFragment();
                }
                Bundle bundle = new Bundle();
                // The child gets the tapped category under the same key, so a nested
                // CategoryFragment requests that category's contents.
                bundle.putParcelable(EXTRA_CATEGORY, (BCategory) item);
                fragment.setArguments(bundle);
                replaceFragment(fragment);
            }
        }
    }

    @Override
    public void setMusicResource(List objs, boolean playable, boolean isLoadMore) {
        Log.e(TAG, "setMusicResource  loadMore: " + isLoadMore + "   objs:" + objs.size());
        // For an empty result with nothing loaded yet, the empty-data text is shown as a failure.
        // If items are already shown, for example 20, the no-more-data toast appears and items is
        // left unchanged. playable is not updated in either case.
        if (objs.size() == 0) {
            if (items.size() == 0) {
                handler.sendMessage(handler.obtainMessage(HANDLER_GET_VIEW_DATA_FAIL, getString(R.string.data_empty)));
            } else {
                handler.sendMessage(handler.obtainMessage(HANDLER_NO_LOAD_MORE, getString(R.string.no_more_data)));
            }
            return;
        }
        this.playable = playable;
        Message msg = new Message();
        msg.what = HANDLER_UPDATE_VIEW;
        msg.obj = objs;
        // arg1 carries isLoadMore, so the handler can decide whether pulling from the end stays
        // enabled.
        msg.arg1 = isLoadMore ? 1 : 0;
        handler.sendMessage(msg);
    }

    /**
     * The handler is created when the fragment is constructed, so it already exists when
     * onCreateView posts to it. With no arguments, Handler binds to the looper of the constructing
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_VIEW:
                    dismissProgressDialog();
                    loadingView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    List data = (List) msg.obj;
                    // Both branches append, so each new page lands after the ones already shown.
                    if (items.size() > 0) {
                        items.addAll(items.size(), data);
                    } else {
                        items.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    // Example: when isLoadMore is true, PULL_FROM_END stays on for the next page;
                    // when it is false, pulling is disabled and no further pages are requested.
                    listView.setMode(msg.arg1 == 1 ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
                    break;
                case HANDLER_GET_VIEW_DATA_FAIL:
                    dismissProgressDialog();
                    // The tip reads the load-fail text followed by the message, and the spinner
                    // and list are hidden so that only the tip shows.
                    tipsView.setText(getString(R.string.load_fail) + msg.obj);
                    progressBar.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    break;
                case HANDLER_NO_LOAD_MORE:
                    showToast((String) msg.obj);
                    listView.onRefreshComplete();
                    break;
            }
        }
    };

    private class CategoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View recycledView, ViewGroup viewGroup) {
            CategoryViewHolder holder;
            View rootView = recycledView;

            if (recycledView == null) {
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.jdplay_category_list_item, null);
                holder = new CategoryViewHolder(rootView);
                rootView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) rootView.getTag();
            }

            // The arrow shows on non-playable pages, where a tap opens a deeper level instead of
            // playing.
            holder.nextArrow.setVisibility(playable ? View.INVISIBLE : View.VISIBLE);

            String imgPath = null;

            final Object item = items.get(i);
            if (item instanceof BCategory) {
                BCategory category = (BCategory) item;
                holder.nameText.setText(category.getName());
                // Hidden explicitly for categories because a recycled row may have shown it for a
                // song.
                holder.addNextButton.setVisibility(View.GONE);

                imgPath = category.getImagePath();
            } else if (item instanceof EglSong) {
                EglSong song = (EglSong) item;
                holder.nameText.setText(song.getName());
                holder.addNextButton.setVisibility(View.VISIBLE);
                // A new listener is set on every bind, so the button always refers to the item now
                // shown in this row.
                holder.addNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog(getString(R.string.tip), "正在添加到下一首，请稍后...");
                        JdPlayControlPresenter presenter = JdPlayControlPresenter.getInstance(getActivity().getApplication());
                        presenter.addNextPlay((EglSong) item, new JdPlayControlContract.JdCallBack() {

                            @Override
                            public void onSuccess() {
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFail(String errMsg) {
                                dismissProgressDialog();
                                showToast(errMsg);
                            }
                        });
                    }
                });

                imgPath = song.getImgPath();
            }

            // The tag records which path this row expects. The load callback applies a bitmap only
            // when its string still equals the tag, so a late result for the row's earlier item is
            // ignored. An empty or null path never sets a bitmap.
            holder.image.setTag(imgPath);

            final CategoryViewHolder capturedHolder = holder;
            ImageLoader.getInstance().displayImage(imgPath, holder.image, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String s, View view) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (!TextUtils.isEmpty(s) && s.equals(capturedHolder.image.getTag())) {
                        capturedHolder.image.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingStarted(String s, View view) {
                }
            });

            return rootView;
        }
    }

    /**
     * Caches the row's views, so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class CategoryViewHolder {
        public TextView nameText;
        public ImageView nextArrow;
        public ImageView image;
        public Button addNextButton;

        public CategoryViewHolder(View v) {
            nameText = (TextView) v.findViewById(R.id.category_name);
            image = (ImageView) v.findViewById(R.id.category_img);
            nextArrow = (ImageView) v.findViewById(R.id.next);
            addNextButton = (Button) v.findViewById(R.id.add_next_play);
        }
    }
}
