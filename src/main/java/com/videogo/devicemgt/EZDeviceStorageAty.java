/*
 * Lists the storage media reported for one device and lets the user format a medium that reports
 * an error or needs initialization. onCreate reads the device info from the intent, wires the
 * list, swipe-to-refresh and item taps, then starts DeviceStorageStatusTask, which fetches
 * statuses off the UI thread and hands them to the adapter. Tapping a row with status 1 or 2
 * stores operatePosition and opens a confirm dialog. Confirming marks the row 3 locally and runs
 * StorageFormatTask, whose success reruns the status fetch and whose failure sets the row back to
 * 1.
 */
package com.videogo.devicemgt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.queeclink.home.R;
import com.videogo.EzvizApplication;
import com.videogo.RootActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceStorageAty extends RootActivity {
    private final String TAG = "EZDeviceStorageAty";
    private EZDeviceInfo mEZDeviceInfo = null;
    private TitleBar mTitleBar;
    private RecyclerView storagelist;
    private SwipeRefreshLayout refreshListView;
    private List<EZStorageStatus> storageStatusList;
    private StorageListAdapter adapter;
    private Context context;
    /**
     * Index of the row chosen for formatting; set only when a status 1 or 2 row is tapped, and
     * read again when StorageFormatTask finishes so a failed format can reset that same row.
     */
    private int operatePosition;
    /**
     * True only while a swipe-triggered fetch runs, so onPostExecute stops the spinner only for
     * refreshes it started and not for the initial or post-format fetches.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.ez_device_storage_layout);
        Bundle data = getIntent().getBundleExtra("Bundle");
        mEZDeviceInfo = data.getParcelable("com.videogo.EXTRA_DEVICE_INFO");
        // Without device info nothing can be queried, so the activity toasts and finishes before
        // wiring any views or starting a task.
        if (mEZDeviceInfo == null) {
            showToast(R.string.device_have_not_added);
            finish();
            return;
        }
        refreshListView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        storagelist = (RecyclerView) findViewById(R.id.storage_list);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.storage_status);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Starts empty so the adapter has a list before the first fetch returns; later results are
        // passed in through setDatas rather than through this reference.
        storageStatusList = new ArrayList<>();
        storagelist.setLayoutManager(new LinearLayoutManager(context));
        adapter = new StorageListAdapter(context, storageStatusList);
        storagelist.setAdapter(adapter);
        storagelist.addOnItemTouchListener(new RecyclerItemTouchListener(context, storagelist, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View itemView, int position) {
                Log.e(TAG, "position:" + position + " status::" + storageStatusList.get(position).getStatus());
                // Only statuses 1 and 2 open the format dialog; 0, 3 and any other value are
                // ignored. For example, tapping position 2 with status 2 sets operatePosition to 2
                // and shows the dialog.
                switch (storageStatusList.get(position).getStatus()) {
                    case 3:
                    case 0:
                        break;
                    case 1:
                    case 2:
                        operatePosition = position;
                        showFormatDialog();
                        break;
                    default:
                        break;
                }
            }
        }));
        refreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips starting a background fetch while the activity is closing.
                if (isFinishing()) {
                    return;
                }
                isRefresh = true;
                new DeviceStorageStatusTask().execute();
            }
        });
        new DeviceStorageStatusTask().execute();
    }


    private void showFormatDialog() {
        new CustomAlertDialog.Builder(context).setTitle(R.string.tip).setMessage(getString(R.string.txtFormatSDCard))
                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The row is marked 3 before the request so it shows the
                        // text_storage_status_init text at once; the task is given the medium's
                        // own index from getIndex, not its list position.
                        storageStatusList.get(operatePosition).setStatus(3);
                        adapter.notifyDataSetChanged();
                        new StorageFormatTask().execute(storageStatusList.get(operatePosition).getIndex());
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create(DialogType.Common).show();

    }

    private class DeviceStorageStatusTask extends AsyncTask<Void, Void, Boolean> {
        private List<EZStorageStatus> statusList;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Keeps the SDK result in the task on the background thread; onPostExecute puts it
                // in the shared list field. On a BaseException false is returned.
                statusList = EzvizApplication.getOpenSDK().getStorageStatus(mEZDeviceInfo.getDeviceSerial());
                return true;
            } catch (BaseException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Clears the flag first, then passes the now-false value to setRefreshing to hide the
            // spinner.
            if (isRefresh) {
                isRefresh = false;
                refreshListView.setRefreshing(isRefresh);
            }
            // A null result leaves the list field and the adapter showing their previous data.
            if (statusList != null) {
                storageStatusList = statusList;
                adapter.setDatas(storageStatusList);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class StorageListAdapter extends CommonAdapter<EZStorageStatus> {
        public StorageListAdapter(Context context, List<EZStorageStatus> datas) {
            super(context, R.layout.storage_item_list, datas);
        }

        @Override
        public void convert(ViewHolder holder, EZStorageStatus storageStatus, int index) {

            Log.e(TAG, " name:" + storageStatus.getName() + " status:" + storageStatus.getStatus() + " rate:" + storageStatus.getFormatRate());

            // The label joins name and index with no separator, so a name "SD" with index 1 shows
            // "SD1".
            holder.setText(R.id.storage_name, storageStatus.getName() + storageStatus.getIndex());
            // Each known status code picks one text resource; other values set no status text on
            // the holder.
            switch (storageStatus.getStatus()) {
                case 0:
                    holder.setText(R.id.status, getString(R.string.text_power_normal));
                    break;
                case 1:
                    holder.setText(R.id.status, getString(R.string.text_storage_status_error));
                    break;
                case 2:
                    holder.setText(R.id.status, getString(R.string.text_storage_status_need_init));
                    break;
                case 3:
                    holder.setText(R.id.status, getString(R.string.text_storage_status_init));
                    break;
            }
        }
    }

    private class StorageFormatTask extends AsyncTask<Integer, Void, Boolean> {
        private Dialog mWaitDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wait dialog cannot be cancelled, so the user cannot act on the list until the
            // format result arrives.
            mWaitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... indexes) {
            try {
                // result[0] is the storage index passed from showFormatDialog; the SDK's boolean
                // becomes the task result, and an exception counts as failure.
                return EzvizApplication.getOpenSDK().formatStorage(mEZDeviceInfo.getDeviceSerial(), indexes[0]);
            } catch (BaseException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            // On success a fresh status fetch replaces the optimistic 3, unless the activity is
            // finishing. On failure the row at operatePosition is set to 1 whatever its earlier
            // status was, so a medium that showed 2 now shows the error text.
            if (result) {
                if (isFinishing()) {
                    return;
                }
                new DeviceStorageStatusTask().execute();
            } else {
                storageStatusList.get(operatePosition).setStatus(1);
                adapter.notifyDataSetChanged();
            }
        }

    }


}
