/*
 * Shows the door lock's physical passwords grouped by type, and lets the home admin open a screen
 * to edit a password's note. requestPasswordList asks the device for the list under a 10 s
 * timeout. The get-ok broadcast moves GlobalData.physicalPasswords into items in type order, and
 * the only other registered broadcast, set-ok, requests the list again at once. The offset and
 * drawing callbacks depend on that ordering: they compare each row's type with its neighbours to
 * draw full lines between type groups and indented lines inside a group.
 */
package app.doorlock.password;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.doorlock.base.MemberListPresenter;
import app.fetch.TimeoutNotifier;
import app.ui.decor.DelegatingDecoration;
import app.ui.decor.PasswordHeaderDecoration;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.slave.doorlock.ChangeDoorLockMemberMarksAty;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DoorLockPhysicalPassword;
import com.queeclink.home.R;

public class PhysicalPasswordPage extends MemberListPresenter implements DelegatingDecoration.DecorationCallback {
    private PasswordHeaderDecoration itemDecoration;
    private CommonAdapter adapter;
    /**
     * Created once in the constructor and posted on the shared handler for each list request.
     */
    private final TimeoutNotifier timeoutTask;
    private Handler handler;

    /**
     * Left indent of inner dividers: 58dp in pixels, e.g. 174 px at density 3.0.
     */
    private int lineWidth;

    /**
     * Number of type ordinals scanned when grouping, so ordinals 0 to 3.
     */
    private final int typeCount = 4;

    public PhysicalPasswordPage(BaseActivity activity, String homeId, int deviceId, Handler handler) {
        super(activity, homeId, deviceId);
        this.handler = handler;
        tipView.setText(activity.getString(R.string.text_warm_prompt) + activity.getString(R.string.text_physical_pass_tip));
        doorLockTipImg.setImageResource(R.drawable.physics_password_img);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceDoorLockPhysicalPwdGetOk");
        filter.addAction("fromDeviceDoorLockPhysicalPwdSetOk");
        activity.setBroadcastRegister(filter);

        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, activity.getResources().getDisplayMetrics());

