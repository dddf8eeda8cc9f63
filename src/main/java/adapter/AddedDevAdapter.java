/*
 * Grid of the devices chosen for the device widget, each with its icon, name and a remove button.
 * The remove button reports the row to the listener; a long press, which also starts the drag that
 * reorders the grid, reports the row the drag starts from.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.appwidget.bean.WidgetDevInfo;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.queeclink.home.R;

import java.util.List;

public class AddedDevAdapter extends CommonAdapter<WidgetDevInfo> {

    private AddedDevListener listener;

    public interface AddedDevListener {
        void onRemove(int position);

        void onDragStart(int position);
    }

    public AddedDevAdapter(Context context, List<WidgetDevInfo> datas, AddedDevListener listener) {
        super(context, R.layout.item_widget_added_view, datas);
        this.listener = listener;
    }

    @Override
    public void convert(final ViewHolder holder, WidgetDevInfo item, int position) {
        holder.setImageResource(R.id.icon, WidgetUtil.getDevIcon(mContext, item.devInfo));
        holder.setText(R.id.name, item.devInfo.name);
        holder.getView(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemove(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onDragStart(holder.getAdapterPosition());
                return false;
            }
        });
    }
}
