/*
 * Expandable list with pull-down refresh and load-more at the end. Pulling the list down while it
 * shows its top opens a header that shows the last refresh time; letting go with the header
 * pulled past REFRESH_HEIGHT keeps it open with a loading text and asks the listener to refresh.
 * Scrolling to the last row asks the listener to load more, with a loading footer; only a scroll
 * does, not a layout that shows the last row (a list that fits the screen would otherwise load
 * again after every answer, and its footer would keep showing). The listener
 * ends either with stopRefresh / stopLoadMore. Each feature is off until enabled.
 */
package com.sylarex.newthinker.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.queeclink.home.R;

public class MyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Finger distance is divided by this, so the header opens slower than the finger moves.
     */
    private static final float OFFSET_RATIO = 1.8f;

    private final TextView headerView;
    private final TextView footerView;
    private final int refreshHeight;

    private IXExpandableListViewListener listViewListener;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private CharSequence refreshTime = "";
    private float lastY = -1;
    private int scrollState = SCROLL_STATE_IDLE;

    public interface IXExpandableListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public MyExpandableListView(Context context) {
        this(context, null);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText(R.string.loading);
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
        footerView.setVisibility(GONE);
        addFooterView(footerView, null, false);

        setOnScrollListener(this);
    }

    public void setXListViewListener(IXExpandableListViewListener listener) {
        listViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setVisibility(GONE);
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerView.getLayoutParams().height;
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    setHeaderHeight(Math.max(0, (int) (height + deltaY / OFFSET_RATIO)));
                    headerView.setText(refreshTime);
                    setSelection(0);
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
                    if (headerView.getLayoutParams().height > refreshHeight) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        headerView.setText(R.string.loading);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the header and footer, so the data rows end one before the footer.
        boolean atEnd = scrollState != SCROLL_STATE_IDLE && totalItemCount > 2
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (pullLoadEnable && !loadingMore && !refreshing && atEnd) {
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
            if (listViewListener != null) {
                listViewListener.onLoadMore();
            }
        }
    }
}
