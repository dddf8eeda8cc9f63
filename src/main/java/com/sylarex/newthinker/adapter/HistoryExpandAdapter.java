/*
 * Backs an ExpandableListView of history messages. Each group is a HistoryInfo with a period label
 * and a list of HistoryCategory entries, which become its children. Group and child views are
 * inflated once and reused through holders stored in the view tag, and the group row's arrow and
 * rounded background follow its expanded state. All counts and views read directly from the datas
 * list this adapter holds, so changes to that list show once the list is told to refresh.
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

import com.sylarex.newthinker.been.HistoryCategory;
import com.sylarex.newthinker.been.HistoryInfo;
import com.queeclink.home.R;

import java.util.List;

public class HistoryExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<HistoryInfo> datas;
    private ExpandableListView listView;
    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedGroupPosition = -1;

    public HistoryExpandAdapter(Context context, List<HistoryInfo> datas, ExpandableListView listView) {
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
    public HistoryInfo getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public HistoryCategory getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).histories.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions. Because hasStableIds returns false, the list does not rely on
        // them to track rows across data changes.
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
        GroupViewHolder groupViewHolder;
        // A fresh row inflates the layout and caches its three views in a GroupViewHolder on the
        // tag; a recycled row reads that holder back and skips findViewById.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_history_msg_group, null);
            groupViewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            groupViewHolder.arrowImgV = (ImageView) convertView.findViewById(R.id.arrow);
            groupViewHolder.groupContainer = (LinearLayout) convertView.findViewById(R.id.groupContainer);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.timeTv.setText(datas.get(groupPosition).period);
        // Expanded groups get a down arrow and a background rounded only at the top, so the header
        // joins the children below; collapsed groups get the plain arrow and a fully rounded
        // background. Both branches set both views, so a recycled row never keeps the other state.
        if (isExpanded) {
            groupViewHolder.arrowImgV.setImageResource(R.drawable.gl_indicator_down);
            groupViewHolder.groupContainer.setBackgroundResource(R.drawable.widget_corners_leftright_top_bg);
        } else {
            groupViewHolder.arrowImgV.setImageResource(R.drawable.gl_indicator);
            groupViewHolder.groupContainer.setBackgroundResource(R.drawable.widget_corners_bg);
        }
        return convertView;
    }

    class GroupViewHolder {
        TextView timeTv;
        ImageView arrowImgV;
        LinearLayout groupContainer;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_history_msg_child, null);
            childViewHolder.devNameTv = (TextView) convertView.findViewById(R.id.devNameTv);
            childViewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            childViewHolder.actionTv = (TextView) convertView.findViewById(R.id.actionTv);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The child row shows the entry's device name, time and action, each set on every call
        // because the view may be reused.
        childViewHolder.devNameTv.setText(datas.get(groupPosition).histories.get(childPosition).devName);
        childViewHolder.timeTv.setText(datas.get(groupPosition).histories.get(childPosition).time);
        childViewHolder.actionTv.setText(datas.get(groupPosition).histories.get(childPosition).action);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so child click listeners on the list receive taps.
        return true;
    }

    class ChildViewHolder {
        TextView timeTv;
        TextView devNameTv;
        TextView actionTv;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Stores the most recently expanded group after the base class has handled the expansion.
        lastExpandedGroupPosition = groupPosition;
    }
}
