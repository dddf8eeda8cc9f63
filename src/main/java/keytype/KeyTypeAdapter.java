/*
 * The keys offered when a custom remote key is created, as a sectioned grid: every KeyType with
 * its shortcut icon and its default name (text_custom_key_name, indexed by the KeyType ordinal),
 * grouped by what the key is for. getIcon gives the chosen key's KeyType ordinal.
 */
package keytype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.sectionrecyclerview.SimpleSectionedAdapter;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.KeyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class KeyTypeAdapter extends SimpleSectionedAdapter<KeyTypeAdapter.KeyHolder> {
    /**
     * First KeyType ordinal of each section; a section runs up to the next one's start, leaving
     * out the RESERVE places, which are no key.
     */
    private static final int[] SECTION_STARTS = {
            KeyType.CTL_SWITCH.ordinal(),
            KeyType.CTL_AUTO.ordinal(),
            KeyType.CTL_OUTLET.ordinal(),
            KeyType.CTL_OK.ordinal(),
            KeyType.CTL_0.ordinal(),
            KeyType.CTL_LIGHT_ON.ordinal()};
    private static final int[] SECTION_TITLES = {
            R.string.text_key_group_media,
            R.string.text_key_group_air,
            R.string.text_key_group_home,
            R.string.text_key_group_direction,
            R.string.text_key_group_number,
            R.string.text_key_group_other};

    private final Context context;
    private final String[] keyNames;
    private final List<List<Integer>> sections = new ArrayList<>();

    public KeyTypeAdapter(Context context) {
        this.context = context;
        this.keyNames = context.getResources().getStringArray(R.array.text_custom_key_name);
        for (int section = 0; section < SECTION_STARTS.length; section++) {
            int end = section + 1 < SECTION_STARTS.length ? SECTION_STARTS[section + 1] : keyNames.length;
            List<Integer> keys = new ArrayList<>();
            for (int ordinal = SECTION_STARTS[section]; ordinal < end; ordinal++) {
                if (!KeyType.values()[ordinal].name().startsWith("RESERVE")) {
                    keys.add(ordinal);
                }
            }
            sections.add(keys);
        }
    }

    /**
     * KeyType ordinal of the key at this place of the grid.
     */
    public int getIcon(int section, int index) {
        return sections.get(section).get(index);
    }

    @Override
    protected int getSectionCount() {
        return SECTION_STARTS.length;
    }

    @Override
    protected int getItemCountForSection(int section) {
        return sections.get(section).size();
    }

    @Override
    protected String getSectionHeaderTitle(int section) {
        return context.getString(SECTION_TITLES[section]);
    }

    @Override
    protected KeyHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new KeyHolder(LayoutInflater.from(context).inflate(R.layout.item_key_type, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(KeyHolder holder, int section, int position) {
        int ordinal = getIcon(section, position);
        holder.icon.setImageResource(DeviceUtils.getKeyIcon(KeyType.values()[ordinal]));
        holder.name.setText(keyNames[ordinal]);
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        KeyHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.key_icon);
            name = (TextView) itemView.findViewById(R.id.key_name);
        }
    }
}
