/*
 * Picks the language voice control listens and answers in: the phone's system language, or
 * simplified Chinese, traditional Chinese or English. The choice is stored as LANGUAGE_FIRST_SET
 * (true: follow the system) and LANGUAGE_TYPE (0, 1 or 2 for the three languages), which
 * VoiceControlActivity reads again when it resumes. A tap stores the row and closes the screen.
 */
package com.sylarex.newthinker.voice;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.queeclink.home.R;

import java.util.Arrays;
import java.util.List;

public class VoiceLanguageSetAty extends BaseActivity {

    /**
     * Row 0 follows the system; row n is LANGUAGE_TYPE n - 1.
     */
    private int chosenRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_language_set);
        initView();
    }

    @Override
    public void initView() {
        chosenRow = SharePrefUtil.getBoolean(context, "LANGUAGE_FIRST_SET", true)
                ? 0 : SharePrefUtil.getInt(context, "LANGUAGE_TYPE", 0) + 1;
        List<String> rows = Arrays.asList(getString(R.string.text_voice_language_system),
                getString(R.string.text_voice_language_simplified), getString(R.string.text_voice_language_traditional),
                getString(R.string.text_voice_language_english));
        RecyclerView recyclerView = findViewById(R.id.language_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CommonAdapter<String>(context, R.layout.item_voice_language, rows) {
            @Override
            public void convert(ViewHolder holder, String name, int position) {
                holder.setText(R.id.name, name);
                holder.getView(R.id.check).setVisibility(position == chosenRow ? View.VISIBLE : View.INVISIBLE);
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                SharePrefUtil.putBoolean(context, "LANGUAGE_FIRST_SET", position == 0);
                if (position > 0) {
                    SharePrefUtil.putInt(context, "LANGUAGE_TYPE", position - 1);
                }
                setResult(RESULT_OK);
                finish();
            }
        }));
    }
}
