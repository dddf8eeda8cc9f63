/*
 * Lists the members of the home being edited. Each row shows the account with its note, marks the
 * home's admin, greys invalid members, and shows the row arrow only when the current user
 * administers that home. The home and its admin come from GlobalData.editHome.
 */
package com.sylarex.newthinker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.MemberInfo;
import com.queeclink.home.R;

import java.util.List;

public class FamilyMamberAdapter extends CommonAdapter<MemberInfo>
{


	private Context context;
	private boolean isAdmin;

	public FamilyMamberAdapter(Context context, List<MemberInfo> mList)
	{
		super(context, R.layout.home_member_item, mList);
		this.context = context;
		// Read once here, so all rows share the answer; a change of admin shows only in a new
		// adapter.
		isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.editHome.mHomeId);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void convert(ViewHolder holder, MemberInfo info, int position)
	{
		Log.e("FamilyMamberAdapter", "convert: mAccount = " + info.mAccount
				+ " ; mNote = " + info.mNote
				+ " ; mAccessory = " + info.mAccessory
				+ " ; mValid = " + info.mValid
		);
		TextView textName = (TextView) holder.getView(R.id.mamber_name);
		TextView textAuthority = (TextView) holder.getView(R.id.member_authority);
		// Only the member whose account equals the home's admin gets the authority label.
		if (info.mAccount.equals(GlobalData.editHome.getAdmin()))
		{
			textAuthority.setVisibility(View.VISIBLE);
		}
		else
		{
			textAuthority.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(info.mNote))
		{
			textName.setText(info.mAccount);
		}
		else
		{
			// A note is appended in brackets: account user01 with note Dad shows as user01(Dad).
			textName.setText(info.mAccount + "(" + info.mNote + ")");
		}
        if (info.mValid) {
            textName.setTextColor(context.getResources().getColor(R.color.black_text));
        } else {
            textName.setTextColor(context.getResources().getColor(R.color.gray_text));
        }
		if (isAdmin) {
			holder.getView(R.id.arrow_icon).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.arrow_icon).setVisibility(View.GONE);
		}
	}
}