        timeoutTask = new TimeoutNotifier(activity);
    }

    @Override
    public void onPasswordClick(int position) {
        // Taps from non-admins are ignored.
        if (!GlobalData.soLib.homeHandle.getHomeAdminIsMe(homeId)) {
            return;
        }
        final DoorLockPhysicalPassword item = (DoorLockPhysicalPassword) items.get(position);
        Intent intent = new Intent(context, ChangeDoorLockMemberMarksAty.class);
        Bundle bundle = new Bundle();

        bundle.putInt("mPasswordId", item.mPasswordId);
        // The type is passed as its enum ordinal, along with the password id and the current note.
        bundle.putInt("passWordType", item.mType.ordinal());
        bundle.putString("mNote", item.mNote);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void requestPasswordList() {
        // 10000 ms timeout, removed when the get-ok broadcast arrives.
        handler.postDelayed(timeoutTask, 10000);
        SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_requesting), true);
        GlobalData.soLib.slaveDoorLock.toDeviceDoorLockPhysicalPwdGet(homeId, deviceId);
    }

    @Override
    public void release() {
        handler.removeCallbacks(timeoutTask);
        GlobalData.physicalPasswords = null;
        context = null;

    }

    @Override
    public void onReceive(Intent intent) {
        if (intent.getAction().equals("fromDeviceDoorLockPhysicalPwdGetOk")) {
            handler.removeCallbacks(timeoutTask);
            SimpleHUD.dismiss();
            applyPhysicalList();
        } else {
            // Besides get-ok, only set-ok is registered, so this branch reloads right after a
            // change with no delay.
            requestPasswordList();
        }
    }


    @Override
    public void addDecorations(RecyclerView recyclerView) {
        itemDecoration = new PasswordHeaderDecoration(context, items);
        recyclerView.addItemDecoration(itemDecoration);
    }

    protected boolean applyPhysicalList() {
        // The list is rebuilt from scratch on every reply.
        items.clear();
        // group the passwords by type, in type order
        for (int m = 0; m < typeCount; m++) {
            // One pass over the global list per ordinal keeps equal types together, in ascending
            // type order and in device order within a type: types [2, 0, 2, 1] become [0, 1, 2,
            // 2]. A password whose type ordinal is 4 or more is not added.
            for (DoorLockPhysicalPassword p : GlobalData.physicalPasswords) {
                if (p.mType.ordinal() == m) {
                    items.add(p);
                }
            }
        }
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void applyOffsets(int itemPosition, int offset, Rect outRect) {
        if (itemPosition >= 0 && items != null && !items.isEmpty() && itemPosition <= items.size() - 1) {
            // The offset goes to the first row and to rows of the same type as the row above; a
            // row that starts a new type group gets none.
            if (itemPosition == 0 || ((DoorLockPhysicalPassword) items.get(itemPosition)).mType == ((DoorLockPhysicalPassword) items.get(itemPosition - 1)).mType) {
                outRect.set(0, offset, 0, 0);
            }
        }
    }

    @Override
    public void drawItem(int itemPosition, int left, int right, View view, Canvas canvas, Paint paint) {
        if (items != null && !items.isEmpty()) {
            if (itemPosition <= items.size() - 1 && itemPosition >= 0) {

                // A full line is drawn above the first row and above each row that starts a new
                // type. Inside a group, the left lineWidth pixels are drawn in white with a stroke
                // 10 px wider, and only the rest in black.
                if (itemPosition == 0 || ((DoorLockPhysicalPassword) items.get(itemPosition)).mType != ((DoorLockPhysicalPassword) items.get(itemPosition - 1)).mType) {
                    //以前一条数据做对比
                    canvas.drawLine(left, view.getTop(), right, view.getTop(), paint);
                } else {
                    paint.setColor(Color.WHITE);
                    // The stroke width is saved and restored, and the paint is left black.
                    int initStroke = (int) paint.getStrokeWidth();
                    paint.setStrokeWidth(initStroke + 10);
                    //左侧
                    canvas.drawLine(left, view.getTop(), left + lineWidth, view.getTop(), paint);
                    paint.setColor(Color.BLACK);
                    paint.setStrokeWidth(initStroke);
                    //右侧
                    canvas.drawLine(left + lineWidth, view.getTop(), right, view.getTop(), paint);

                }
                if (itemPosition == items.size() - 1) {
                    //解决最后一行
                    canvas.drawLine(left, view.getBottom(), right, view.getBottom(), paint);
                } else {
                    // A full line also closes each type group: it is drawn below a row when the
                    // next row has a different type, e.g. between the last type-0 row and the
                    // first type-1 row.
                    if (((DoorLockPhysicalPassword) items.get(itemPosition)).mType != ((DoorLockPhysicalPassword) items.get(itemPosition + 1)).mType) {
                        canvas.drawLine(left, view.getBottom(), right, view.getBottom(), paint);
                    }
                }

            }

        }
    }

    @Override
    public CommonAdapter createAdapter() {
        adapter = new CommonAdapter<DoorLockPhysicalPassword>(context, R.layout.door_lock_member_item, items) {
            @Override
            public void convert(ViewHolder holder, DoorLockPhysicalPassword item, int position) {
                // This plain note is replaced by the spanned text: the note, or the no-remark text
                // when it is empty, then a second line with "ID:" and the id.
                holder.setText(R.id.text_account, item.mNote);
                StringBuilder builder = new StringBuilder();
                if (TextUtils.isEmpty(item.mNote)) {
                    builder.append(PhysicalPasswordPage.this.context.getString(R.string.text_none_remark));
                } else {
                    builder.append(item.mNote);
                }
                String adminName = builder.toString();
                builder.append("\n").append("ID:").append(item.mPasswordId);

                String adminTip = builder.toString();
                Spannable adminSpan = new SpannableString(adminTip);
                // The 13dip span starts one past the label to skip the newline: a 5-character note
                // with id 12 gives text of length 11, with the span covering index 6 to 11.
                adminSpan.setSpan(new AbsoluteSizeSpan(13, true), adminName.length() + 1, adminTip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                ((TextView) holder.getView(R.id.text_account)).setText(adminSpan);

            }
        };
        return adapter;
    }

    @Override
    public void setupToolbar(CommonToolbar toolbar) {
        toolbar.setMainTitle(R.string.text_physice_password);
    }

}
