/*
 * Backs the home record list: each group is a HomeRecordInfo (an hour label and its records) and
 * each child one RecordCategory with the record's message and time. Rows are reused through
 * holders kept in the view tag, and a group row's arrow and background follow its expanded state.
 * Counts and rows read the caller's own list, which it edits in place before notifying.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.newthinker.been.HomeRecordInfo;
import com.sylarex.newthinker.been.RecordCategory;
import com.queeclink.home.R;

import java.util.List;

public class RecordExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<HomeRecordInfo> datas;
    private ExpandableListView listView;

    /**
     * Keeps the caller's list itself rather than a copy, so the group and child counts always
     * reflect whatever the caller last put in it.
     */
    public RecordExpandAdapter(Context context, List<HomeRecordInfo> datas, ExpandableListView listView) {
        this.context = context;
        this.datas = datas;
        this.listView = listView;
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return datas.get(groupPosition).histories.size();
    }

    @Override
    public HomeRecordInfo getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public RecordCategory getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).histories.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups (each group's first child is
        // 0); since hasStableIds returns false, the list does not rely on them surviving a data
        // change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A new row is inflated only when the list has no recycled view to offer. The holder
        // stored in the tag lets later calls skip every findViewById.
        if (convertView == null) {
            holder = new GroupViewHolder();
            // With a null parent, the layout's root layout_ attributes are not applied.
            convertView = View.inflate(context, R.layout.item_history_msg_group, null);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.arrowImgV = (ImageView) convertView.findViewById(R.id.arrow);
            holder.groupContainer = (LinearLayout) convertView.findViewById(R.id.groupContainer);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.timeTv.setText(datas.get(groupPosition).period);
        // Both branches set the arrow and the background, because a recycled row may still show
        // the other state. For example, a row that was expanded and is reused for a collapsed
        // group must get the plain arrow and the fully rounded background back.
        if (isExpanded) {
            holder.arrowImgV.setImageResource(R.drawable.gl_indicator_down);
            holder.groupContainer.setBackgroundResource(R.drawable.widget_corners_leftright_top_bg);
        } else {
            holder.arrowImgV.setImageResource(R.drawable.gl_indicator);
            holder.groupContainer.setBackgroundResource(R.drawable.widget_corners_bg);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_history_msg_child, null);
            holder.devNameTv = (TextView) convertView.findViewById(R.id.devNameTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The child reads the same list as getChild; each record fills the message and time views
        // of the reused row.
        RecordCategory record = datas.get(groupPosition).histories.get(childPosition);
        holder.devNameTv.setText(record.devName);
        holder.timeTv.setText(record.time);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true makes every record row selectable, which ExpandableListView needs before
        // it reports child clicks.
        return true;
    }

    /**
     * Inner holders cache the views found when a row is first inflated; they are reused with that
     * row for as long as the list recycles it.
     */
    class GroupViewHolder {
        TextView timeTv;
        ImageView arrowImgV;
        LinearLayout groupContainer;
    }

    class ChildViewHolder {
        TextView devNameTv;
        TextView timeTv;
    }
}
