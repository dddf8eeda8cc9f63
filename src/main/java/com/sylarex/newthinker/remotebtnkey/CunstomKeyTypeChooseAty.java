/*
 * Lets the user pick a key from a sectioned four-column grid and returns it to the caller. A tap
 * on an item row puts that item's icon under the "icon" extra, sets result code 11 and finishes
 * the screen. Taps are read through a gesture detector, and the adapter maps the flat adapter
 * position to a section and an index.
 */
package com.sylarex.newthinker.remotebtnkey;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.CustomType;
import com.sylarex.newthinker.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.KeyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import keytype.KeyTypeAdapter;
import app.ui.touch.GestureTouchListener;

public class CunstomKeyTypeChooseAty extends BaseActivity{

    private List keyTypes;
    private CommonToolbar toolbar;
    private RecyclerView keyRecyclerView;
    private KeyTypeAdapter keyTypeAdapter;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.security_title);
        keyRecyclerView = (RecyclerView) findViewById(R.id.list_view);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setMainTitle(R.string.text_add_key);
        toolbar.setRightTextVisible(false);

        // Pairs the i-th name from the string array with the i-th KeyType constant, so the array
        // must not be longer than the enum.
        keyTypes = new ArrayList();
        String[] items = getResources().getStringArray(R.array.text_custom_key_name);

        for (int i=0; i<items.length; i++) {
            CustomType type = new CustomType();
            type.name = items[i];
            type.keyType = KeyType.values()[i];
            keyTypes.add(type);
        }
        findViewById(R.id.ll_parent).setBackgroundColor(getResources().getColor(R.color.white));

        keyTypeAdapter = new KeyTypeAdapter(context);
        keyRecyclerView.setAdapter(keyTypeAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        // SectionSpanSizeLookup is given both the sectioned adapter and the layout manager to size
        // each position within the four columns.
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(keyTypeAdapter, layoutManager));
        keyRecyclerView.setLayoutManager(layoutManager);
        keyRecyclerView.addOnItemTouchListener(new GestureTouchListener
                (new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Finds the row under the tap. A tap between rows, or on a position not yet laid
                // out, is consumed without effect.
                View childView = keyRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null) {
                    int position = keyRecyclerView.getChildAdapterPosition(childView);
                    if (position == RecyclerView.NO_POSITION) {
                        return true;
                    }

                    // Header taps are ignored. getSectionAndIndex returns the section in slot 0
                    // and the index within that section in slot 1.
                    if (!keyTypeAdapter.isSectionHeaderPosition(position)) {
                        int[] sectionAndIndex = keyTypeAdapter.getSectionAndIndex(position);
                        int sectionIndex = sectionAndIndex[0];
                        int index = sectionAndIndex[1];
                        Intent intent = new Intent();
                        intent.putExtra("icon", keyTypeAdapter.getIcon(sectionIndex, index));
                        setResult(11, intent);
                        finish();
                    }
                }
                return true;
            }
        })));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up views in it.
        setContentView(R.layout.slave_action_choose_layout);
        initView();
    }
}
