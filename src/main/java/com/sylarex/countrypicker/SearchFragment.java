/*
 * Shows the filtered country list under the picker's search box; tapping a row returns that
 * country's getCountryInfo() as the "country" extra with RESULT_OK and finishes the host activity.
 * The host calls showCountries once the full list is loaded and filterCountries on each query
 * change; a query that arrives before the list is kept in pendingQuery and applied in
 * showCountries. CountryAdapter copies the list and replaces its items with each filter result.
 * onCreateView must run before showCountries, which uses recyclerView.
 */
package com.sylarex.countrypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    private TextView noResultText;
    private RecyclerView recyclerView;
    private CountryAdapter adapter;
    private List countries;
    /**
     * Lower-cased query received while countries was still null; showCountries replays it.
     */
    private String pendingQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_country, container, false);
        noResultText = (TextView) v.findViewById(R.id.tv_no_result);
        recyclerView = (RecyclerView) v.findViewById(R.id.recy);
        return v;
    }


    /**
     * Builds a new adapter on each call, so items start as a full copy of the list before any
     * stored query is applied.
     */
    public void showCountries(List countries) {
        this.countries = countries;

        adapter = new CountryAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        if (pendingQuery != null) {
            adapter.getFilter().filter(pendingQuery);
        }
    }

    /**
     * Example: "Fr" typed before loading is stored as "fr" and applied later; once loaded it
     * filters with "fr" at once, while an empty query is skipped and the previous results stay.
     */
    public void filterCountries(String query) {
        if (countries == null) {
            pendingQuery = query.toLowerCase();
        } else {
            if (!TextUtils.isEmpty(query)) {
                adapter.getFilter().filter(query.toLowerCase());
            }
        }
    }

    private class CountryAdapter extends RecyclerView.Adapter implements Filterable {
        private List items = new ArrayList();
        private FragmentActivity activity;
        private Filter filter;

        public CountryAdapter(FragmentActivity activity) {
            this.activity = activity;
            items.clear();
            // Copies countries into items, so filtering replaces items without touching the shared
            // list; countries must already be set.
            items.addAll(countries);
        }

        public void bindItem(CountryViewHolder holder, int position) {
            holder.titleView.setText(((CountryEntity) items.get(position)).getName());
            holder.iconView.setImageResource(((CountryEntity) items.get(position)).getIcon());
        }

        public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CountryViewHolder holder = new CountryViewHolder(
                    LayoutInflater.from(getActivity()).inflate(R.layout.item_country, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Log.e("SearchFragment", "onItemClick: " + ((CountryEntity) items.get(position)).getCountryInfo());
                    Intent it = new Intent();
                    it.putExtra("country", ((CountryEntity) items.get(position)).getCountryInfo());
                    // The result is set on the activity given to the constructor, not through the
                    // fragment.
                    activity.setResult(Activity.RESULT_OK, it);
                    activity.finish();
                }
            });
            return holder;
        }

        @Override
        public Filter getFilter() {
            if (filter != null) {
                return filter;
            }
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    ArrayList filteredList = new ArrayList();
                    for (CountryEntity e : (List<CountryEntity>) countries) {
                        if (e.getSearchKey().startsWith(charSequence.toString()) ||
                                e.getName().toLowerCase().contains(charSequence)) {
                            filteredList.add(e);
                        }
                    }

                    FilterResults results = new FilterResults();
                    results.count = filteredList.size();
                    results.values = filteredList;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    ArrayList<CountryEntity> filteredList = (ArrayList<CountryEntity>) filterResults.values;
                    items.clear();
                    items.addAll(filteredList);
                    if (filterResults.count == 0) {
                        noResultText.setVisibility(View.VISIBLE);
                    } else {
                        noResultText.setVisibility(View.INVISIBLE);
                    }
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CountryViewHolder) holder, position);
        }

        class CountryViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView iconView;

            public CountryViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_name);
                iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            }
        }

    }
}
