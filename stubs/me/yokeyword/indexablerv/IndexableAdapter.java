// Stand-in for the indexablerecyclerview library's IndexableAdapter: holds the items for an
// IndexableLayout, which sorts them by index letter; subclasses create and bind the letter title
// rows and the item rows, and the click listeners hear taps on either.
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {
    List<T> datas;
    IndexCallback<T> callback;
    OnItemContentClickListener<T> contentListener;
    OnItemTitleClickListener titleListener;
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** The layout sorts the items off the main thread; callback, if given, then gets them sorted. */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        this.datas = datas;
        this.callback = callback;
        if (layout != null) {
            layout.sortAndShow();
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentListener = listener;
    }

    public void setOnItemTitleClickListener(OnItemTitleClickListener listener) {
        titleListener = listener;
    }

    public interface IndexCallback<T> {
        void onFinished(List<T> datas);
    }

    public interface OnItemContentClickListener<T> {
        /** originalPosition is the item's index in the list given to setDatas, -1 for a header row. */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public interface OnItemTitleClickListener {
        void onItemClick(View v, int currentPosition, String indexTitle);
    }
}
