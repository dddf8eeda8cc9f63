/*
 * Two-level list of the widget device editor: each group is a device (icon, name and how many of
 * its keys are chosen), each child one of its keys with a tick when chosen. It reads the editor's
 * list directly, so the editor only changes that list and calls notifyDataSetChanged. A group
 * without device info (a chosen device the cloud no longer lists) shows no name and no keys. The
 * list view opens and closes a group's keys on a tap by itself.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.appwidget.bean.WidgetDevInfo;
import com.sylarex.newthinker.appwidget.bean.WidgetKeyInfo;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.queeclink.home.R;

import java.util.List;

public class ExpandableKeyAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<WidgetDevInfo> devs;

    public ExpandableKeyAdapter(Context context, List<WidgetDevInfo> devs, ExpandableListView listView) {
        this.context = context;
        this.devs = devs;
    }

    @Override
    public int getGroupCount() {
        return devs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<WidgetKeyInfo> keys = devs.get(groupPosition).keyInfos;
        return keys == null || devs.get(groupPosition).devInfo == null ? 0 : keys.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return devs.get(groupPosition).keyInfos.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_widget_key_group, parent, false);
        }
        WidgetDevInfo dev = devs.get(groupPosition);
        ImageView icon = convertView.findViewById(R.id.icon);
        TextView name = convertView.findViewById(R.id.name);
        TextView count = convertView.findViewById(R.id.count);
        if (dev.devInfo == null) {
            icon.setImageDrawable(null);
            name.setText("");
            count.setText("");
        } else {
            icon.setImageResource(WidgetUtil.getDevIcon(context, dev.devInfo));
            name.setText(dev.devInfo.name);
            int selected = 0;
            for (WidgetKeyInfo key : dev.keyInfos) {
                if (key.isselected) {
                    selected++;
                }
            }
            count.setText(selected + "/" + dev.keyInfos.size());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_widget_key_child, parent, false);
        }
        WidgetKeyInfo key = devs.get(groupPosition).keyInfos.get(childPosition);
        ((TextView) convertView.findViewById(R.id.name)).setText(key.key_name);
        convertView.findViewById(R.id.check).setVisibility(key.isselected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
