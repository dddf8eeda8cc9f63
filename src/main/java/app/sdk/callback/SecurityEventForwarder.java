/*
 * Receives security-related SDK callbacks and passes them on to the rest of the app. Each one
 * first stores the payload in static GlobalData fields, then calls ApiManager.sendStateBroadcast
 * with the state, a key string and a Bundle. Because the globals are written before the broadcast,
 * a receiver reading them on that key sees the new values.
 */
package app.sdk.callback;

import android.content.Context;
import android.os.Bundle;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.ActionType;
import com.gl.SecurityHandleObserver;
import com.gl.SecurityModeInfo;
import com.gl.SecurityModeType;
import com.gl.StateType;

import java.util.ArrayList;

public class SecurityEventForwarder extends SecurityHandleObserver {
    private Context context;
    public SecurityEventForwarder(Context context) {
        this.context=context;
    }

    @Override
    public void securityAutoRuleResp(StateType state, ActionType action,String homeId, ArrayList autoRuleInfoList) {
        // Only homeId is forwarded here. The rule list is shared through GlobalData, and the
        // action argument is dropped.
        Bundle bundle=new Bundle();
        bundle.putString("homeId",homeId);
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.autoRuleInfoList = autoRuleInfoList;

        ApiManager.sendStateBroadcast(context,state,"securityAutoRule",null,bundle);
    }

    @Override
    public void securityModeInfoResp(StateType state, ActionType action,String homeId, SecurityModeInfo modeInfo) {
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.securityModeInfo = modeInfo;
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.securityDevInfoList = modeInfo.mDevices;
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.securityActions = modeInfo.mActions;
        Bundle bundle=new Bundle();
        // Enums go across as ordinals. A receiver must turn this back into an ActionType through
        // values() in the same declaration order.
        bundle.putInt("action",action.ordinal());
        bundle.putString("homeId",homeId);
        ApiManager.sendStateBroadcast(context,state,"securityModeInfoResp",null,bundle);
    }

    @Override
    public void securityModeResp(StateType state, ActionType action,String homeId, SecurityModeType mode) {
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.securityModeType = mode;
        // The editable mode is overwritten along with the current mode, so every mode response
        // replaces any edit in progress with the reported mode.
        GlobalData.editSecurityModeType = mode;
        Bundle bundle=new Bundle();
        // The new mode is sent both as an ordinal here and in GlobalData.securityModeType, so
        // receivers can use either.
        bundle.putInt("mode",mode.ordinal());
        bundle.putInt("action",action.ordinal());
        bundle.putString("homeId",homeId);
        ApiManager.sendStateBroadcast(context,state,"securityModeResp",null,bundle);
    }

}
