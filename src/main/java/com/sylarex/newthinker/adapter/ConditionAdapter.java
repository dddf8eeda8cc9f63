/*
 * Rows of a scene's start or limit condition list, one per ConditionInfo of the caller's own list
 * (the scene's list itself), drawn like the condition rows of the scene detail screen.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.holder.SceneActionConditionHolder;
import com.gl.ConditionInfo;
import com.queeclink.home.R;

import java.util.List;

public class ConditionAdapter extends RecyclerView.Adapter<SceneActionConditionHolder> {

    private final Context context;
    private final boolean isTrigger;
    private final List<ConditionInfo> conditions;

    public ConditionAdapter(Context context, boolean isTrigger, List<ConditionInfo> conditions) {
        this.context = context;
        this.isTrigger = isTrigger;
        this.conditions = conditions;
    }

    @Override
    public SceneActionConditionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taps are handled by the list screen itself, so the rows do not open anything.
        return new SceneActionConditionHolder(LayoutInflater.from(context)
                .inflate(R.layout.action_and_condition_item, parent, false), false);
    }

    @Override
    public void onBindViewHolder(SceneActionConditionHolder holder, int position) {
        holder.bindCondition(conditions.get(position), isTrigger);
    }

    @Override
    public int getItemCount() {
        return conditions.size();
    }
}
