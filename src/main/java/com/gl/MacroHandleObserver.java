/*
 * Results of the scene requests: list, detail, save, order, delete and execute.
 */
package com.gl;

public abstract class MacroHandleObserver {
    public abstract void macroGetResp(StateType state, String homeId);

    public abstract void macroDetailResp(StateType state, String homeId, MacroFullInfo info);

    public abstract void macroSetResp(StateType state, String homeId, ActionFullType action);

    public abstract void macroDeleteSimpleResp(StateType state, String homeId);

    public abstract void macroOrderResp(StateType state, String homeId);

    public abstract void macroExecuteResp(StateType state, String homeId, int macroId);
}
