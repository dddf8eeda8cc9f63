/*
 * Flat RecyclerView adapter over the doorbell's recordings: each VideoGroupEntity is a heading row
 * (its folder name) followed by one row per VideoChildEntity (file name and length in seconds). A
 * tap on a file row reports the group and file indexes to the OnChildClickListener. The list is the
 * caller's own, so after changing it the caller calls notifyDataChanged.
 */
package videoadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixretro.entity.VideoChildEntity;
import com.ixretro.entity.VideoGroupEntity;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import groupadapter.ParentListItem;
import groupholder.ChildViewHolder;

/**
 * Each position maps to an entry of rows, so view type, binding and clicks all read the same
 * flattened index rather than walking groups themselves.
 */
public class VideoGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    private final Context context;
    /**
     * Held by reference, so changes the caller makes to this list stay invisible to rows until
     * buildRows runs again through notifyDataChanged.
     */
    private final List<VideoGroupEntity> groups;
    /** One entry per row: {group index, child index}, child index -1 for a heading. */
    private final List<int[]> rows = new ArrayList<>();
    /**
     * Stays null until setOnChildClickListener is called; taps on file rows are ignored while it
     * is null.
     */
    private ParentListItem.OnChildClickListener onChildClickListener;

    public VideoGroupAdapter(Context context, List<VideoGroupEntity> groups) {
        this.context = context;
        this.groups = groups;
        // Built here so getItemCount is already correct before the first layout.
        buildRows();
    }

    public void setOnChildClickListener(ParentListItem.OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    public void notifyDataChanged() {
        // The index is rebuilt before notifying, because RecyclerView rebinds straight away and
        // would otherwise read positions from the old rows.
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Example: two groups holding 2 and 0 videos give {0,-1}, {0,0}, {0,1}, {1,-1}, four rows. A
     * group whose videos is null still gets its heading row, so the count is the number of groups
     * plus the total number of videos.
     */
    private void buildRows() {
        rows.clear();
        for (int g = 0; g < groups.size(); g++) {
            rows.add(new int[]{g, -1});
            List<VideoChildEntity> videos = groups.get(g).videos;
            if (videos != null) {
                for (int c = 0; c < videos.size(); c++) {
                    rows.add(new int[]{g, c});
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A child index below zero marks a heading row.
        return rows.get(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_GROUP) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; heading
            // rows need no fields, because binding finds the text view itself.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_doorbell_video_group, parent, false)) {
            };
        }
        final ChildViewHolder holder = new ChildViewHolder(inflater.inflate(R.layout.item_doorbell_video_child, parent, false));
        // The listener is attached once per holder, and the position is read at tap time, because
        // a recycled holder shows a different row later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION comes back while the holder is being removed or before a pending
                // layout has placed it.
                if (position == RecyclerView.NO_POSITION || onChildClickListener == null) {
                    return;
                }
                int[] row = rows.get(position);
                // The group object, the holder and both indexes go to the listener; row[1] is
                // never negative here, since only child rows use this holder.
                onChildClickListener.onChildClick(groups.get(row[0]), holder, row[0], row[1]);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        VideoGroupEntity group = groups.get(row[0]);
        if (row[1] < 0) {
            ((TextView) holder.itemView.findViewById(R.id.tv_group_name)).setText(group.groupName);
        } else {
            // Only rows built from a non-null videos list carry a child index of 0 or more, so
            // videos is non-null here as long as rows match groups.
            VideoChildEntity video = group.videos.get(row[1]);
            ((TextView) holder.itemView.findViewById(R.id.tv_video_file)).setText(video.file);
            ((TextView) holder.itemView.findViewById(R.id.tv_video_last)).setText(context.getString(R.string.text_doorbell_record_seconds, video.last));
        }
    }
}
