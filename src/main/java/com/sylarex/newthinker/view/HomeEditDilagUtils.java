/*
 * Builds a bottom-anchored dialog that lists homes from GlobalData.homeInfoList, with a check icon
 * on the current one. Tapping a row dismisses the dialog and reports the position to
 * HomeChooseListener. A settings button dismisses it and opens HomeManagerActivity; a cancel
 * button only dismisses. The adapter reads the shared list at bind time rather than holding its
 * own copy.
 */
package com.sylarex.newthinker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;
import com.sylarex.newthinker.activity.HomeManagerActivity;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.queeclink.home.R;

public class HomeEditDilagUtils {

    public static class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.HomeListHolder> {

        private Context context;
        /**
         * Only the row at this position shows selectedIcon; an index outside the list marks no
         * row.
         */
        private int currentIndex;

        public HomeListAdapter(Context context, int index) {
            this.context = context;
            this.currentIndex = index;
        }

        @Override
        public void onBindViewHolder(HomeListHolder holder, final int position) {
            // Both branches set visibility because recycled holders keep whatever state the last
            // bind left.
            if (position == currentIndex) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            holder.homeName.setText(GlobalData.homeInfoList.get(position).mName);
        }

        @Override
        public HomeListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_edit_list_item, parent, false);
            return new HomeListHolder(view);
        }

        @Override
        public int getItemCount() {
            // Item count follows the live size of the global list.
            return GlobalData.homeInfoList.size();
        }

        class HomeListHolder extends ViewHolder {
            ImageView selectedIcon;
            TextView homeName;

            public HomeListHolder(View itemView) {
                super(context, itemView);
                selectedIcon = itemView.findViewById(R.id.item_slected);
                homeName = itemView.findViewById(R.id.item_name);
            }
        }
    }

    public static Dialog createCustomDialog(final AppCompatActivity context, final HomeChooseListener listener, final int currentIndex) {
        // The card is inflated without a parent and then wraps the dialog content, so the card
        // becomes the dialog's root view.
        CardView contentCard = (CardView) LayoutInflater.from(context).inflate(R.layout.list_dialog_layout, null);
        LinearLayout dlgContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_item_dialog_layout, null);
        contentCard.addView(dlgContent);

        final Dialog customDialog = new Dialog(context, R.style.CustomDialogNewT);

        RecyclerView list = (RecyclerView) dlgContent.findViewById(R.id.home_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new HomeListAdapter(context, currentIndex));
        dlgContent.findViewById(R.id.btn_home_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                context.startActivity(new Intent(context, HomeManagerActivity.class));
            }
        });
        dlgContent.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        // Row taps go through RecyclerItemTouchListener rather than per-holder click listeners;
        // the adapter position is passed on unchanged as the list index.
        list.addOnItemTouchListener(new RecyclerItemTouchListener(context, list, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View childView, int position) {
                customDialog.dismiss();
                if (listener != null) {
                    listener.homeChoose(position);
                }
            }
        }));

        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        // Bottom gravity anchors the dialog window to the bottom of the screen.
        layoutParams.gravity = Gravity.BOTTOM;

        // 96% of the display width, truncated, e.g. 1080 px gives 1036.
        int width = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.96);
        contentCard.setMinimumWidth(width);
        dlgContent.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Applies the edited window attributes before the content is set and the dialog is shown.
        customDialog.onWindowAttributesChanged(layoutParams);

        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(contentCard);
        // Shown only while the activity is not finishing; the dialog is returned either way.
        if (!context.isFinishing()) {
            customDialog.show();
        }
        return customDialog;
    }

    /**
     * Receives the tapped position, which is an index into GlobalData.homeInfoList.
     */
    public interface HomeChooseListener {
        void homeChoose(int pos);
    }
}
