/*
 * Shows the security_type string array as a three-column grid of named icons and returns the
 * tapped entry to the caller. The item at position i uses iconRes[i], so the array and the icon
 * list must stay in the same order, and iconRes needs at least as many entries as the array.
 * Tapping an item sets RESULT_OK with its name and position and finishes. A returned result code
 * of 57 also closes the screen.
 */
package com.sylarex.newthinker.addslave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.queeclink.home.R;
import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class AddOtherSecurityAty extends BaseActivity {

    private RecyclerView listView;
    private CommonAdapter adapter;
    private List items;

    String[] typeNames;

    /**
     * Icons in grid order, indexed by adapter position in convert.
     */
    int[] iconRes = {2131233225, 2131233249, 2131233325, 2131233246, 2131233235, 2131233333, 2131233243, 2131233261};


    @Override
    public void initView() {
        listView =  findViewById(R.id.gridview);
        // Replaces the grid's params so it spans the full width and grows to fit its rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        typeNames = getResources().getStringArray(R.array.security_type);
        items = new ArrayList();
        // Copies the names into the adapter's list in array order, so a position maps back to the
        // same index in typeNames.
        for (int i = 0; i < typeNames.length; i++) {
            items.add(typeNames[i]);
        }
        adapter = new CommonAdapter<String>(context, R.layout.gridview_choose_item, items) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                // A ninth string would index past the eight icons and throw
                // ArrayIndexOutOfBoundsException.
                holder.setBackgroundRes(com.wx.wheelview.R.id.icon, iconRes[position]);
                holder.setText(R.id.name, s);
            }
        };
        listView.setLayoutManager(new GridLayoutManager(context,3));
        listView.setAdapter(adapter);
        // Clicks are detected by a touch listener on the RecyclerView rather than on each item
        // view.
        listView.addOnItemTouchListener(new RecyclerItemTouchListener(context, listView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("name", (String) items.get(position));
                // "type" is the zero-based grid position, so tapping the third cell returns 2.
                bundle.putInt("type",position);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a returned result carries code 57 this screen finishes too, and the superclass
        // still receives the result.
        if (resultCode == 57) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_choose);
        initView();
    }

}
