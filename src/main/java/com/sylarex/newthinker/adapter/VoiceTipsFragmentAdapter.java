/*
 * Shows the voice control tips, one line a row: a title, then example phrases.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.queeclink.home.R;

import java.util.List;

public class VoiceTipsFragmentAdapter extends CommonAdapter<String> {

    public VoiceTipsFragmentAdapter(Context context, List<String> tips) {
        super(context, R.layout.item_voice_tip, tips);
    }

    @Override
    public void convert(ViewHolder holder, String tip, int position) {
        holder.setText(R.id.tip_text, tip);
    }
}
