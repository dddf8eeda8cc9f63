/*
 * Grid of the scenes chosen for the scene widget, each with its icon, name and a remove button.
 * The remove button reports the row to the listener; a long press, which also starts the drag that
 * reorders the grid, reports the row the drag starts from.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.appwidget.bean.CloudSceneInfo;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.queeclink.home.R;

import java.util.List;

public class AddedSceneAdapter extends CommonAdapter<CloudSceneInfo> {

    private ItemActionListener listener;

    public interface ItemActionListener {
        void onRemove(int position);

        void onDragFrom(int position);
    }

    public AddedSceneAdapter(Context context, List<CloudSceneInfo> datas, ItemActionListener listener) {
        super(context, R.layout.item_widget_added_view, datas);
        this.listener = listener;
    }

    @Override
    public void convert(final ViewHolder holder, CloudSceneInfo item, int position) {
        holder.setImageResource(R.id.icon, WidgetUtil.getSceneIcon(item));
        holder.setText(R.id.name, item.name);
        holder.getView(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemove(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onDragFrom(holder.getAdapterPosition());
                return false;
            }
        });
    }
}
