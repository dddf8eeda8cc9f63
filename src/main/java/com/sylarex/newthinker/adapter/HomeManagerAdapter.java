/*
 * Lists homes by name only: each home_manager_list_item row shows the HomeInfo's mName in
 * home_name, with no other state or interaction handled here.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.gl.HomeInfo;
import com.queeclink.home.R;

import java.util.List;

public class HomeManagerAdapter extends CommonAdapter<HomeInfo>
{


	public HomeManagerAdapter(Context context, List<HomeInfo> mList)
	{
		super(context, R.layout.home_manager_list_item, mList);
	}

	@Override
	public void convert(ViewHolder holder, HomeInfo info, int position)
	{
		holder.setText(R.id.home_name, info.mName);
	}
}
