/*
 * Lists pending home invitations from GlobalData.inviteHomeList, lets the user accept or reject
 * each one, and shows a QR code encoding the current username. onCreate registers for the invite
 * broadcasts, builds the views and starts TimingUpdateService, which finish stops again. The
 * invite list is requested on open and on pull-to-refresh, and every homeInviteGetOk rebinds the
 * adapter. A successful accept reloads the home list and closes the screen; a reject only reloads
 * the invitations.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.touch.RecyclerItemTouchListener;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.service.TimingUpdateService;
import com.sylarex.newthinker.utils.DensityUtil;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.HomeInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HomeInviteListActivity extends BaseActivity {
    private RecyclerView inviteListView;
    private SwipeRefreshLayout refreshLayout;
    private CommonAdapter inviteAdapter;
    private CommonToolbar titleBar;
    private TextView emptyTipText;
    private TextView accountText;
    /**
     * Built lazily on the first tap and then reused. Index 0 is accept and index 1 is reject,
     * matching the mapping in the inner listener.
     */
    private List actionOptions;
    private ImageView qrCodeView;

    /**
     * Stops the service that onCreate started, so it runs only while this screen is open and is
     * stopped whenever the screen is closed through finish.
     */
    @Override
    public void finish() {
        super.finish();
        stopService(new Intent(context, TimingUpdateService.class));
    }

    @Override
    public void initView() {
        inviteListView = (RecyclerView) findViewById(R.id.host_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        titleBar = (CommonToolbar) findViewById(R.id.title_bar);
        emptyTipText = (TextView) findViewById(R.id.empty_tip_tv);
        accountText = (TextView) findViewById(R.id.acount_tv);

        titleBar.setMainTitle(R.string.text_accept_invite);
        accountText.setText(context.getString(R.string.text_member_account) + ":" + GlobalData.soLib.api.getCurUsername());
        qrCodeView = (ImageView) findViewById(R.id.qrCode);

        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        inviteListView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts on the shared GlobalData.inviteHomeList, and each row shows only the
        // home's mName.
        inviteAdapter = new CommonAdapter<HomeInfo>(context,
                R.layout.home_manager_list_item, GlobalData.inviteHomeList) {
            @Override
            public void convert(ViewHolder holder, HomeInfo bean, int pos) {
                holder.setText(R.id.home_name, bean.mName);
            }
        };
        inviteListView.setAdapter(inviteAdapter);
        emptyTipText.setText(R.string.text_none_invitation);
        emptyTipText.setVisibility(GlobalData.inviteHomeList.isEmpty() ? View.VISIBLE : View.GONE);

        inviteListView.addOnItemTouchListener(new RecyclerItemTouchListener(context, inviteListView,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // pos indexes inviteHomeList directly. The item is captured as final so
                        // the dialog listener still acts on the tapped home after the list
                        // changes.
                        final HomeInfo inviteHome = GlobalData.inviteHomeList.get(pos);
                        if (actionOptions == null) {
                            actionOptions = new ArrayList<String>();
                            actionOptions.add(getResources().getString(R.string.text_accept));
                            actionOptions.add(getResources().getString(R.string.text_refuse));
                        }
                        DialogUtils.showItemListDialog(context, actionOptions,
                                new OnItemClickListenerImp() {
                                    @Override
                                    public void onItemClick(View view, int pos) {
                                        // Any position other than 1 maps to accept, so 0 gives
                                        // "accept" and 1 gives "reject".
                                        String action = pos != 1 ? "accept" : "reject";
                                        GlobalData.soLib.homeHandle.homeInviteSetReq(action, inviteHome.mHomeId);
                                    }
                                });
                    }
                }));
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        GlobalData.soLib.homeHandle.homeInviteGetReq();
                        // The spinner is cleared after a fixed 3000 ms whether or not a reply has
                        // come. The list itself updates only through the homeInviteGetOk
                        // broadcast.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 3000);
                    }
                });
        GlobalData.soLib.homeHandle.homeInviteGetReq();

        // Encodes the current username at 300 dp square, converted to pixels. If encoding fails,
        // encodeQrCode returns null and the image view shows nothing.
        qrCodeView.setImageBitmap(encodeQrCode(
                GlobalData.soLib.api.getCurUsername(), DensityUtil.dip2px(context, 300), DensityUtil.dip2px(context, 300)));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_invite_list);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("homeInviteGetOk");
        intentFilter.addAction("homeInviteSetOk");
        setBroadcastRegister(intentFilter);
        initView();
        startService(new Intent(context, TimingUpdateService.class));
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "homeInviteGetOk":
                // Rebinds the adapter to the current shared list before redrawing all rows.
                inviteAdapter.setDatas(GlobalData.inviteHomeList);
                inviteAdapter.notifyDataSetChanged();
                emptyTipText.setVisibility(GlobalData.inviteHomeList.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case "homeInviteSetOk":
                ToastUtils.show(context, R.string.text_operate_success);
                String type = intent.getStringExtra("action");
                switch (type) {
                    case "accept":
                        // The accepted home must appear in the home list, so that list is
                        // requested again before this screen closes.
                        GlobalData.soLib.homeHandle.homeGetReq();
                        finish();
                        break;
                    case "reject":
                        GlobalData.soLib.homeHandle.homeInviteGetReq();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Encodes with the highest error-correction level (H) and the UTF-8 charset. Each matrix cell
     * becomes one pixel, stored row by row at y*w+x; for w=300, cell (2,1) lands at index 302.
     * Returns null when ZXing rejects the arguments (for example empty content), and also when a
     * WriterException leaves bmp unset.
     */
    public static Bitmap encodeQrCode(String code, int w, int h) {
        Bitmap bmp = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Hashtable<EncodeHintType, Object> hints = new Hashtable();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(code, BarcodeFormat.QR_CODE, w, h, hints);
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set cells become opaque black (ARGB 0xFF000000) and clear cells opaque
                        // white, so the code has no transparent pixels.
                        pixels[y * w + x] = Color.BLACK;
                    } else {
                        pixels[y * w + x] = Color.WHITE;
                    }
                }
            }
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // A stride of w matches the row-major layout the loop fills.
            bmp.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            return null;

        }
        return bmp;
    }

}
