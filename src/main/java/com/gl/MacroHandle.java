/*
 * Scenes (macros) of a home: list, detail, save, order, execute.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Abstract request API for scenes: init takes the observer, and each byte-returning request has a
 * MacroHandleObserver callback of a matching name that carries the result.
 */
public abstract class MacroHandle {
    public abstract void init(MacroHandleObserver observer);

    /**
     * Returns the list directly instead of a byte code and has no callback of its own.
     */
    public abstract ArrayList<MacroInfo> macroListLoad(String homeId);

    public abstract byte macroGetReq(String homeId);

    public abstract byte macroDetailReq(String homeId, int macroId);

    public abstract byte macroSetReq(String homeId, ActionFullType action, MacroFullInfo info);

    public abstract byte macroSetReqDeleteSimpleMacro(String homeId, MacroInfo info);

    public abstract byte macroOrderReq(String homeId, ArrayList<OrderInfo> order);

    public abstract byte macroExecuteReq(String homeId, int macroId);
}
