// Stand-in for the GroupRecyclerAdapter library (package spelled as the app imports it): lays a list
// of groups out as one RecyclerView list, each group as a title row (when showTitle is set)
// followed by its child rows. Subclasses create and bind both kinds; updataData re-reads the groups.
package com.githang.groundrecycleradapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class GroupRecyclerAdapter<G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    private final List<G> groups;
    private final boolean showTitle;
    /** For each row: its group, and its child index in that group (-1 on the title row). */
    private int[] groupOfRow = new int[0];
    private int[] childOfRow = new int[0];

    public GroupRecyclerAdapter(List<G> groups, boolean showTitle) {
        this.groups = groups;
        this.showTitle = showTitle;
        updataData();
    }

    public void updataData() {
        int count = 0;
        for (G group : groups) {
            count += (showTitle ? 1 : 0) + getChildCount(group);
        }
        groupOfRow = new int[count];
        childOfRow = new int[count];
        int row = 0;
        for (int g = 0; g < groups.size(); g++) {
            if (showTitle) {
                groupOfRow[row] = g;
                childOfRow[row++] = -1;
            }
            int children = getChildCount(groups.get(g));
            for (int c = 0; c < children; c++) {
                groupOfRow[row] = g;
                childOfRow[row++] = c;
            }
        }
        notifyDataSetChanged();
    }

    int groupOfRow(int row) {
        return groupOfRow[row];
    }

    int childOfRow(int row) {
        return childOfRow[row];
    }

    @Override
    public int getItemCount() {
        return groupOfRow.length;
    }

    @Override
    public int getItemViewType(int position) {
        return childOfRow[position] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (childOfRow[position] < 0) {
            onBindGroupViewHolder((GVH) holder, groupOfRow[position]);
        } else {
            onBindChildViewHolder((CVH) holder, groupOfRow[position], childOfRow[position]);
        }
    }

    protected abstract int getChildCount(G group);

    protected abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    protected abstract CVH onCreateChildViewHolder(ViewGroup parent);

    protected abstract void onBindGroupViewHolder(GVH holder, int groupPosition);

    protected abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition);
}
