/*
 * The title row of a group in the scene detail and scene add lists: the group's name and tip.
 * Groups without a title (the positions groupStart and groupEnd given to update) take no space.
 * For the home admin a tap opens the group's list screen with request code 10: the start or limit
 * condition list for types 0 and 1, the action list otherwise. The lists edit
 * GlobalData.macroFullInfo in place, and the host reloads its groups when they return.
 */
package com.sylarex.newthinker.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.been.ActionConditionData;
import com.sylarex.newthinker.scene.MainConditionListActivity;
import com.sylarex.newthinker.scene.SceneActionListActivity;
import com.queeclink.home.R;

public class ActionConditionTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView titleText;
    private final TextView tipText;
    /** Passed to the action list as "isEdit": the host screen saves the scene, not the list. */
    private final boolean isEdit;
    private final boolean isAdmin;
    private ActionConditionData group;

    public ActionConditionTitleHolder(View itemView, boolean isEdit, boolean isAdmin) {
        super(itemView);
        this.isEdit = isEdit;
        this.isAdmin = isAdmin;
        titleText = itemView.findViewById(R.id.title);
        tipText = itemView.findViewById(R.id.tip);
        itemView.setOnClickListener(this);
    }

    public void update(ActionConditionData data, int position, int groupEnd, int groupStart) {
        group = data;
        boolean hidden = position == groupStart || position == groupEnd;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = hidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(params);
        itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        titleText.setText(data.titleName);
        tipText.setText(data.tip);
    }

    @Override
    public void onClick(View v) {
        if (isAdmin && group != null) {
            Intent intent = groupListIntent(itemView.getContext(), group);
            intent.putExtra("isEdit", isEdit);
            ((Activity) itemView.getContext()).startActivityForResult(intent, 10);
        }
    }

    /** Opens the list screen of a group from one of its rows. */
    static void openGroupList(Context context, ActionConditionData group) {
        Intent intent = groupListIntent(context, group);
        intent.putExtra("isEdit", true);
        ((Activity) context).startActivityForResult(intent, 10);
    }

    private static Intent groupListIntent(Context context, ActionConditionData group) {
        Intent intent;
        if (group.type == 0 || group.type == 1) {
            intent = new Intent(context, MainConditionListActivity.class);
            intent.putExtra("isTrigger", group.type == 0);
        } else {
            intent = new Intent(context, SceneActionListActivity.class);
        }
        return intent;
    }
}
