/*
 * Shows the door lock's temporary passwords and opens the screen to add or edit one.
 * requestPasswordList asks the device for the list, and applyPasswordList puts the reply from
 * GlobalData.passwordList into the adapter and both decorations. Tapping a row first fetches that
 * single password from the device, and the edit screen opens only when its get-ok broadcast
 * arrives, carrying the name saved at tap time. A successful set triggers a reload one second
 * later, and the toolbar's add button is limited by the size of the last received list.
 */
package app.doorlock.password;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.doorlock.base.MemberListPresenter;
import app.fetch.TimeoutNotifier;
import app.ui.decor.DelegatingDecoration;
import app.ui.decor.PasswordTipDecoration;
import app.ui.decor.PasswordTypeHeaderDecoration;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.slave.doorlock.authorizepassword.SetAuthPasswordAty;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DoorLockTempPassword;
import com.queeclink.home.R;

public class TempPasswordPage extends MemberListPresenter implements CommonToolbar.RightListener, DelegatingDecoration.DecorationCallback {
    /**
     * Posted on the shared handler before each device request and removed when the matching reply
     * broadcast arrives.
     */
    private TimeoutNotifier timeoutTask;
    private CommonAdapter adapter;
    private PasswordTypeHeaderDecoration accountDecoration;
    private PasswordTipDecoration nameDecoration;
    /**
     * Name of the last tapped row, kept from onPasswordClick until the get-ok broadcast that opens
     * the edit screen.
     */
    private String currentName = "";
    /**
     * Size of the last received list. It starts at 0 and is updated only when that list is not
     * null.
     */
    private int passwordCount = 0;
    private Handler handler;
    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            requestPasswordList();
        }
    };

    private int lineWidth;

    public TempPasswordPage(BaseActivity activity, String homeId, int deviceId, Handler handler) {
        super(activity, homeId, deviceId);

        this.handler = handler;
        tipView.setText(activity.getString(R.string.text_warm_prompt) + activity.getString(R.string.text_authorization_pass));
        doorLockTipImg.setImageResource(R.drawable.accredit_password_img);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceDoorLockTempPwdGetOk");
        filter.addAction("fromDeviceDoorLockTempPwdSetOk");
        filter.addAction("fromDeviceDoorLockTempPwdListGetOk");
        activity.setBroadcastRegister(filter);

        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, activity.getResources().getDisplayMetrics());

        timeoutTask = new TimeoutNotifier(activity);
    }

    @Override
    public void onPasswordClick(int position) {
        DoorLockTempPassword item = (DoorLockTempPassword) items.get(position);
        // Fetching a single password times out after 50000 ms (50 s), half the list timeout.
        handler.postDelayed(timeoutTask, 50000);
        SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_requesting), true);
        currentName = item.mName;
        GlobalData.soLib.slaveDoorLock.toDeviceDoorLockTempPwdGet(homeId, deviceId, item.mPasswordId);
    }

    @Override
    public void requestPasswordList() {
        handler.postDelayed(timeoutTask, 100000);
        SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_requesting), true);
        GlobalData.soLib.slaveDoorLock.toDeviceDoorLockTempPwdList(homeId, deviceId);
    }

    @Override
    public void onReceive(Intent intent) {
        switch (intent.getAction()) {
            // The edit screen opens in edit mode with the saved name; this intent carries no
            // password id or value.
            case "fromDeviceDoorLockTempPwdGetOk":
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();
                Intent editIntent = new Intent(context, SetAuthPasswordAty.class);
                editIntent.putExtra("isEdit", true);
                editIntent.putExtra("currentUserName", currentName);
                context.startActivity(editIntent);
                break;

            case "fromDeviceDoorLockTempPwdListGetOk":
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();

                applyPasswordList();

                break;

            case "fromDeviceDoorLockTempPwdSetOk":
                // Reloads after 1000 ms so the list reflects the change.
                handler.postDelayed(reloadTask, 1000);
                break;
        }
    }

    @Override
    public void addDecorations(RecyclerView recyclerView) {
        // Both decorations start with the current items and are updated in applyPasswordList; the
        // header decoration is added first.
        accountDecoration = new PasswordTypeHeaderDecoration(context, items);
        nameDecoration = new PasswordTipDecoration(context, items);

        recyclerView.addItemDecoration(accountDecoration);
        recyclerView.addItemDecoration(nameDecoration);
    }

    @Override
    public void setupToolbar(CommonToolbar toolbar) {
        toolbar.setMainTitle(R.string.text_accredit_password);
        toolbar.setRightImgVisible(true);
        toolbar.setRightImg(R.drawable.title_add_btn_selector);
        toolbar.setRightClick(this);
    }

    protected boolean applyPasswordList() {
        // items is replaced by the global list, which may be null; in that case passwordCount
        // keeps its previous value.
        items = GlobalData.passwordList;
        if (items != null) {
            passwordCount = items.size();
        }
        // The adapter, header decoration and tip decoration all receive the same list before the
        // redraw; the return value is always false.
        adapter.setDatas(items);
        accountDecoration.setPasswords(items);
        nameDecoration.setItems(items);
        adapter.notifyDataSetChanged();
        return false;
    }


    @Override
    public void applyOffsets(int itemPosition, int offset, Rect outRect) {
        if (itemPosition >= 0 && items != null && !items.isEmpty()) {
            // temporary passwords get no extra offset
            if (itemPosition <= items.size() - 1) {
            }
        }

    }

    @Override
    public void drawItem(int itemPosition, int left, int right, View view, Canvas canvas, Paint paint) {
        // Only two full-width lines are drawn: one above the first row and one below the last.
        // Nothing is drawn for a null or empty list or for a position outside it.
        if (items != null && !items.isEmpty()) {
            if (itemPosition <= items.size() - 1 && itemPosition >= 0) {

                if (itemPosition == 0) {
                    canvas.drawLine(left, view.getTop(), right, view.getTop(), paint);
                }
                if (itemPosition == items.size() - 1) {
                    //解决最后一行
                    canvas.drawLine(left, view.getBottom(), right, view.getBottom(), paint);
                }

            }

        }
    }

    @Override
    public void rightClick() {
        // With 0 to 4 passwords the add screen opens; with 5 or more, a tip dialog says the list
        // is full.
        if (passwordCount < 5) {
            context.startActivity(new Intent(context, SetAuthPasswordAty.class));
        } else {
            DialogUtils.showTipDialog(context, context.getString(R.string.text_count_is_full), new OnDialogBtnClickListenerImp() {
            }, null, false, R.string.text_confirm, R.string.text_cancel);
        }
    }

    @Override
    public CommonAdapter createAdapter() {
        adapter = new CommonAdapter<DoorLockTempPassword>(context, R.layout.door_lock_member_item, items) {
            @Override
            public void convert(ViewHolder holder, DoorLockTempPassword item, int position) {
                // This plain name is replaced below by the spanned text.
                holder.setText(R.id.text_account, item.mName);
                StringBuilder builder = new StringBuilder();
                // The row shows the name, then on a second line the password label and value.
                builder.append(item.mName).append("\n").append(TempPasswordPage.this.context.getString(R.string.text_wifi_password)).append(":").append(item.mPassword);

                String adminTip = builder.toString();
                String upOpenText = item.mName;

                Spannable upOpenSpan = new SpannableString(adminTip);
                // The 13dip text starts one character after the name, skipping the newline: for a
                // 4-character name it covers index 5 to the end.
                upOpenSpan.setSpan(new AbsoluteSizeSpan(13, true), upOpenText.length() + 1, adminTip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                ((TextView) holder.getView(R.id.text_account)).setText(upOpenSpan);
            }
        };
        return adapter;
    }

    @Override
    public void release() {
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(reloadTask);
        // Clears the global list that applyPasswordList reads from.
        GlobalData.passwordList = null;
    }

}
