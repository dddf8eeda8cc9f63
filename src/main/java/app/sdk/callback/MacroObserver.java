/*
 * Turns scene (macro) SDK callbacks into local broadcasts through sendStateBroadcast, each with
 * the "homeId" extra. A scene's detail is stored in GlobalData.macroFullInfo before "macroDetail"
 * goes out, since the detail screen reads it there; the scene list is read back with
 * macroListLoad. Deleting scenes answers under "macroMultiDelete".
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.ActionFullType;
import com.gl.MacroFullInfo;
import com.gl.MacroHandleObserver;
import com.gl.StateType;

public class MacroObserver extends MacroHandleObserver {
    private Context context;

    public MacroObserver(Context context) {
        this.context = context;
    }

    @Override
    public void macroGetResp(StateType state, String homeId) {
        ApiManager.sendStateBroadcast(context, state, "macroGet", home(homeId), null);
    }

    @Override
    public void macroDetailResp(StateType state, String homeId, MacroFullInfo info) {
        if (state == StateType.OK) {
            GlobalData.macroFullInfo = info;
        }
        ApiManager.sendStateBroadcast(context, state, "macroDetail", home(homeId), null);
    }

    @Override
    public void macroSetResp(StateType state, String homeId, ActionFullType action) {
        Intent intent = home(homeId);
        intent.putExtra("action", action.ordinal());
        ApiManager.sendStateBroadcast(context, state, "macroSet", intent, null);
    }

    @Override
    public void macroDeleteSimpleResp(StateType state, String homeId) {
        ApiManager.sendStateBroadcast(context, state, "macroMultiDelete", home(homeId), null);
    }

    @Override
    public void macroOrderResp(StateType state, String homeId) {
        ApiManager.sendStateBroadcast(context, state, "macroOrder", home(homeId), null);
    }

    @Override
    public void macroExecuteResp(StateType state, String homeId, int macroId) {
        Intent intent = home(homeId);
        intent.putExtra("macroId", macroId);
        ApiManager.sendStateBroadcast(context, state, "macroExecute", intent, null);
    }

    private static Intent home(String homeId) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        return intent;
    }
}
