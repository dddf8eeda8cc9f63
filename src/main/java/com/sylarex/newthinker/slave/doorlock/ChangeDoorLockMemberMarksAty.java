/*
 * Lets the user edit the label of one door-lock physical password, either by typing it, with a
 * live cap of 24 UTF-8 bytes, or by tapping a preset name from a list. initView reads the password
 * id, type and current label from the intent extras. The toolbar's right button calls rightClick,
 * which builds a DoorLockPhysicalPassword and sends it to the lock through GlobalData.soLib. The
 * screen closes only when the "fromDeviceDoorLockPhysicalPwdSetOk" broadcast arrives, so onCreate
 * registers that action before the request can be sent.
 */
package com.sylarex.newthinker.slave.doorlock;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decor.DrawableDividerDecoration;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DoorLockPhysicalPassword;
import com.gl.DoorLockPhysicalPasswordType;
import com.wx.wheelview.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class ChangeDoorLockMemberMarksAty extends BaseActivity implements CommonToolbar.RightListener {

    /**
     * Identify the password being renamed; passwordType is later used as an index into
     * DoorLockPhysicalPasswordType.values(), so it must be a valid ordinal of that enum.
     */
    private int passwordId;
    private int passwordType;
    private String note;
    private EditText editMarks;
    private RecyclerView defaultNameList;

    private CommonAdapter nameAdapter;
    //默认名称标记
    private List defaultMarks;
    /**
     * Byte budget for the label, measured in UTF-8: eight three-byte characters fit exactly (8 × 3
     * = 24), while 25 single-byte letters do not.
     */
    private int maxBytes = 24;

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        passwordId = bundle.getInt("mPasswordId");
        passwordType = bundle.getInt("passWordType");
        // The label must be present in the extras, because setSelection(note.length()) right below
        // dereferences it.
        note = bundle.getString("mNote");
        CommonToolbar toolbar = findViewById(R.id.title);
        editMarks = findViewById(com.queeclink.home.R.id.text_marks);
        defaultNameList = findViewById(com.queeclink.home.R.id.defualt_name_list);
        editMarks.setText(note);
        editMarks.setSelection(note.length());
        editMarks.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining room in bytes, negative when over the limit: an existing 24-byte text
                // plus one more three-byte character gives 24 - 27 = -3, which triggers the trim.
                int bytesLeft = maxBytes - s.toString().getBytes(StandardCharsets.UTF_8).length;
                selectionStart = editMarks.getSelectionStart();
                selectionEnd = editMarks.getSelectionEnd();
                // When the cursor sits at position 0 there is no character before it to remove, so
                // the over-limit text is left as is.
                if (bytesLeft < 0 && selectionStart > 0) {
                    ToastUtils.show(context, com.queeclink.home.R.string.text_outof_limit);
                    //用户输入了超出字数限制的文字，此行代码将对超出字数的文字进行删除操作
                    s.delete(selectionStart - 1, selectionEnd);
                    //用删除后的内容对输入框重新进行赋值
                    editMarks.setText(s);
                    //同时将光标移动到文本末尾位置
                    editMarks.setSelection(s.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The preset labels come from a string array; the same list backs the adapter and the tap
        // handler, so a position means the same item in both.
        defaultMarks = Arrays.asList(getResources().getStringArray(com.queeclink.home.R.array.defaul_door_marks));
        nameAdapter = new CommonAdapter(context, com.queeclink.home.R.layout.door_lock_member_item, defaultMarks) {
            @Override
            public void convert(ViewHolder holder, Object o, int position) {
                // CommonAdapter hands over untyped items, so this bridges to the String overload
                // that fills the row.
                convert(holder, (String) o, position);
            }

            public void convert(ViewHolder holder, String s, int position) {
                holder.setText(com.queeclink.home.R.id.text_account, s);
            }
        };
        defaultNameList.setLayoutManager(new LinearLayoutManager(context));
        defaultNameList.addItemDecoration(
                new DrawableDividerDecoration(context, 2.0F));
        defaultNameList.setAdapter(nameAdapter);
        defaultNameList.addOnItemTouchListener(new RecyclerItemTouchListener(
                context, defaultNameList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap replaces the whole label with the preset and moves the cursor to its end;
                // the byte-limit watcher still runs on this new text.
                editMarks.setText((String) defaultMarks.get(position));
                editMarks.setSelection(((String) defaultMarks.get(position)).length());
            }
        }));
        toolbar.setRightClick(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.door_lock_rename_marks_layout);
        // The confirmation action is registered before initView, so the reply to a save is always
        // caught by onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceDoorLockPhysicalPwdSetOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Confirmation from the lock closes the loading indicator opened in rightClick and leaves
        // the screen.
        if (intent.getAction().equals("fromDeviceDoorLockPhysicalPwdSetOk")) {
            SimpleHUD.dismiss();
            finish();
        }
    }

    @Override
    public void rightClick() {
        // Surrounding spaces are dropped; a label that is empty after trimming is ignored and
        // nothing is sent.
        note = editMarks.getText().toString().trim();
        if (TextUtils.isEmpty(note)) {
            return;
        }
        // This check uses getBytes() without a charset; when it fails, a notice dialog with no-op
        // buttons is shown and no request is made.
        if (note.getBytes().length > 24) {
            DialogUtils.showTipDialog(
                    context, context.getString(com.queeclink.home.R.string.text_number_limit),
                    new OnDialogBtnClickListenerImp() {
                    }, null, false, com.queeclink.home.R.string.text_confirm, com.queeclink.home.R.string.text_cancel);
        } else {
            SimpleHUD.showLoadingMessage(context, getString(com.queeclink.home.R.string.text_saving), true);
            // If passwordType is outside the enum's range, values()[passwordType] throws an
            // ArrayIndexOutOfBoundsException.
            DoorLockPhysicalPassword password = new DoorLockPhysicalPassword(passwordId, DoorLockPhysicalPasswordType.values()[passwordType], note);
            // Sends the renamed password for the current home and edited host device; the result
            // comes back only as the broadcast handled in onMyReceive.
            GlobalData.soLib.slaveDoorLock.toDeviceDoorLockPhysicalPwdSet(
                    GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, password);
        }
    }
}
