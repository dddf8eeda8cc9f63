/*
 * Collects what is needed to register a TUTK camera in the current home, and inserts the camera
 * through the room handle. The UID can come from a LAN search list, a QR scan or typing. On
 * creation every device of the current home is loaded once into existingDevices. The search
 * marking and the add check both compare UIDs against that list, ignoring case. startSearch runs
 * Camera.SearchLAN on a worker thread and posts to resultHandler, which restores the search
 * controls and refreshes the list; the dialog path runs the same search on the calling thread. A
 * successful add broadcasts "CameraAddOk" with the UID and closes the screen.
 */
package com.sylarex.newthinker.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ScanType;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.CameraUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;
import com.videogo.scan.main.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class AddCameraDeviceActivity extends BaseActivity {
    private EditText uidEdit;
    private EditText securityCodeEdit;
    private EditText nickNameEdit;
    private RelativeLayout scanButton;
    private RelativeLayout searchButton;
    private RecyclerView cameraListView;
    private ProgressBar loadProgressBar;
    private TextView searchTextView;
    private TextView emptyTextView;
    private CommonToolbar toolbar;
    private CommonAdapter cameraAdapter;

    /**
     * Shared list behind both the RecyclerView adapter and the dialog's SearchResultAdapter. Each
     * search clears and refills it in place, so every view built over it sees the same entries.
     */
    private List<SearchResult> searchResults = new ArrayList<SearchResult>();
    /**
     * Devices of the current home, loaded once in onCreate before initView. startSearch and
     * addCamera both read it, so it must be set before the first search starts.
     */
    private ArrayList<DeviceInfo> existingDevices;

    /**
     * Runs on the main thread, since it is created there, when the worker in startSearch posts. It
     * shows the empty text only if the search found nothing, hides the spinner, and makes the
     * search button clickable again with its normal text colour, undoing what startSearch set.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            searchResults.clear();
            searchResults.addAll((List<SearchResult>) msg.obj);
            if (searchResults.size() == 0) {
                emptyTextView.setVisibility(View.VISIBLE);
            } else {
                emptyTextView.setVisibility(View.GONE);
            }
            loadProgressBar.setVisibility(View.GONE);
            searchButton.setClickable(true);
            searchTextView.setTextColor(getResources().getColor(
                    R.color.theme_font_listview_black));
            // Passes the same list the adapter was built over, so the rows now show the added
            // flags set by the worker.
            cameraAdapter.refreshData(searchResults);
        }
    };

    private void showSearchDialog() {
        // Shows a dialog of LAN search hits. The search runs on the calling thread before the
        // dialog appears, and again on each refresh press. Picking a row copies its UID into the
        // UID field and dismisses the dialog. These rows are not marked against existing devices.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(getText(R.string.dialog_LanSearch));
        dialog.setIcon(android.R.drawable.ic_menu_more);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.search_device, null);
        dialog.setView(view);
        ListView lstSearchResult = (ListView) view
                .findViewById(R.id.lstSearchResult);
        Button btnRefresh = (Button) view.findViewById(R.id.btnRefresh);

        // Clearing first means only this round's hits are listed; a null or empty result from
        // SearchLAN leaves the list empty.
        searchResults.clear();
        st_LanSearchInfo[] pSearchResult = Camera.SearchLAN();
        if (pSearchResult != null && pSearchResult.length > 0) {
            for (st_LanSearchInfo info : pSearchResult) {
                // UID and IP arrive as byte arrays. trim removes leading and trailing characters
                // at or below a space, which includes NUL bytes.
                String strUID = new String(info.UID).trim();
                String strIP = new String(info.IP).trim();
                SearchResult newSearchResult = new SearchResult(strUID, strIP,
                        info.port);
                searchResults.add(newSearchResult);
            }
        }
        cameraAdapter.refreshData(searchResults);
        final SearchResultAdapter adapter = new SearchResultAdapter(dialog.getLayoutInflater());

        lstSearchResult.setAdapter(adapter);
        lstSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, final int position, long id) {
                uidEdit.setText(searchResults.get(position).uid);
                // Puts the cursor after the inserted UID.
                uidEdit.setSelection(searchResults.get(position).uid.length());
                dialog.dismiss();
            }
        });

        // Refresh repeats the search and then notifies the adapter; that is enough because the
        // adapter reads searchResults directly through getCount and getItem.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchResults.clear();
                st_LanSearchInfo[] pSearchResult = Camera.SearchLAN();
                if (pSearchResult != null && pSearchResult.length > 0) {
                    for (st_LanSearchInfo info : pSearchResult) {
                        String strUID = new String(info.UID).trim();
                        String strIP = new String(info.IP).trim();
                        SearchResult newSearchResult = new SearchResult(strUID, strIP, info.port);
                        searchResults.add(newSearchResult);
                    }
                }
                adapter.notifyDataSetChanged();
                cameraAdapter.refreshData(searchResults);
            }
        });
        dialog.show();
    }


    /**
     * Opens the QR capture screen in TUTK scan mode with request code 11; onActivityResult reads
     * the scanned text only for that code.
     */
    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, CaptureActivity.class);
            intent.putExtra("SCAN_TYPE", ScanType.TUTK.ordinal());
            startActivityForResult(intent, 11);
        }
    };

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startSearch();
        }
    };

    /**
     * 开启搜索
     */
    private void startSearch() {
        // Hides the empty text, shows the spinner, and makes the search button unclickable with
        // gray text before the worker starts, so the button cannot start another search until
        // resultHandler reverses these steps.
        emptyTextView.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.VISIBLE);
        searchButton.setClickable(false);
        searchTextView.setTextColor(getResources().getColor(R.color.gray_text));
        searchResults.clear();
        cameraAdapter.refreshData(searchResults);
        // SearchLAN runs off the main thread, so the UI stays responsive while it waits. The
        // filled list is shown only after resultHandler runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SearchResult> found = new ArrayList<SearchResult>();
                st_LanSearchInfo[] pSearchResult = Camera.SearchLAN();
                if (pSearchResult != null && pSearchResult.length > 0) {
                    for (st_LanSearchInfo info : pSearchResult) {
                        String strUID = new String(info.UID).trim();
                        String strIP = new String(info.IP).trim();
                        SearchResult newSearchResult = new SearchResult(strUID,
                                strIP, info.port);
                        found.add(newSearchResult);
                    }
                }

                // Flags each hit whose UID equals, ignoring case, the camera UID of any existing
                // device; a hit "abc…" matches a stored "ABC…". Flagged rows are drawn gray and
                // refused when tapped.
                for (int i = 0; i < found.size(); i++) {
                    for (DeviceInfo devInfo : existingDevices) {
                        if (found.get(i).uid.equalsIgnoreCase(devInfo.mCamUID)) {
                            found.get(i).added = true;
                        }
                    }
                }
                // Hands control back to the main thread so all view updates happen there.
                resultHandler.obtainMessage(0, found).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onMyReceive(Intent intent) {

    }

    @Override
    public void initView() {
        // Wires the views and the toolbar action, then starts a search at the end. startSearch
        // uses loadProgressBar, which is looked up near the end, so that call must stay after the
        // lookup.
        setTitle(getText(R.string.dialog_AddCamera));
        uidEdit = (EditText) findViewById(R.id.edtUID);
        securityCodeEdit = (EditText) findViewById(R.id.edtSecurityCode);
        nickNameEdit = (EditText) findViewById(R.id.edtNickName);
        // The nickname defaults to "admin", so addCamera's empty-nickname check passes unless the
        // user clears the field.
        nickNameEdit.setText("admin");
        scanButton = (RelativeLayout) findViewById(R.id.btnScan);
        scanButton.setOnClickListener(scanClickListener);
        searchButton = (RelativeLayout) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(searchClickListener);
        searchTextView = (TextView) findViewById(R.id.searchTv);
        emptyTextView = (TextView) findViewById(R.id.emptyTv);
        toolbar = (CommonToolbar) findViewById(R.id.title);
        // The toolbar's right action submits the form through addCamera.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                addCamera();
            }
        });
        //强制隐藏Android输入法窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        cameraListView = (RecyclerView) findViewById(R.id.camera_list);
        cameraListView.setHasFixedSize(true);
        cameraListView.setItemAnimator(new DefaultItemAnimator());
        cameraListView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayout.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider);
        divider.setDrawable(drawable);
        cameraListView.addItemDecoration(divider);
        // Built over searchResults itself, so refreshData and later list changes show through the
        // same list. convert delegates to bindItem, which grays the UID of cameras already in the
        // home.
        cameraAdapter = new CommonAdapter<SearchResult>(context, R.layout.camera_device_item_layout, searchResults) {
            public void bindItem(ViewHolder holder, SearchResult searchResult, int position) {
                holder.setText(R.id.item_name, searchResult.uid);
                holder.setText(R.id.ip_name, searchResult.ip);
                if (searchResult.added) {
                    holder.setTextColorRes(R.id.item_name, R.color.gray_text);
                } else {
                    holder.setTextColorRes(R.id.item_name,
                            R.color.theme_font_listview_black);
                }
            }

            @Override
            public void convert(ViewHolder holder, SearchResult searchResult, int position) {
                bindItem(holder,searchResult,position);
            }
        };
        cameraListView.setAdapter(cameraAdapter);
        // Tapping a row copies its UID into the UID field, unless that camera is already in the
        // home; then a duplicate toast appears instead.
        cameraListView.addOnItemTouchListener(new RecyclerItemTouchListener(context,
                cameraListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                if (searchResults.get(position).added) {
                    ToastUtils.show(context,
                            R.string.tips_add_duplicated);
                } else {
                    uidEdit.setText(searchResults.get(position).uid);
                    uidEdit.setSelection(searchResults.get(position).uid.length());
                }
            }
        }));
        loadProgressBar = (ProgressBar) findViewById(R.id.load_bar);
        //监听软键盘隐藏键盘 -- 当点击欧屏幕任何一点
        findViewById(R.id.popup_main).setOnTouchListener(new View.OnTouchListener() {
            InputMethodManager imm;
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // On a touch-down anywhere on the root layout, hides the soft keyboard if some
                // view has focus and a window token.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning true consumes every touch delivered to this layout.
                return true;
            }
        });
        // 开启自动搜索
        startSearch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Reads only a successful result for request 11, taking the text from the "QR_STR" extra;
        // a cancelled scan leaves the UID field unchanged.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            String qrResultString = intent.getStringExtra("QR_STR");
            uidEdit.setText(qrResultString);
            uidEdit.setSelection(qrResultString.length());
        }
    }

    // region 搜索结果数据结构
    private class SearchResult {
        public String uid;
        public String ip;
        /**
         * False when created; startSearch sets it when the UID already belongs to a device in the
         * home.
         */
        public boolean added;

        public SearchResult(String uid, String ip, int port) {
            this.uid = uid;
            this.ip = ip;
        }
    }

    /**
     * 搜索结果列表适配器
     */
    private class SearchResultAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SearchResultAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Reuses convertView through its ResultViewHolder tag, so the row views are looked up only
         * when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultViewHolder holder;
            final SearchResult result = (SearchResult) getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_device_result, null);
                holder = new ResultViewHolder();
                holder.uidView = (TextView) convertView.findViewById(R.id.uid);
                holder.ipView = (TextView) convertView.findViewById(R.id.ip);
                convertView.setTag(holder);
            } else {
                holder = (ResultViewHolder) convertView.getTag();
            }
            holder.uidView.setText(result.uid);
            holder.ipView.setText(result.ip);
            return convertView;
        }

        @Override
        public int getCount() {
            // Reads searchResults live, so notifyDataSetChanged after a refresh picks up the
            // refilled list.
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public final class ResultViewHolder {
            public TextView uidView;
            public TextView ipView;
        }
    }
    // endregion

    public void addCamera() {
        // The nickname is not trimmed, unlike the UID and security code.
        String nickName = nickNameEdit.getText().toString();
        String uid = uidEdit.getText().toString().trim();
        String securityCode = securityCodeEdit.getText().toString().trim();
        boolean isDuplicated = false;
        // Each failed check returns without any message. The checks are an empty nickname, a
        // trimmed UID that is not exactly 20 characters (a 19-character UID stops here), and an
        // empty security code.
        if (nickName.length() == 0) {
            return;
        }
        if (uid.length() == 0) {
            return;
        }
        if (uid.length() != 20) {
            return;
        }
        if (securityCode.length() == 0) {
            return;
        }
        // Comparison ignores case, so a UID that differs from a stored camera UID only in letter
        // case still counts as a duplicate. It shows a warning dialog instead of adding.
        for (DeviceInfo info : existingDevices) {
            if (uid.equalsIgnoreCase(info.mCamUID)) {
                isDuplicated = true;
                break;
            }
        }
        if (isDuplicated) {
            CameraUtils
                    .getInstance(getApplication())
                    .showAlertDialog(context,
                            getText(R.string.tips_warning),
                            getText(R.string.tips_add_camera_duplicated),
                            getText(R.string.text_confirm));
            return;
        }
        // The record has type CAMERA and carries the UID, the fixed string "admin", the security
        // code, and the current room's id and order.
        DeviceBaseInfo baseInfo = new DeviceBaseInfo(0, nickName,
                DeviceMainType.CAMERA, "", 0, 0, uid, "admin", securityCode,
                GlobalData.currentRoom.mRoomId, GlobalData.currentRoom.mOrder);
        // Inserts the device into the current home. The activity then broadcasts "CameraAddOk"
        // with the UID in "dev_uid" and finishes without waiting for any reply.
        GlobalData.soLib.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId,
                ActionFullType.INSERT, baseInfo);
        Intent intent = new Intent();
        intent.putExtra("dev_uid", uid);
        intent.setAction("CameraAddOk");
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device);
        // Must load before initView, because initView starts a search whose worker reads
        // existingDevices.
        existingDevices = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the launching intent sets "issmart", the search dialog opens on every resume, not
        // only the first.
        if (this.getIntent().getBooleanExtra("issmart", false)) {
            showSearchDialog();
        }
    }
}
