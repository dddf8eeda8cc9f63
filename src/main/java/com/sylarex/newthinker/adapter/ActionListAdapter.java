/*
 * Fills each row of a scene's action list from a MarcoActionInfo and picks the displayed name by
 * the kind of action. A macro action shows the macro's name. An action whose device is gone shows
 * a deleted-device placeholder. Any other action shows its device's name. For both macro and
 * device actions, the action and delay texts come from SceneUtils.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.been.MarcoActionInfo;
import com.sylarex.newthinker.utils.SceneUtils;
import com.gl.MacroActionType;
import com.queeclink.home.R;

import java.util.List;

public class ActionListAdapter extends CommonAdapter<MarcoActionInfo> {

	private Context context;

	public ActionListAdapter(Context context, List<MarcoActionInfo> actionList) {
		super(context, R.layout.scene_action_item, actionList);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder helper, MarcoActionInfo item, int position) {
		// The delete button is hidden on every row, so rows in this list offer no removal.
		helper.getView(R.id.btn_del).setVisibility(View.GONE);
		if (item.actionInfo != null && item.actionInfo.mType == MacroActionType.MACRO) {
			helper.setText(R.id.action_name, SceneUtils.getMacroName(context, item));
			helper.setText(R.id.text_action, SceneUtils.getActionDescription(context, item).toString());
			helper.setText(R.id.text_delay, SceneUtils.getDelayText(item, context));
		} else if (item.deviceInfo == null) {
			helper.setText(R.id.action_name, context.getResources().getString(R.string.text_had_del_decive));
			helper.setText(R.id.text_action, "");
			helper.setText(R.id.text_delay, "");
		} else {
			helper.setText(R.id.action_name, item.deviceInfo.mName);
			helper.setText(R.id.text_action, SceneUtils.getActionDescription(context, item).toString());
			helper.setText(R.id.text_delay, SceneUtils.getDelayText(item, context));
		}
	}

}
