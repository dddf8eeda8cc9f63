/*
 * Turns home-handle SDK callbacks into local broadcasts. Request results go through
 * sendStateBroadcast with "homeId" and, where the screens need it, "action" and "account" extras.
 * The home list, the invitations and the home records are stored in GlobalData before their
 * broadcast, because the receivers read them there. Download and change notices from the cloud
 * go out under fixed actions.
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.ActionFullType;
import com.gl.HomeHandleObserver;
import com.gl.HomeInfo;
import com.gl.RecordInfo;
import com.gl.StateType;

import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.Locale;

public class HomeObserver extends HomeHandleObserver {
    private Context context;

    public HomeObserver(Context context) {
        this.context = context;
    }

    @Override
    public void homeGetResp(StateType state) {
        // Receivers of "homeGetOk" read the fresh list from GlobalData.homeInfoList.
        if (state == StateType.OK) {
            GlobalData.homeInfoList = ApiManager.getInstance(context).homeHandle.getHomeList();
        }
        ApiManager.sendStateBroadcast(context, state, "homeGet", null, null);
    }

    @Override
    public void homeSetResp(StateType state, ActionFullType action, String homeId) {
        // The action goes out in lower case, e.g. DELETE gives "delete".
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("action", action.name().toLowerCase(Locale.ROOT));
        ApiManager.sendStateBroadcast(context, state, "homeSet", intent, null);
    }

    @Override
    public void homeMemberGetResp(StateType state, String homeId) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        ApiManager.sendStateBroadcast(context, state, "homeMemberGet", intent, null);
    }

    @Override
    public void homeMemberSetResp(StateType state, String homeId, String action, String account) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("action", action);
        intent.putExtra("account", account);
        ApiManager.sendStateBroadcast(context, state, "homeMemberSet", intent, null);
    }

    @Override
    public void homeInviteGetResp(StateType state, ArrayList<HomeInfo> invites) {
        if (state == StateType.OK) {
            GlobalData.inviteHomeList = invites;
        }
        ApiManager.sendStateBroadcast(context, state, "homeInviteGet", null, null);
    }

    @Override
    public void homeInviteSetResp(StateType state, String action, String homeId) {
        // An answered invitation leaves the list, which pages such as Home settings draw from.
        if (state == StateType.OK) {
            GlobalData.inviteHomeList.removeIf(h -> h.mHomeId.equals(homeId));
        }
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("action", action);
        ApiManager.sendStateBroadcast(context, state, "homeInviteSet", intent, null);
    }

    @Override
    public void homeRecordGetResp(StateType state, String homeId, ArrayList<RecordInfo> records) {
        if (state == StateType.OK) {
            GlobalData.homeRecordInfos = records;
        }
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        ApiManager.sendStateBroadcast(context, state, "homeRecordGet", intent, null);
    }

    @Override
    public void homeDeviceDownload(String homeId) {
        send("homeDeviceDownloadOk", homeId);
    }

    @Override
    public void homeRoomsDownload(String homeId) {
        send("homeRoomsDownloadOk", homeId);
    }

    @Override
    public void homeQuickDownload(String homeId) {
        send("homeQuickDownloadOk", homeId);
    }

    @Override
    public void homeInfoChange(String homeId) {
        send("homeInfoChange", homeId);
    }

    @Override
    public void roomListChange(String homeId) {
        send("roomListChange", homeId);
    }

    @Override
    public void memberInfoChanged(String homeId) {
        send("memberInfoChanged", homeId);
    }

    private void send(String action, String homeId) {
        Intent intent = new Intent(action);
        intent.putExtra("homeId", homeId);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }
}
