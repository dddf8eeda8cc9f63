/*
 * RecyclerView adapter for a list cut into titled sections: every section starts with a header row
 * showing getSectionHeaderTitle, followed by its getItemCountForSection item rows. Subclasses only
 * create and bind the item rows; a flat adapter position is turned back into a section and an
 * index within it by getSectionAndIndex.
 */
package com.sylarex.newthinker.sectionrecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.queeclink.home.R;

public abstract class SimpleSectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION_HEADER = -1;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract String getSectionHeaderTitle(int section);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    /**
     * {section, index within the section} of a flat position; the index is -1 for a header row.
     * For sections of 3 and 2 items, position 5 is the header of the second section ({1, -1}) and
     * position 6 its first item ({1, 0}).
     */
    public int[] getSectionAndIndex(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getItemCountForSection(section);
            if (position <= start + count) {
                return new int[]{section, position - start - 1};
            }
            start += count + 1;
        }
        return new int[]{-1, -1};
    }

    public boolean isSectionHeaderPosition(int position) {
        return getSectionAndIndex(position)[1] == -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getItemCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ? TYPE_SECTION_HEADER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sectioned_list_header, parent, false);
            return new HeaderViewHolder(view);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] sectionAndIndex = getSectionAndIndex(position);
        if (sectionAndIndex[1] == -1) {
            ((HeaderViewHolder) holder).title.setText(getSectionHeaderTitle(sectionAndIndex[0]));
        } else {
            onBindItemViewHolder((VH) holder, sectionAndIndex[0], sectionAndIndex[1]);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.section_title);
        }
    }
}
