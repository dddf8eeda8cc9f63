/*
 * Base for bottom sheets whose body comes from getContentLayoutId. onCreateView inflates a template with two
 * side tap areas that call dismiss(), puts the subclass's layout into its content container and calls initViews. onStart
 * stretches the sheet to the screen width, sets its height and registers for local device
 * broadcasts, which onStop unregisters. Device deletion also ends in dismiss(), but while stateSaved is true
 * (set in onSaveInstanceState, cleared in onResume) the call is held in pendingDismiss and made by onResume.
 */
package com.sylarex.newthinker.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylarex.newthinker.widget.SimpleHUD;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.queeclink.home.R;

import java.util.Objects;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private boolean pendingDismiss = false;//是否关闭
    private boolean stateSaved = false;//状态已保存，暂不关闭
    protected View contentView;//内容区
    /**
     * UI处理
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * 整个控件
     */
    protected View rootView;
    private BroadcastReceiver receiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * 更新弹框高度
     */
    private void updateSheetHeight() {
        // The height is the smaller of 504 dp and the window height below its visible top.
        // Example: density 3 gives (int)(1512 + 0.5) = 1512 px. A 2200 px screen with r.top 80
        // leaves 2120, so 1512 is used, while a 1400 px screen with r.top 60 leaves 1340, and 1340
        // is used. The root gets the full screen width and that height.
        Rect r = new Rect();
        //r将确定你的应用程序显示的内容的这个窗口的矩形大小。换句话说，这将告诉你有多少的窗口被屏幕上的其他项目（如输入法）所覆盖。此方法可在任何线程被调用。
        ((AppCompatActivity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取状态栏的高度
        int statusHeight = r.top;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        //根据屏幕密度计算设计高度
        int designHeight = (int) (getContext().getResources().getDisplayMetrics().density * 504f + 0.5f);
        //动态宽度
        int screenWidth = dm.widthPixels;
        //动态高度 用设计图高度和 应用内容高度比较
        //设计图的高度可能在各个机型表现计算出的内容高度有差距. 当内容高度小于设计图高度的时候 用内容高度做弹框的高度
        int screenHeight = (dm.heightPixels - statusHeight) > designHeight ? designHeight : (dm.heightPixels - statusHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        rootView.setLayoutParams(params);
        //通过BottomSheetBehavior设置弹框高度
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) rootView.getParent());
        // BottomSheetBehavior.from needs the root's parent to be the sheet inside a
        // CoordinatorLayout, so this only works once the root is attached; that is why it runs
        // from onStart and on configuration changes and not from onCreateView.
        behavior.setPeekHeight(screenHeight);
    }

    /**
     * 通过LocalBroadcastManager统一处理广播
     *
     * @param intent
     */
    public void onDeviceEvent(Intent intent) {
        // deviceInfoChange counts only when its isDevDel extra is true, while deviceDelete always
        // counts. In both cases dismiss() runs at once unless stateSaved is true, in which case
        // pendingDismiss saves the call for onResume.
        switch (intent.getAction()) {
            case "deviceInfoChange":
                if (intent.getBooleanExtra("isDevDel", false)) {
                    if (stateSaved) {
                        pendingDismiss = true;
                    } else {
                        dismiss();
                    }
                }
                break;
            case "deviceDelete":
                if (stateSaved) {
                    pendingDismiss = true;
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 注册广播
     *
     * @param deviceIntentFilter
     */
    public void registerDeviceReceiver(IntentFilter deviceIntentFilter) {
        // Each call creates a new receiver, and onStop unregisters only the one kept in receiver.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDeviceEvent(intent);
            }
        };
        Context context = getContext();
        // Throws a NullPointerException here if getContext() gives null, before anything is registered.
        Objects.requireNonNull(context);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(receiver, deviceIntentFilter);
    }

    /**
     * 点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 获取整个界面
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //构建模板界面
        rootView = View.inflate(getContext(), R.layout.bottom_sheet_dialog_base, null);
        //左边点击事件
        rootView.findViewById(R.id.left_dismiss_space).setOnClickListener(new View.OnClickListener() {
            // Both side spaces call dismiss(), the same call that device deletion leads to.
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //右边点击事件
        rootView.findViewById(R.id.right_dismiss_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //从模板view 里面找到内容区域的容器
        ConstraintLayout contentContainer = rootView.findViewById(R.id.subContentView);
        // 获取内容区域的布局id
        contentView = View.inflate(getContext(), getContentLayoutId(), null);
        // 获取到内容区域布局的layout params
        ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
        // contentView 的布局参数由 外层包裹的内容容器 确定
        contentView.setLayoutParams(layoutParams);
        // 将将内容View添加到容器中
        contentContainer.addView(contentView);
        initViews();

        // The template root is kept in rootView, which updateSheetHeight resizes and onStart uses to
        // reach the sheet's parent.
        return rootView;
    }

    /**
     * 执行延迟的关闭
     */
    @Override
    public void onResume() {
        super.onResume();
        // stateSaved is cleared first, so any device event after this point calls dismiss() directly.
        stateSaved = false;
        if (pendingDismiss) {
            dismiss();
        }
    }

    /**
     * 标记状态已保存
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // From here until onResume runs, device events only set pendingDismiss.
        stateSaved = true;
    }

    /**
     * 设置高度、背景并注册广播
     */
    @Override
    public void onStart() {
        super.onStart();
        //让bottomSheet的宽占满父布局
        setCancelable(true);
        updateSheetHeight();
        //设置透明的点击背景
        ((View) rootView.getParent()).setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        // The receiver is registered each time onStart runs, and onStop undoes the latest registration.
        IntentFilter deviceIntentFilter = new IntentFilter();
        deviceIntentFilter.addAction("deviceDelete");
        deviceIntentFilter.addAction("deviceInfoChange");
        registerDeviceReceiver(deviceIntentFilter);
    }

    /**
     * 注销广播
     */
    @Override
    public void onStop() {
        super.onStop();
        // receiver is null if onStart never ran, and then nothing is unregistered.
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        SimpleHUD.dismiss();
    }

    /**
     * 配置改变回调
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen size and window insets can change, for example on rotation, so the height is
        // worked out again.
        updateSheetHeight();
    }

    /**
     * 显示
     *
     * @param activity FragmentActivity
     */
    public void showIn(FragmentActivity activity) {
        // Uses the activity's support fragment manager with an empty tag.
        show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Called by onCreateView once the content layout is in the container; subclasses set up their views here.
     */
    public void initViews() {
    }

    /**
     * 获取内容界面
     *
     * @return
     */
    protected abstract int getContentLayoutId();
}
