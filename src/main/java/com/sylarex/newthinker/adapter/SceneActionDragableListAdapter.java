/*
 * Shows a scene's ordered list of MarcoActionInfo actions, optionally followed by an add-action
 * footer. The isVisibile flag drives both getItemCount and getItemViewType, so the count and the
 * footer position stay in step. Action rows take their name, delay and detail text from
 * SceneUtils, with placeholder text for actions whose device is gone. The footer prompt changes
 * once at least one action exists. Clicks on a row's body, delay area or delete button go, with
 * the row's position, to the OnItemClickedListener, which must be set before the first click.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.been.MarcoActionInfo;
import com.sylarex.newthinker.utils.SceneUtils;
import com.gl.MacroActionType;
import com.queeclink.home.R;

import java.util.List;

public class SceneActionDragableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = "SceneActionDragable";

	public static final int ITEM_TYPE_NORMAL = 1;
	public static final int ITEM_TYPE_ADD = 2;
	private Context context;
	private OnItemClickedListener listener;
	private List<MarcoActionInfo> datas;
	/**
	 * Recomputed on every getItemCount call before it is returned.
	 */
	private int size = 15;
	/**
	 * When true, the list ends with the add footer.
	 */
	private boolean isVisibile = true;

	public SceneActionDragableListAdapter(Context context, List<MarcoActionInfo> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getItemCount() {
		// Example: 4 actions give 5 items with the footer shown and 4 without it.
		if (isVisibile){
			size = datas.size() + 1;
		} else {
			size = datas.size();
		}
		return size;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions at or past datas.size() exist only while the footer is shown; without the
		// footer, every position is an action.
		if (isVisibile) {
			if (position < datas.size()) {
				return ITEM_TYPE_NORMAL;
			} else {
				return ITEM_TYPE_ADD;
			}
		} else {
			return ITEM_TYPE_NORMAL;
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		Log.e(TAG, "onBindViewHolder: position = " + position );
		if (holder instanceof SceneActionViewHolder) {
			// Actions whose actionInfo type is MACRO are rendered from SceneUtils without
			// consulting deviceInfo.
			if ((datas.get(position).actionInfo != null) &&
				(datas.get(position).actionInfo.mType == MacroActionType.MACRO)) {
				SceneActionViewHolder viewHolder = (SceneActionViewHolder) holder;
				viewHolder.actionName.setText(SceneUtils.getActionName(context, datas.get(position)));
				viewHolder.delayTime.setText(SceneUtils.getDelayTime(datas.get(position), context));
				viewHolder.actionDetail.setText(SceneUtils.getActionDetail(context, datas.get(position)));
			} else {
				// Any other action with a null deviceInfo shows the deleted-device and unknown
				// placeholders beside its own delay.
				if (datas.get(position).deviceInfo == null) {
					SceneActionViewHolder viewHolder = (SceneActionViewHolder) holder;
					viewHolder.actionName.setText(R.string.text_had_del_decive);
					viewHolder.delayTime.setText(SceneUtils.getDelayTime(datas.get(position), context));
					viewHolder.actionDetail.setText(R.string.text_unknown);

				} else {
					SceneActionViewHolder viewHolder = (SceneActionViewHolder) holder;
					viewHolder.actionName.setText(SceneUtils.getActionName(context, datas.get(position)));
					viewHolder.delayTime.setText(SceneUtils.getDelayTime(datas.get(position), context));
					viewHolder.actionDetail.setText(SceneUtils.getActionDetail(context, datas.get(position)));
				}
			}
		}

		if (holder instanceof AddViewHolder) {
			// The footer prompt switches to the add-more text once the list holds at least one
			// action.
			if (datas.size() > 0) {
				((AddViewHolder) holder).addItemText.setText(R.string.text_add_more_exec_action);
			} else {
				((AddViewHolder) holder).addItemText.setText(R.string.text_add_exec_action);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == ITEM_TYPE_NORMAL) {
			return new SceneActionViewHolder(
				LayoutInflater.from(parent.getContext())
					.inflate(R.layout.scene_action_item,
						parent, false));
		} else {
			return new AddViewHolder(
				LayoutInflater.from(parent.getContext())
					.inflate(R.layout.add_footer_with_img_layout,
						parent, false));
		}
	}


	public class SceneActionViewHolder extends ViewHolder implements View.OnClickListener {

		TextView actionName,delayTime, actionDetail, actionDelBtn;
		RelativeLayout actionLayout, delayTimeLayout;

		public SceneActionViewHolder(View itemView) {
			super(context, itemView);
			actionName = itemView.findViewById(R.id.action_name);
			delayTime = itemView.findViewById(R.id.text_delay);
			actionDetail = itemView.findViewById(R.id.text_action);
			actionDelBtn = itemView.findViewById(R.id.btn_del);
			delayTimeLayout = itemView.findViewById(R.id.delay_layout);
			actionLayout = itemView.findViewById(R.id.action_layout);
			// The delete button is forced visible on every action row.
			actionDelBtn.setVisibility(View.VISIBLE);
			actionDelBtn.setOnClickListener(this);
			delayTimeLayout.setOnClickListener(this);
			actionLayout.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			int id = view.getId();
			// All three areas report to the same callback, which can tell them apart by the view's
			// id.
			if (id == R.id.action_layout || id == R.id.btn_del || id == R.id.delay_layout) {
				// The position is read when the click happens, not captured at bind time.
				listener.onInnerItemClick(view, getPosition());
			}
		}
	}

	public class AddViewHolder extends ViewHolder {

		ImageView addItemIcon;
		TextView addItemText;

		public AddViewHolder(View itemView) {
			super(context, itemView);
			addItemIcon = itemView.findViewById(R.id.add_img);
			addItemText = itemView.findViewById(R.id.add_text);
		}
	}

	public void setOnItemClickedListener(OnItemClickedListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback for clicks inside an action row; position indexes datas.
	 */
	public interface OnItemClickedListener {
		void onInnerItemClick(View view,int position);
	}
}
