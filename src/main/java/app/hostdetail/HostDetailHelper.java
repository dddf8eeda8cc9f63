/*
 * Drives the host detail screen for one device. The constructor binds the version, IP, MAC and
 * online-status views and hides rows this helper never fills. start() then reads the device's
 * current state from GlobalData.soLib.deviceHandle and fills those views. Clicks reach bindView
 * only from views given a listener in setListener, and for non-admins this helper wires none.
 * Deleting goes through a confirm dialog before the unbind request is sent, and getIntentFilter
 * tells the host activity which broadcast to receive.
 */
package app.hostdetail;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.SuperBaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.gl.DeviceInfo;
import com.gl.GlDevStateInfo;
import com.gl.HomeInfo;
import com.queeclink.home.R;

public class HostDetailHelper extends DetailAbstractHelper {
    /**
     * Snapshot taken on each start() call; nothing else writes it, so the views reflect the state
     * as of the last start().
     */
    private  GlDevStateInfo deviceState;
    private TextView versionText;
    private TextView ipText;
    private TextView macText;
    private TextView onlineText;

    public HostDetailHelper(SuperBaseActivity activity, DeviceInfo deviceInfo, HomeInfo homeInfo) {
        super(activity,deviceInfo,homeInfo);
        versionText = (TextView) activity.findViewById(R.id.version);
        ipText = (TextView) activity.findViewById(R.id.ip_show);
        macText = (TextView) activity.findViewById(R.id.mac_show);
        onlineText = (TextView) activity.findViewById(R.id.text_online);



        // These rows are hidden once, at construction. start() never touches them again, so they
        // stay hidden for the life of the screen.
        activity.findViewById(R.id.ll_img_tem).setVisibility(View.GONE);
        activity.findViewById(R.id.hostTime).setVisibility(View.GONE);
        activity.findViewById(R.id.p_connect_dev).setVisibility(View.GONE);
        activity.findViewById(R.id.host_debug_help).setVisibility(View.GONE);
        activity.findViewById(R.id.host_updata_info).setVisibility(View.GONE);
        typeView.setText(R.string.text_cen_air_control);
    }

    @Override
    public void start() {
        // The state is queried again on every call, so calling start() a second time refreshes the
        // screen after a state change.
        deviceState = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(homeInfo.mHomeId, deviceInfo.mDeviceId);
        hostNameView.setText(deviceInfo.mName);
        // The IP row appears only for LOCAL, and the MAC row for LOCAL and REMOTE. OFFLINE and
        // NEED_BIND_AGAIN hide both. Any other state leaves the status text and row visibility as
        // they were.
        switch (deviceState.mState) {
            case LOCAL:
                onlineText.setText(R.string.text_local);
                ipText.setText(deviceState.mIp);
                activity.findViewById(R.id.host_ip).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                break;
            case REMOTE:
                onlineText.setText(R.string.text_remote);
                activity.findViewById(R.id.host_ip).setVisibility(View.GONE);
                activity.findViewById(R.id.host_mac).setVisibility(View.VISIBLE);
                break;
            case OFFLINE:
                onlineText.setText(R.string.text_offline);
                activity.findViewById(R.id.host_ip).setVisibility(View.GONE);
                activity.findViewById(R.id.host_mac).setVisibility(View.GONE);
                break;
            case NEED_BIND_AGAIN:
                onlineText.setText(R.string.text_need_bind_again);
                activity.findViewById(R.id.host_ip).setVisibility(View.GONE);
                activity.findViewById(R.id.host_mac).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Version and MAC are set in every state, even when their rows are hidden, so the text is
        // already current if a later start() shows them.
        versionText.setText(deviceState.mCurVer);
        macText.setText(deviceState.mMac);
    }


    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // Only this action is registered, so the activity receives nothing else through this
        // filter.
        filter.addAction("deviceHomeSetOk");
        return filter;
    }

    @Override
    public void bindView(View v) {
        // Both the name text and its row open the rename dialog, but setListener only attaches the
        // listener to the row.
        switch (v.getId()) {
            case R.id.btn_del_home:
                deleteHost();
                break;
            case R.id.text_host_name:
            case R.id.rl_host_name:
                showChangeNameDialog();
                break;
            case R.id.rl_room:
                showRoomDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void setListener(View.OnClickListener listener) {
        super.setListener(listener);
        // The base class also wires nothing for non-admins, so for them the room and name rows,
        // like the delete button, have no click handlers.
        if (isHomeAdmin) {
            activity.findViewById(R.id.rl_room).setOnClickListener(listener);
            activity.findViewById(R.id.rl_host_name).setOnClickListener(listener);


        }
    }

    /**
     * 　　* 删除主机，置空
     * <p>
     */
    public void deleteHost() {
        // Nothing is sent unless the user confirms. The cancel button gets a null listener and
        // issues no request.
        DialogUtils.showWarningOrTipDialog(activity, R.string.text_sure_del_dev,
                DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // Only the request is issued here; deviceInfo and the views are left
                        // unchanged.
                        GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(homeInfo.mHomeId,
                                deviceInfo.mDeviceId, "home");
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

}
