/*
 * Shows the door lock's app passwords as a list with one row per home member, and lets the home
 * admin add, change or delete them. The constructor registers three broadcast actions and asks for
 * the home member list. When "homeMemberGetOk" arrives, the member list is stored and the password
 * list is requested. When "fromDeviceDoorLockAppPwdGetOk" arrives, the returned passwords are
 * merged with the members and handed to the adapter and the section decoration. A successful set
 * or delete triggers a new list request one second later, and each list request is covered by a
 * timeout task on the shared handler.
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
import app.ui.decor.PasswordSectionDecoration;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.slave.doorlock.SetDoorLockAppPasswordAty;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.DoorLockAppPassword;
import com.gl.MemberInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the callback of the delegating decoration, which asks this page for each row's top
 * offset and divider drawing.
 */
public class AppPasswordPage extends MemberListPresenter implements DelegatingDecoration.DecorationCallback {
    private PasswordSectionDecoration itemDecoration;
    private CommonAdapter adapter;
    private Handler handler;
    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            requestPasswordList();
        }
    };

    /**
     * Width in pixels of the left indent of inner dividers: 58dp converted with the display
     * density, e.g. 174 px at density 3.0.
     */
    private int lineWidth;

    public AppPasswordPage(BaseActivity activity, String homeId, int deviceId, Handler handler) {
        super(activity, homeId, deviceId);
        this.handler = handler;
        tipView.setText(activity.getString(R.string.text_warm_prompt) + activity.getString(R.string.text_app_pass_tip));
        doorLockTipImg.setImageResource(R.drawable.app_password_img);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceDoorLockAppPwdGetOk");
        filter.addAction("fromDeviceDoorLockAppPwdSetOk");
        filter.addAction("homeMemberGetOk");
        activity.setBroadcastRegister(filter);

        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, activity.getResources().getDisplayMetrics());

        // The member list is fetched first, and its reply is what sends the password request, so
        // the first merge here runs against a loaded member list.
        GlobalData.soLib.homeHandle.homeMemberGetReq(homeId);
        timeoutTask = new TimeoutNotifier(activity);
    }

    @Override
    public void onPasswordClick(int position) {
        // Only the home admin may act on a row; for anyone else a tap does nothing.
        if (!GlobalData.soLib.homeHandle.getHomeAdminIsMe(homeId)) {
            return;
        }
        final DoorLockAppPassword item = (DoorLockAppPassword) items.get(position);
        // A member with no password yet, such as a placeholder added by syncMembersToList, goes
        // straight to the edit screen. Otherwise a two-item menu offers modify (index 0) or delete
        // (any other index).
        if (TextUtils.isEmpty(item.mPassword)) {
            startEditActivity(item.mPasswordId, item.mAccount, item.mPassword);
        } else {
            List<String> dataList = new ArrayList<>();
            dataList.add(context.getString(R.string.text_modify_safelock));
            dataList.add(context.getString(R.string.text_del_app_pass));
            DialogUtils.showItemListDialog(context, dataList, new OnItemClickListenerImp() {
                @Override
                public void onItemClick(View view, int position) {
                    super.onItemClick(view, position);
                    if (position == 0) {
                        startEditActivity(item.mPasswordId, item.mAccount, item.mPassword);
                    } else {
                        // Deletion sends a new object built from the row's id, account and
                        // password with ActionFullType.DELETE. It is addressed by the home and
                        // device held in GlobalData rather than this page's homeId and deviceId,
                        // and the resulting set-ok broadcast triggers a reload.
                        DoorLockAppPassword pass = new DoorLockAppPassword(item.mPasswordId, item.mAccount, item.mPassword);
                        GlobalData.soLib.slaveDoorLock.toDeviceDoorLockAppPwdSet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.DELETE, pass);
                    }
                }
            });
        }


    }

    @Override
    public void requestPasswordList() {
        // The timeout task fires after 100000 ms (100 s) unless the list reply removes it first.
        handler.postDelayed(timeoutTask, 100000);
        SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_requesting), true);
        GlobalData.soLib.slaveDoorLock.toDeviceDoorLockAppPwdGet(homeId, deviceId);
    }

    @Override
    public void release() {
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(reloadTask);
        GlobalData.appPasswordList = null;
        context = null;

    }

    @Override
    public void onReceive(Intent intent) {
        switch (intent.getAction()) {
            case "fromDeviceDoorLockAppPwdGetOk":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutTask);
                // items now refers to the same list object as GlobalData.appPasswordList, so the
                // placeholders added next are appended to that global list as well.
                items = GlobalData.appPasswordList;
                syncMembersToList();
                break;

            case "homeMemberGetOk":
                // The members are stored before the password request because syncMembersToList and
                // findNote both read memberList.
                memberList = GlobalData.soLib.homeHandle.getHomeMemberList(homeId);
                requestPasswordList();
                break;

            case "fromDeviceDoorLockAppPwdSetOk":
                // Waits 1000 ms before reloading; the reload posts its own timeout and loading
                // dialog.
                handler.postDelayed(reloadTask, 1000);
                break;
        }
    }

    @Override
    public void addDecorations(RecyclerView recyclerView) {
        // The decoration starts with the current items; later contents reach it through
        // setPasswords in syncMembersToList.
        itemDecoration = new PasswordSectionDecoration(context, items);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void applyOffsets(int itemPosition, int offset, Rect outRect) {
        // Every row in range gets the same top offset. A null or empty list, or a position outside
        // it, leaves outRect untouched.
        if (itemPosition >= 0 && items != null && !items.isEmpty() && itemPosition <= items.size() - 1) {
            outRect.set(0, offset, 0, 0);
        }
    }

    @Override
    public void drawItem(int itemPosition, int left, int right, View view, Canvas canvas, Paint paint) {
        // The first row always gets a full-width line on its top edge.
        if (itemPosition == 0) {
            canvas.drawLine(left, view.getTop(), right, view.getTop(), paint);
        } else {
            // An indented divider goes above a row that has a password or whose previous row has
            // none. A full line goes where an empty row follows one with a password. Example [A
            // pw, B pw, C empty, D empty]: B and D get indented tops, and C gets a full top.
            if (!TextUtils.isEmpty(((DoorLockAppPassword) items.get(itemPosition)).mPassword) || TextUtils.isEmpty(((DoorLockAppPassword) items.get(itemPosition - 1)).mPassword)) {
                // white over the indent on the left, divider only on the right
                paint.setColor(Color.WHITE);
                // The original stroke width is saved so it can be restored after the wider white
                // segment; the paint ends black at that width.
                int initStroke = (int) paint.getStrokeWidth();
                paint.setStrokeWidth(initStroke + 10);
                canvas.drawLine(left, view.getTop(), left + lineWidth, view.getTop(), paint);
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(initStroke);
                canvas.drawLine(left + lineWidth, view.getTop(), right, view.getTop(), paint);
            } else {
                canvas.drawLine(left, view.getTop(), right, view.getTop(), paint);
            }
        }
        // A full bottom line closes the last row, and also the last row with a password when the
        // next row has none; in the example above, B and D get one.
        if (itemPosition == items.size() - 1) {
            //解决最后一行
            canvas.drawLine(left, view.getBottom(), right, view.getBottom(), paint);
        } else {
            if (!TextUtils.isEmpty(((DoorLockAppPassword) items.get(itemPosition)).mPassword) && TextUtils.isEmpty(((DoorLockAppPassword) items.get(itemPosition + 1)).mPassword)) {
                canvas.drawLine(left, view.getBottom(), right, view.getBottom(), paint);
            }
        }
    }

    protected boolean syncMembersToList() {
        DoorLockAppPassword password = null;
        // Each member without a row of its own, matched by account, gets a placeholder appended
        // with id 0 and an empty password. Members already present are skipped, so a repeated call
        // adds nothing new. Rows whose account matches no member stay in the list and are labelled
        // through findNote.
        for (MemberInfo m : (List<MemberInfo>) memberList) {
            boolean alreadyHave = false;
            for (DoorLockAppPassword p : (List<DoorLockAppPassword>) items) {
                if (p.mAccount.equals(m.mAccount)) {
                    alreadyHave = true;
                    break;
                }
            }
            if (!alreadyHave) {
                password = new DoorLockAppPassword(0, m.mAccount, "");
                items.add(password);
            }
        }
        // The decoration and the adapter both receive the merged list before the redraw; the
        // return value is always false.
        itemDecoration.setPasswords(items);
        adapter.setDatas(items);
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public CommonAdapter createAdapter() {
        adapter = new CommonAdapter<DoorLockAppPassword>(context, R.layout.door_lock_member_item, items) {
            @Override
            public void convert(ViewHolder holder, final DoorLockAppPassword item, int position) {
                StringBuilder builderAdmin = new StringBuilder();
                // The home admin's row is labelled with the admin text and other rows with the
                // member's note, each followed by the account in parentheses.
                if (GlobalData.currentHome.mAdmin.equals(item.mAccount)) {
                    builderAdmin.append(AppPasswordPage.this.context.getString(R.string.text_admin_account));
                } else {
                    builderAdmin.append(findNote(item.mAccount));
                }
                builderAdmin.append(" ").append("(").append(item.mAccount).append(")");
                String adminName = builderAdmin.toString();

                // A row without a password shows only the label. Otherwise a second line with the
                // password label and value is appended and shown at 13dip.
                if (TextUtils.isEmpty(item.mPassword)) {
                    holder.setText(R.id.text_account, builderAdmin.toString());
                } else {
                    builderAdmin.append("\n").append(AppPasswordPage.this.context.getString(R.string.text_wifi_password)).append(":");
                    builderAdmin.append(item.mPassword);

                    String adminTip = builderAdmin.toString();
                    Spannable adminSpan = new SpannableString(adminTip);
                    // The span starts one past the label to skip the newline: for a 9-character
                    // label, the smaller text runs from index 10 to the end.
                    adminSpan.setSpan(new AbsoluteSizeSpan(13, true), adminName.length() + 1, adminTip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    ((TextView) holder.getView(R.id.text_account)).setText(adminSpan);
                }

            }
        };
        return adapter;
    }

    /**
     * Searches memberList linearly by account; an account with no member gets the member-deleted
     * text.
     */
    private String findNote(String num) {
        for (MemberInfo member : (List<MemberInfo>) memberList) {
            if (member.mAccount.equals(num)) {
                return member.mNote;
            }
        }
        return context.getString(R.string.text_member_deleted);
    }

    /**
     * The edit screen receives the id, account and password under the keys passId, account and
     * passWord; placeholders pass id 0 and an empty password.
     */
    private void startEditActivity(int passId, String account, String password) {
        Bundle bundle = new Bundle();
        bundle.putInt("passId", passId);
        bundle.putString("account", account);
        bundle.putString("passWord", password);
        Intent intent = new Intent(context, SetDoorLockAppPasswordAty.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Posted by requestPasswordList and removed from the shared handler when the list reply
     * arrives.
     */
    private TimeoutNotifier timeoutTask;

    @Override
    public void setupToolbar(CommonToolbar toolbar) {
        toolbar.setMainTitle(R.string.text_app_password);
    }
}
