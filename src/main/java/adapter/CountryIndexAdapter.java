/*
 * Supplies the rows of the country picker's indexed list: a letter title row for each index
 * letter and a row with the flag and name for each country.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.countrypicker.CountryEntity;
import com.queeclink.home.R;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CountryIndexAdapter extends IndexableAdapter<CountryEntity> {
    /**
     * Built once from the constructor's context and reused for every row the list inflates.
     */
    private LayoutInflater mInflater;

    public CountryIndexAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Passing the parent with false takes the list's layout params without attaching the row,
        // since the RecyclerView attaches it itself.
        return new IndexVH(mInflater.inflate(R.layout.item_index_country, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new ContentVH(mInflater.inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexVH) holder).tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CountryEntity entity) {
        // This cast holds only because content rows come from onCreateContentViewHolder, so
        // changing one holder type means changing both methods.
        ContentVH vh = (ContentVH) holder;
        vh.tvName.setText(entity.getName());
        // The icon value is used as a drawable resource id.
        vh.ivFlag.setImageResource(entity.getIcon());
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        IndexVH(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding a recycled row needs no further
            // searches.
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivFlag;

        ContentVH(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            // The flag's view id differs from the field name; the layout must contain both ids or
            // the fields stay null.
            ivFlag = (ImageView) itemView.findViewById(R.id.item_icon);
        }
    }
}
