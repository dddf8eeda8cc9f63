/*
 * Supplies views for a letter-grouped brand list built on the indexablerv IndexableAdapter. The
 * library asks for title holders for index headers and content holders for SortModel entries, then
 * binds each with its index text or entry. Brand names are converted to Traditional Chinese when
 * VoiceControlUtil reports that language; otherwise the stored name is shown as is.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.been.SortModel;
import com.sylarex.newthinker.utils.VoiceControlUtil;
import com.gl.LanguageType;
import com.queeclink.home.R;

import me.yokeyword.indexablerv.IndexableAdapter;

public class BrandsListAdapter extends IndexableAdapter<SortModel> {
    private LayoutInflater mInflater;

    public BrandsListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Header rows inflate item_index_country and show the index title in tv_index.
        View view = mInflater.inflate(R.layout.item_index_country, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexVH) holder).tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, SortModel content) {
        ContentVH contentVH = (ContentVH) holder;
        // The conversion happens on every bind and only changes the displayed text, so the
        // SortModel's own name is never altered.
        if (VoiceControlUtil.getLanguageType() == LanguageType.TRADITIONAL_CHINESE) {
            contentVH.tv.setText(VoiceControlUtil.toTraditionalChinese(content.getName()));
        } else {
            contentVH.tv.setText(content.getName());
        }
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tv;

        ContentVH(View itemView) {
            super(itemView);
            // The title id is taken from the wheelview library's R class, so the inflated item
            // layout must contain a view with that id.
            tv = (TextView) itemView.findViewById(com.wx.wheelview.R.id.title);
        }
    }

}
