/*
 * Shows the physical passwords of a door lock grouped by type, and turns a tapped password into an
 * UNLOCK trigger or, when editing, repoints the existing condition to it. getData loads the list
 * from the native door lock handle, orders it by type, marks passwords already used by this sub
 * device's triggers, and refreshes the adapter. The adapter, the header decoration and the touch
 * listener all share the same passwordList instance. Through the DecorationCallback, applyOffsets
 * and drawItem space the rows and draw the separator lines between type groups. Result 11 means a
 * password was chosen and 12 means the condition should be deleted.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DoorLockPhysicalPassword;
import com.gl.SecurityModeType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import app.ui.decor.DelegatingDecoration;
import app.ui.decor.PasswordHeaderDecoration;
import app.ui.touch.RecyclerItemTouchListener;

public class DoorLockConditionSetAty extends BaseActivity implements DelegatingDecoration.DecorationCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Source of the home-scoped device id, md5 and sub id used for loading passwords and building
     * the condition.
     */
    private ConditionDevInfo devInfo;
    private boolean isEdit;
    private int editPosition;
    private CommonToolbar toolbar;
    private RecyclerView historyList;
    private SwipeRefreshLayout refreshLayout;
    private PasswordAdapter adapter;
    private PasswordHeaderDecoration itemDecoration;
    /**
     * Shared by reference with the adapter and with the header decoration, so it must be cleared
     * and refilled in place rather than reassigned.
     */
    private List passwordList = new ArrayList();
    /**
     * Number of password type ordinals kept; getData drops any password whose type ordinal is 4 or
     * higher.
     */
    private final int passwordTypeCount = 4;
    /**
     * Left indent in pixels for separators inside a type group, computed once in initView.
     */
    private int itemInset;
    /**
     * Maps a password id to whether a trigger for this sub device already uses it; it is rebuilt
     * on every getData.
     */
    private SparseBooleanArray addedPasswords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorlock_condition_set);
        devInfo = getIntent().getParcelableExtra("conDev");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        editPosition = getIntent().getIntExtra("editPosition", 0);
        initView();
        // Runs after initView because getData calls notifyDataSetChanged on the adapter created
        // there.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the shared GlobalData.physicalPasswords every time the screen closes, whether by
     * selection, by deletion or by back.
     */
    @Override
    public void finish() {
        super.finish();
        GlobalData.physicalPasswords = null;
    }

    @Override
    public void initView() {
        historyList = (RecyclerView) findViewById(R.id.history_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        toolbar = (CommonToolbar) findViewById(R.id.title);
        toolbar.setMainTitle(R.string.text_door_lock);
        //将下拉刷新事件注册到SwipeRefreshLayout中
        refreshLayout.setOnRefreshListener(this);

        ViewStub passTip = (ViewStub) findViewById(R.id.ws_ll_pass_tip);
        passTip.inflate();
        TextView tipText = (TextView) findViewById(R.id.text_pass_tip);
        ImageView tipIcon = (ImageView) findViewById(R.id.pass_type_icon);
        tipText.setText(context.getString(R.string.text_warm_prompt)
                + context.getString(R.string.text_physical_pass_tip));
        tipIcon.setImageResource(R.drawable.physics_password_img);

        // The adapter works on this same list instance, so the in-place refills done by getData
        // show up on notifyDataSetChanged.
        adapter = new PasswordAdapter(passwordList);
        historyList.setLayoutManager(new LinearLayoutManager(context));
        historyList.setAdapter(adapter);
        // The right text serves as a delete action and appears only when an existing condition is
        // being edited.
        if (isEdit) {
            toolbar.setRightText(getString(R.string.text_delete));
        } else {
            toolbar.setRightTextVisible(false);
        }
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Only the confirm button returns 12 and closes the screen; cancel has no
                // listener.
                DialogUtils.showWarningOrTipDialog(context,
                        R.string.text_confirm_del_con,
                        DialogType.Common,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                setResult(12);
                                finish();
                            }
                        },
                        null,
                        true,
                        R.string.text_confirm,
                        R.string.text_cancel);
            }
        });

        itemDecoration = new PasswordHeaderDecoration(context, passwordList);
        historyList.addItemDecoration(itemDecoration);

        // 58dp converted to pixels for the current screen density.
        itemInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, context.getResources().getDisplayMetrics());

        historyList.addOnItemTouchListener(new RecyclerItemTouchListener(context, historyList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                DoorLockPhysicalPassword password = (DoorLockPhysicalPassword) passwordList.get(position);
                // Passwords already used are ignored. SparseBooleanArray.get returns false for a
                // missing key, and getData has already built the map by the time a row can be
                // tapped.
                if (addedPasswords.get(password.mPasswordId)) {
                    return;
                }
                if (isEdit) {
                    // Editing changes only the password id and sub id of the shared editConInfo;
                    // every other field is left as it was.
                    GlobalData.editConInfo.mUnlockPWDID = password.mPasswordId;
                    GlobalData.editConInfo.mSubId = devInfo.mSubId;
                } else {
                    // A new UNLOCK condition carries an empty value, the chosen password id and
                    // DISARM, and always goes to the trigger list.
                    ConditionInfo conditionInfo = new ConditionInfo(
                            ConditionType.UNLOCK,
                            devInfo.md5,
                            devInfo.mSubId,
                            "",
                            0,
                            0,
                            0,
                            0,
                            0,
                            password.mPasswordId,
                            SecurityModeType.DISARM);
                    GlobalData.macroFullInfo.mTriggers.add(conditionInfo);
                }
                setResult(11);
                finish();
            }
        }));
    }

    @Override
    public void applyOffsets(int position, int strokeWidth, Rect outRect) {
        if (position < 0 || passwordList == null) {
            return;
        }
        if (position < passwordList.size() &&
                (position == 0 || ((DoorLockPhysicalPassword) passwordList.get(position)).mType == ((DoorLockPhysicalPassword) passwordList.get(position - 1)).mType)) {
            outRect.set(0, strokeWidth, 0, 0);
        } else if (position == passwordList.size()) {
            outRect.set(0, 100, 0, 0);
        }
    }

    @Override
    public void drawItem(int position, int left, int right, View view, Canvas canvas, Paint paint) {
        if (passwordList == null || position < 0) {
            return;
        }
        // The first row and rows that start a new type get a full-width top line. Other rows get a
        // thicker white stroke across the first itemInset pixels and a black line for the rest,
        // which makes an indented divider. The stroke width is restored afterwards, but the color
        // is left black.
        if (position < passwordList.size() && (position == 0 || ((DoorLockPhysicalPassword) passwordList.get(position)).mType != ((DoorLockPhysicalPassword) passwordList.get(position - 1)).mType)) {
            canvas.drawLine(left, view.getTop(), right, view.getTop(), paint);
        } else if (position < passwordList.size()) {
            paint.setColor(Color.WHITE);
            int originPaintWidth = (int) paint.getStrokeWidth();
            paint.setStrokeWidth(originPaintWidth + 10);
            canvas.drawLine(left, view.getTop(), left + itemInset, view.getTop(), paint);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(originPaintWidth);
            canvas.drawLine(left + itemInset, view.getTop(), right, view.getTop(), paint);
        } else if (position == passwordList.size()) {
            canvas.drawLine(left, view.getTop(), right, view.getTop(), paint);
        }
        // Short-circuit evaluation means get(position + 1) is reached only when position + 1 <
        // size. The last row, and any row whose next row has a different type, gets a full-width
        // bottom line. Example: types [0,0,1] draw bottom lines under positions 1 and 2.
        if (position < passwordList.size() &&
                (position == passwordList.size() - 1 || position == passwordList.size() ||
                        ((DoorLockPhysicalPassword) passwordList.get(position)).mType !=
                                ((DoorLockPhysicalPassword) passwordList.get(position + 1)).mType)) {
            canvas.drawLine(left, view.getBottom(), right, view.getBottom(), paint);
        }
    }

    private void markAddedPasswords() {
        // Builds a fresh map each call, so marks left from an earlier load never carry over.
        addedPasswords = new SparseBooleanArray();
        for (DoorLockPhysicalPassword password : (List<DoorLockPhysicalPassword>) passwordList) {
            addedPasswords.put(password.mPasswordId, false);
            ListIterator<ConditionInfo> it = GlobalData.macroFullInfo.mTriggers.listIterator();
            while (it.hasNext()) {
                ConditionInfo info = it.next();
                // A trigger counts as a match only by sub id and unlock password id; its condition
                // type and md5 are not checked. The scan costs passwords times triggers.
                if (info.mSubId == devInfo.mSubId) {
                    if (info.mUnlockPWDID == password.mPasswordId) {
                        addedPasswords.put(password.mPasswordId, true);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        //一定时间后,停止刷新
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);

        //请求数据刷新
        getData();
    }

    private void getData() {
        // The list is fetched for the current home and this device's id, replacing the previous
        // contents.
        List<DoorLockPhysicalPassword> fetchedPasswords = GlobalData.soLib.slaveDoorLock
                .getPhysicalPasswordList(GlobalData.currentHome.mHomeId, devInfo.devId);
        passwordList.clear();

        //按密码类型顺序分组排列
        for (int i = 0; i < passwordTypeCount; i++) {
            for (DoorLockPhysicalPassword p : fetchedPasswords) {
                if (p.mType.ordinal() == i) {
                    passwordList.add(p);
                }
            }
        }

        // Marking must follow the refill because it iterates the new passwordList; the adapter
        // then redraws the rows with their "added" suffixes.
        markAddedPasswords();
        adapter.notifyDataSetChanged();
    }

    /**
     * Row adapter for the password list; each row shows the password's note and its id.
     */
    private class PasswordAdapter extends CommonAdapter {

        private List passwords = new ArrayList();

        public PasswordAdapter(List p) {
            // The base class gets the outer passwordList directly, so rows always reflect the
            // shared list.
            super(DoorLockConditionSetAty.this.context, R.layout.door_lock_member_item, passwordList);
            passwords = p;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            DoorLockPhysicalPassword password = (DoorLockPhysicalPassword) o;
            bindPassword(holder, password, position);
        }

        /**
         * The text is the note, or a placeholder when the note is empty, then a newline, "ID:"
         * with the id, and an "added" suffix when the id is already used.
         */
        public void bindPassword(ViewHolder holder, DoorLockPhysicalPassword password, int pos) {
            TextView userName = (TextView) holder.getView(R.id.text_account);
            StringBuilder name = new StringBuilder();
            if (TextUtils.isEmpty(password.mNote)) {
                name.append(DoorLockConditionSetAty.this.context.getString(R.string.text_none_remark));
            } else {
                name.append(password.mNote);
            }
            String remark = name.toString();
            name.append("\n");
            name.append("ID:");
            name.append(password.mPasswordId);
            if (addedPasswords != null && addedPasswords.get(password.mPasswordId, false)) {
                name.append(DoorLockConditionSetAty.this.getString(R.string.text_has_add1));
            }
            String all = name.toString();
            SpannableString sp = new SpannableString(all);
            // The smaller 13dp size starts one character after the remark, skipping the newline,
            // and runs to the end. Example: note "Front" and id 7 give "Front\nID:7", and the span
            // covers 6..10, which is "ID:7".
            sp.setSpan(new AbsoluteSizeSpan(13, true),
                    remark.length() + 1,
                    all.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            userName.setText(sp);
        }
    }
}
