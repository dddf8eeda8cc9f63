/*
 * Pages through the music catalogue of the selected speaker for a JdMusicResourceContract.View.
 * getMusicResource asks for the first page under a category (null: the top level), and
 * getMusicResourceMore for the page after the last one asked. The request is a RequestParam as
 * JSON (type 3, action 1); the reply is {"playable","more","categories":[…],"songs":[…]} and reaches
 * the view as one list of BCategory and EglSong items. Failures reach the view as -1, -2 or -3
 * through OperationCallback. The play methods hand songs to JdPlayControlPresenter.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.queeclink.home.R;
import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.api.data.resource.MusicSource;
import com.garrafen.support.jdplay.api.data.resource.PageInfo;
import com.garrafen.support.jdplay.api.data.resource.RequestParam;
import com.garrafen.support.jdplay.api.data.resource.SongListType;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.JdPlayRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JdMusicResourcePresenter {

    private Context mContext;
    private JdMusicResourceContract.View mView;
    /**
     * The request of the page last asked; getMusicResourceMore moves its page on by one.
     */
    private RequestParam mParam;

    public JdMusicResourcePresenter(Context context, JdMusicResourceContract.View view) {
        this.mContext = context.getApplicationContext();
        this.mView = view;
    }

    /**
     * Hands a catalogue page to the view.
     */
    private final PageCallback showPage = new PageCallback() {
        @Override
        void onPage(List items, boolean playable, boolean more) {
            mView.setMusicResource(items, playable, more);
        }
    };

    public void getMusicResource(BCategory category) {
        mParam = buildParam(category);
        requestPage(mParam, showPage);
    }

    public void getMusicResourceMore() {
        if (mParam == null) {
            return;
        }
        PageInfo pageInfo = mParam.getPageInfo();
        pageInfo.edit().putPageIndex(pageInfo.getPageIndex() + 1).commit();
        requestPage(mParam, showPage);
    }

    public void play(List<EglSong> songs, int index) {
        JdPlayControlPresenter.getInstance(mContext).play(songs, index);
    }

    /**
     * Plays the songs of the category's first page from the first one.
     */
    public void play(BCategory category) {
        requestPage(buildParam(category), new PageCallback() {
            @Override
            void onPage(List items, boolean playable, boolean more) {
                List<EglSong> songs = new ArrayList<EglSong>();
                for (Object item : items) {
                    if (item instanceof EglSong) {
                        songs.add((EglSong) item);
                    }
                }
                if (songs.isEmpty()) {
                    mView.onOperationFail(-1, mContext.getString(R.string.onoperation_fail));
                } else {
                    play(songs, 0);
                }
            }
        });
    }

    /**
     * First page under the category: one level below it, from the source its list type belongs
     * to.
     */
    private RequestParam buildParam(BCategory category) {
        RequestParam param = new RequestParam();
        param.edit().putPageInfo(new PageInfo()).putMusicSource(MusicSource.All).commit();
        if (category != null) {
            SongListType listType = SongListType.valueOf(category.getSongListType());
            param.edit().putId(category.getId()).putName(category.getName()).putLevel(category.getLevel() + 1)
                    .putType(category.getSongListType())
                    .putMusicSource(listType == null ? MusicSource.All : MusicSource.valueOf(listType))
                    .putPageInfo(param.getPageInfo()).commit();
        }
        return param;
    }

    private void requestPage(RequestParam param, final PageCallback pageCallback) {
        new JdPlayRequest(3, 1, JsonUtils.objectToJson(param), new OperationCallback(mContext, mView::onOperationFail) {
            @Override
            public void onSuccess(String result) {
                List items = new ArrayList();
                boolean playable;
                boolean more;
                try {
                    JSONObject page = new JSONObject(result);
                    playable = page.optBoolean("playable");
                    more = page.optBoolean("more");
                    if (page.has("categories")) {
                        items.addAll(JsonUtils.jsonToArrayList(page.getJSONArray("categories").toString(), BCategory.class));
                    }
                    if (page.has("songs")) {
                        items.addAll(JdPlayControlPresenter.toEglSongs(
                                JsonUtils.jsonToArrayList(page.getJSONArray("songs").toString(), JdSong.class)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fail();
                    return;
                }
                pageCallback.onPage(items, playable, more);
            }
        }).doRequest();
    }

    private abstract static class PageCallback {
        abstract void onPage(List items, boolean playable, boolean more);
    }
}
