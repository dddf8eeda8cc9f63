/*
 * Shows a remote's channels in two views, a three-column grid of common channels and a full list
 * below it. A channel is sent by turning each digit of its number into a key code. Both lists come
 * from rcHandle through loadChannelList, and the common list holds the same ChannelInfo objects as
 * the full list, filtered by mCommon. An admin also gets a set button, a footer for adding
 * channels by hand or from a template, and a Save action in the toolbar. Adds, edits, deletes and
 * favourite changes stay in memory until Save writes channelList back, and control outcomes arrive
 * as broadcasts shown as toasts.
 */
package com.sylarex.newthinker.remotebtnkey;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.IrRemoteSender;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.gl.ChannelCode;
import com.gl.ChannelInfo;
import com.gl.DatabaseType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.DeviceMainType;
import com.gl.KeyType;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

import app.ui.decor.GridSpacingDecoration;
import app.ui.decor.TopSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelListMainAty extends BaseActivity implements CommonToolbar.RightListener {

    /**
     * Toggled by the set button and copied into channelAdapter, whose own flag decides what row
     * taps and the favourite icon do.
     */
    private boolean editMode;
    private RecyclerView commonRecyclerView, channelRecyclerView;
    /**
     * Subset of channelList with mCommon set, sharing the same objects. It is refilled in place by
     * loadChannelList and grows by star taps only up to 8 entries.
     */
    private List commonChannelList;
    private CommonAdapter commonAdapter;
    private List menuItems;
    /**
     * Replaced by a new list from rcHandle on each load, so the adapter must be given it again
     * with setDatas; this is the list that Save writes back.
     */
    private ArrayList channelList;
    private ChannelInfoAdapter channelAdapter;
    private View channelLayout;
    private TextView setButton;
    private boolean isAdmin;
    /**
     * Number of digits expected by the asynchronous send; pendingCodes collects one ChannelCode
     * per digit until its size reaches this count.
     */
    private int channelCount;
    private LinearLayout noChannelTip;
    private HeaderAndFooterWrapper wrapperAdapter;
    private CustomAlertDialog.Builder dialogBuilder;
    private CommonToolbar toolbar;
    private ArrayList pendingCodes = new ArrayList();
    private RcStateInfo rcState;

    /**
     * Ten key codes indexed by digit 0-9, built on the first dispatch from the edited host's type
     * and reused after that.
     */
    private int[] keyCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_list_main_lay);
        // Only these two actions reach onMyReceive, and they report the outcome of a channel
        // control request.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerChannelCtrlOk");
        filter.addAction("thinkerChannelCtrlFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerChannelCtrlOk":
                ToastUtils.showToast(context, R.string.text_control_suecceed);
                break;
            case "thinkerChannelCtrlFail":
                ToastUtils.showToast(context, R.string.text_control_fail);
                break;
        }
    }

    /**
     * Fetches the full list for the current home and edited device, then rebuilds the common list
     * from entries flagged mCommon. The common list object is kept, so commonAdapter's reference
     * to it stays valid.
     */
    private void loadChannelList() {
        if (commonChannelList == null) {
            commonChannelList = new ArrayList();
        } else {
            commonChannelList.clear();
        }
        channelList = GlobalData.soLib.rcHandle.getChannelList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);

        for (Object item : channelList) {
            ChannelInfo info = (ChannelInfo) item;
            if (info.mCommon) {
                commonChannelList.add(info);
            }
        }
    }

    @Override
    public void initView() {
        commonRecyclerView = findViewById(R.id.common_list);
        channelRecyclerView = findViewById(R.id.channel_list);
        noChannelTip = findViewById(R.id.no_channel_tip);
        toolbar = findViewById(R.id.title);
        channelLayout = findViewById(R.id.channel_layout);

        TextView channelTitTxt = channelLayout.findViewById(R.id.text_title);
        channelTitTxt.setText(R.string.text_all_channel);
        channelLayout.setBackgroundResource(R.drawable.listview_item_top_round_shape_normal);

        // Admin rights decide whether the editing controls below are added; other users can only
        // send channels.
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);

        loadChannelList();

        // The tip follows an empty common grid, and the full-list section header is hidden when
        // there are no channels at all.
        if (commonChannelList.size() == 0) {
            noChannelTip.setVisibility(View.VISIBLE);
        }
        if (channelList.size() == 0) {
            channelLayout.setVisibility(View.GONE);
        }

        // Three columns with spacing 10, matching the span count of the layout manager on the next
        // line.
        commonRecyclerView.addItemDecoration(new GridSpacingDecoration(3, 10, true));
        commonRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        commonAdapter = new CommonAdapter(context, R.layout.common_channel_list_item,
                commonChannelList) {
            public void bindCommonItem(ViewHolder holder, ChannelInfo info, int position) {
                holder.setText(R.id.channel_name, info.mName);
            }

            @Override
            public void convert(ViewHolder holder, Object o, int position) {
                bindCommonItem(holder, (ChannelInfo) o, position);
            }
        };

        commonRecyclerView.setAdapter(commonAdapter);

        channelAdapter = new ChannelInfoAdapter(context, R.layout.channel_list_item_layout, channelList);
        channelRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The wrapper adds the admin footer after the rows, so refreshes of the full list are
        // notified through wrapperAdapter.
        wrapperAdapter = new HeaderAndFooterWrapper<>(channelAdapter);
        channelRecyclerView.addItemDecoration(new TopSpacingDecoration(2));
        channelRecyclerView.setAdapter(wrapperAdapter);
        if (isAdmin) {
            setButton = channelLayout.findViewById(R.id.btn_set);
            setButton.setVisibility(View.VISIBLE);
            // The footer offers two ways to add: a dialog for a hand-entered channel, or a
            // template directory whose result comes back in onActivityResult.
            View footView = LayoutInflater.from(context).inflate(R.layout.channel_list_foot_layout,
                    channelRecyclerView, false);
            wrapperAdapter.addFootView(footView);
            toolbar.setRightText(getResources().getString(R.string.text_save));
            toolbar.setRightClick(this);

            setButton.setOnClickListener(this);
            footView.findViewById(R.id.ll_add_self).setOnClickListener(this);
            footView.findViewById(R.id.ll_add_template).setOnClickListener(this);
        }

        if (channelList.size() == 0) {
            noChannelTip.setVisibility(View.VISIBLE);
        }

        // Tapping a common channel sends it at once; the grid has no edit mode.
        commonRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, commonRecyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View item, int position) {
                dispatchChannel((ChannelInfo) commonChannelList.get(position));
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 triggers a reload, and the request code is not checked. Because
        // loadChannelList replaces channelList, the adapter is handed the new list before the
        // notify calls.
        if (resultCode == 2) {
            loadChannelList();

            if (channelList.size() != 0) {
                channelLayout.setVisibility(View.VISIBLE);
            }

            channelAdapter.setDatas(channelList);
            commonAdapter.setDatas(commonChannelList);

            wrapperAdapter.notifyDataSetChanged();
            commonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set:
                // A full rebind is needed because every row's click action and favourite icon
                // depend on edit mode.
                editMode = !editMode;
                channelAdapter.setEditMode(editMode);
                wrapperAdapter.notifyDataSetChanged();
                if (editMode) {
                    setButton.setText(R.string.complete_txt);
                } else {
                    setButton.setText(R.string.text_setting);
                }
                break;
            case R.id.ll_add_self:
                showChannelDialog(false, 0);
                break;
            case R.id.ll_add_template:
                Intent intent = new Intent(context, TemplateDirectoryListAty.class);
                // Request code 1; the reload happens when the template screen returns result 2.
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Turns the channel number into one key code per digit and sends it by one of three routes.
     * Custom hosts send the raw key codes, database hosts with a low file id look up IR codes
     * locally, and other database hosts fetch them one digit at a time.
     */
    private void dispatchChannel(ChannelInfo info) {
        if (keyCodes == null) {
            switch (GlobalData.editHost.mMainType) {
                case DATABASE:
                    // mSubType is used as an index into DatabaseType. A TV picks the TV digit
                    // keys, and any other subtype picks the set-top-box digit keys.
                    if (DatabaseType.values()[GlobalData.editHost.mSubType] == DatabaseType.TV) {
                        keyCodes = new int[]{
                                DbTvKeyType.TV_0.ordinal(),
                                DbTvKeyType.TV_1.ordinal(),
                                DbTvKeyType.TV_2.ordinal(),
                                DbTvKeyType.TV_3.ordinal(),
                                DbTvKeyType.TV_4.ordinal(),
                                DbTvKeyType.TV_5.ordinal(),
                                DbTvKeyType.TV_6.ordinal(),
                                DbTvKeyType.TV_7.ordinal(),
                                DbTvKeyType.TV_8.ordinal(),
                                DbTvKeyType.TV_9.ordinal(),
                        };
                    } else {
                        keyCodes = new int[]{
                                DbStbKeyType.STB_0.ordinal(),
                                DbStbKeyType.STB_1.ordinal(),
                                DbStbKeyType.STB_2.ordinal(),
                                DbStbKeyType.STB_3.ordinal(),
                                DbStbKeyType.STB_4.ordinal(),
                                DbStbKeyType.STB_5.ordinal(),
                                DbStbKeyType.STB_6.ordinal(),
                                DbStbKeyType.STB_7.ordinal(),
                                DbStbKeyType.STB_8.ordinal(),
                                DbStbKeyType.STB_9.ordinal(),
                        };
                    }
                    break;
                case CUSTOM:
                    // Ten consecutive values starting one past CTL_0's ordinal, so digit d maps to
                    // CTL_0.ordinal() + 1 + d. If CTL_0 were ordinal 5, digit 0 would give 6 and
                    // digit 9 would give 15.
                    int beginKey = KeyType.CTL_0.ordinal() + 1;
                    keyCodes = new int[]{
                            beginKey,
                            ++beginKey,
                            ++beginKey,
                            ++beginKey,
                            ++beginKey,
                            ++beginKey,
                            ++beginKey,
                            ++beginKey,
                            ++beginKey,
                            ++beginKey,
                    };
                    break;
            }
        }

        // Each digit of the channel number maps to its key code
        char[] data = info.mChannel.toCharArray();
        ArrayList<Byte> channelCode = new ArrayList<>();
        for (char value : data) {
            // Each character must be a decimal digit, since Integer.valueOf throws on anything
            // else. For "105" the list becomes keyCodes[1], keyCodes[0], keyCodes[5] in that
            // order, each narrowed to a byte.
            int index = Integer.valueOf(String.valueOf(value));
            channelCode.add((byte) keyCodes[index]);
        }

        if (GlobalData.editHost.mMainType == DeviceMainType.CUSTOM) {
            GlobalData.soLib.rcHandle.ctrlIrChannelReq(GlobalData.currentHome.mHomeId,
                    GlobalData.editHost.mDeviceId, channelCode);
        } else {
            RcStateInfo rcState = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId,
                    GlobalData.editHost.mDeviceId);
            // File ids of 10000 or more take the callback-driven path in sendChannelString;
            // smaller ids are resolved synchronously through LibRcCodeUtil.
            if (rcState.mFileId >= 10000) {
                sendChannelString(info.mChannel);
            } else {
                // One ChannelCode per digit pairs the key with its IR bytes from the code file,
                // kept in digit order, and the whole list goes out in one request.
                ArrayList<ChannelCode> codeList = new ArrayList<>();
                for (byte key : channelCode) {
                    byte[] codes = LibRcCodeUtil.getTvStbRealCode(context, rcState.mFileId, key,
                            DatabaseType.values()[GlobalData.editHost.mSubType]);
                    ChannelCode channel = new ChannelCode(key, codes);
                    codeList.add(channel);
                }

                GlobalData.soLib.rcHandle.ctrlDbChannelReq(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId, codeList);
            }
        }
    }

    /**
     * Resets the collected codes, records how many are expected and caches the remote state used
     * by every sender in the chain before it starts. An empty string sends nothing.
     */
    private void sendChannelString(String digits) {
        char[] keys = digits.toCharArray();
        channelCount = keys.length;
        pendingCodes.clear();
        rcState = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId);
        if (keys.length > 0) {
            sendCodes(keys, 0);
        }
    }

    // Fetches the code of one digit at a time; once all digits are collected the channel is sent
    private void sendCodes(char[] keys, final int position) {
        // Ends the chain. In normal flow the request has already been sent from the callback
        // before this is reached.
        if (position >= keys.length) {
            return;
        }

        int keyIndex = Integer.valueOf(String.valueOf(keys[position]));
        final byte keyCode = (byte) keyCodes[keyIndex];

        // The next digit is requested only after the previous one's data arrives, so codes are
        // collected strictly in order. For "105" with channelCount 3, sizes 1 and 2 fetch the next
        // digit and size 3 sends the request.
        IrRemoteSender irRemoteSender = new IrRemoteSender(context, keyCode,
                GlobalData.editHost, rcState, new IrRemoteSender.RemoteSendCallback() {
            @Override
            public void onKeyDataReceived(String result, byte[] irData) {
                ChannelCode keyData = new ChannelCode(keyCode, irData);
                pendingCodes.add(keyData);

                if (pendingCodes.size() == channelCount) {
                    GlobalData.soLib.rcHandle.ctrlDbChannelReq(GlobalData.currentHome.mHomeId,
                            GlobalData.editHost.mDeviceId, pendingCodes);
                    Log.e("getChannelCodes", "onSucceeded: " + pendingCodes.size());
                } else {
                    sendCodes(keys, position + 1);
                }
            }

            // An error ends the chain: pendingCodes never reaches channelCount, so no request is
            // sent for this attempt and no toast appears.
            @Override
            public void onError(String error) {
                // do nothing
            }
        });
        irRemoteSender.send();
    }

    /**
     * Serves both adding (isEdit false, position ignored) and editing the row at position. Both
     * fields must be non-empty and the number all digits, or confirming leaves the list unchanged.
     */
    private void showChannelDialog(final boolean isEdit, final int position) {
        dialogBuilder = DialogUtils.createAlertDialog(context, R.string.text_input_channel_info,
                DialogType.TowInputDialog, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        String name = dialogBuilder.getEditString();
                        String channel = dialogBuilder.getEdit1String();
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        if (TextUtils.isEmpty(channel) || !TextUtils.isDigitsOnly(channel)) {
                            return;
                        }
                        // Editing changes the existing object in place, so an entry that is also
                        // in the common list carries the new name and number.
                        if (isEdit) {
                            ChannelInfo info = (ChannelInfo)
                                    channelList.get(position);
                            info.mName = name;
                            info.mChannel = channel;
                        } else {
                            ChannelInfo channelInfo = new ChannelInfo(name, channel, false);
                            channelList.add(channelInfo);

                            // The section header may have been hidden for an empty list in
                            // initView, so the first added channel shows it again.
                            if (channelLayout.getVisibility() == View.GONE) {
                                channelLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
        // When editing, the inputs are pre-filled with the row's current values.
        if (isEdit) {
            dialogBuilder.setEditString(((ChannelInfo) channelList.get(position)).mName);
            dialogBuilder.setEdit1String(((ChannelInfo) channelList.get(position)).mChannel);
        }
    }

    /**
     * Edit-mode menu for one row: index 0 opens the edit dialog, and index 1 asks for confirmation
     * before removing the row from channelList.
     */
    private void showItemMenu(final int position) {
        // Built once and reused on later calls.
        if (menuItems == null) {
            menuItems = new ArrayList();
            menuItems.add(getResources().getString(R.string.text_setting));
            menuItems.add(getResources().getString(R.string.text_delete));
        }
        DialogUtils.showItemListDialog(context, menuItems, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View item, int index) {
                switch (index) {
                    case 0:
                        showChannelDialog(true, position);
                        break;
                    case 1:
                        String message = getString(R.string.text_sure_del_channel) +
                                ((ChannelInfo) channelList.get(position)).mName;
                        DialogUtils.showTipDialog(context, message,
                                new OnDialogBtnClickListenerImp() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        super.onClick(dialog, which);
                                        // A favourite leaves the common grid with its row, and
                                        // the tip shows again once the grid is empty.
                                        commonChannelList.remove(channelList.remove(position));
                                        commonAdapter.notifyDataSetChanged();
                                        if (commonChannelList.size() == 0) {
                                            noChannelTip.setVisibility(View.VISIBLE);
                                        }
                                        wrapperAdapter.notifyDataSetChanged();
                                    }
                                }, null, true, R.string.text_confirm,
                                R.string.text_cancel);
                        break;
                }
            }
        });
    }

    @Override
    public void rightClick() {
        // Writes the whole in-memory list back for the edited device, including mCommon flags and
        // any edits, adds and deletes.
        GlobalData.soLib.rcHandle.setChannelList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, channelList);
        ToastUtils.showToast(context, R.string.text_save_success);
    }

    /**
     * Adapter for the full list. Its own editMode field, set through setEditMode, decides each
     * row's behaviour.
     */
    class ChannelInfoAdapter extends CommonAdapter {
        private boolean editMode;

        public ChannelInfoAdapter(Context context, int layoutId, List datas) {
            super(context, layoutId, datas);
        }

        public void bindChannelItem(ViewHolder holder, ChannelInfo info, int position) {
            holder.setText(R.id.text_channel_name, info.mName);
            holder.setText(R.id.text_channel, info.mChannel);

            // The last data row gets the bottom-rounded shape, closing the section opened by the
            // top-rounded header set in initView.
            if (position == getItemCount() - 1) {
                holder.itemView.setBackgroundResource(R.drawable.listview_item_buttom_round_shape_selector);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.listview_item_selector);
            }

            // position is captured at bind time. Every list change calls notifyDataSetChanged,
            // which rebinds the rows, so the captured index stays current.
            holder.getView(R.id.item_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        showItemMenu(position);
                    } else {
                        dispatchChannel((ChannelInfo) channelList.get
                                (position));
                    }

                }
            });

            // Non-admins never see the favourite control. In edit mode it shows the settings icon
            // and ignores taps.
            if (!isAdmin) {
                holder.getView(R.id.ll_collect).setVisibility(View.GONE);
            } else if (editMode) {
                holder.setBackgroundRes(R.id.collect_icon, R.drawable.channel_set);
                holder.getView(R.id.ll_collect).setClickable(false);
            } else {
                if (info.mCommon) {
                    holder.setBackgroundRes(R.id.collect_icon, R.drawable.shoucang_hou);
                } else {
                    holder.setBackgroundRes(R.id.collect_icon, R.drawable.shoucang_qian);
                }
                holder.getView(R.id.ll_collect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.mCommon) {
                            info.mCommon = false;
                            commonChannelList.remove(info);
                            commonAdapter.notifyDataSetChanged();
                            holder.setBackgroundRes(R.id.collect_icon,
                                    R.drawable.shoucang_qian);
                        } else {
                            // At most 8 common channels: a ninth tap shows a toast and leaves the
                            // flag and the grid unchanged.
                            if (commonChannelList.size() < 8) {
                                info.mCommon = true;
                                commonChannelList.add(info);
                                commonAdapter.notifyDataSetChanged();
                                holder.setBackgroundRes(R.id.collect_icon,
                                        R.drawable.shoucang_hou);
                            } else {
                                ToastUtils.showToast(ChannelListMainAty.this.context, R.string.text_common_is_max);
                            }
                        }
                        // The tip follows the common list after every toggle, matching the rule in
                        // initView.
                        if (commonChannelList.size() == 0) {
                            noChannelTip.setVisibility(View.VISIBLE);
                        } else {
                            if (noChannelTip.getVisibility() == View.VISIBLE) {
                                noChannelTip.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            bindChannelItem(holder, (ChannelInfo) o, position);
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }
    }
}
