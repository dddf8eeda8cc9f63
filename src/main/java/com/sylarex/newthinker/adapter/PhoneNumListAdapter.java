/*
 * Rows of the GSM module's SMS numbers: "SMS number n" and the number itself.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.queeclink.home.R;

import java.util.List;

public class PhoneNumListAdapter extends CommonAdapter<String> {

    public PhoneNumListAdapter(Context context, List<String> numbers) {
        super(context, R.layout.item_phone_number, numbers);
    }

    @Override
    public void convert(ViewHolder holder, String number, int position) {
        holder.setText(R.id.text_number_title, mContext.getString(R.string.text_sms_number, position + 1));
        holder.setText(R.id.text_phone_number, number);
    }
}
