/*
 * Stand-in for the SDK's scene handle (MacroHandle): the scenes of a simulated home with their
 * trigger and extra conditions and their actions. Running a scene carries out each device action
 * on its device (after the action's delay), has a speaker say a speaker action's words and switches
 * the automatic mode of the scenes it names on or off.
 */
package com.gl.sim;

import com.garrafen.support.jdplay.api.JdPlay;
import com.gl.*;

import java.util.ArrayList;
import java.util.Comparator;

final class SimMacro extends MacroHandle {
    /** Scenes one home can hold. */
    private static final int SCENES = 64;
    private final SimState s;

    SimMacro(SimState s) {
        this.s = s;
    }

    @Override
    public void init(MacroHandleObserver observer) {
        s.macroObs = observer;
    }

    private static MacroFullInfo find(SimState.Home h, int macroId) {
        for (MacroFullInfo m : h.macros) {
            if (m.mMacroId == macroId) {
                return m;
            }
        }
        return null;
    }

    @Override
    public ArrayList<MacroInfo> macroListLoad(String homeId) {
        SimState.Home h = s.home(homeId);
        ArrayList<MacroInfo> list = new ArrayList<>();
        if (h != null) {
            ArrayList<MacroFullInfo> sorted = new ArrayList<>(h.macros);
            sorted.sort(Comparator.comparingInt(m -> m.mOrder));
            for (MacroFullInfo m : sorted) {
                list.add(new MacroInfo(m.mMacroId, m.mName, m.mIcon, m.mAutoOn, m.mPushOn));
            }
        }
        return list;
    }

    @Override
    public byte macroGetReq(String homeId) {
        if (s.home(homeId) == null || !s.network) {
            return SimState.REFUSED;
        }
        s.post(() -> s.macroObs.macroGetResp(StateType.OK, homeId));
        return SimState.SENT;
    }

    @Override
    public byte macroDetailReq(String homeId, int macroId) {
        SimState.Home h = s.home(homeId);
        if (h == null || !s.network) {
            return SimState.REFUSED;
        }
        MacroFullInfo m = s.copy(find(h, macroId));
        s.post(() -> s.macroObs.macroDetailResp(m == null ? SimState.FAIL : StateType.OK, homeId, m));
        return SimState.SENT;
    }

    @Override
    public byte macroSetReq(String homeId, ActionFullType action, MacroFullInfo info) {
        SimState.Home h = s.home(homeId);
        if (h == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = StateType.OK;
        MacroFullInfo old = find(h, info.mMacroId);
        if (action == ActionFullType.INSERT) {
            if (h.macros.size() >= SCENES) {
                state = StateType.FULL_ERROR;
            } else {
                MacroFullInfo m = s.copy(info);
                m.mMacroId = h.nextMacroId++;
                m.mOrder = h.macros.size();
                h.macros.add(m);
            }
        } else if (old == null) {
            state = SimState.FAIL;
        } else if (action == ActionFullType.UPDATE) {
            h.macros.set(h.macros.indexOf(old), s.copy(info));
        } else if (action == ActionFullType.DELETE) {
            h.macros.remove(old);
        }
        StateType result = state;
        s.post(() -> {
            s.macroObs.macroSetResp(result, homeId, action);
            if (result == StateType.OK) {
                s.macroObs.macroGetResp(StateType.OK, homeId);
            }
        });
        return SimState.SENT;
    }

    @Override
    public byte macroSetReqDeleteSimpleMacro(String homeId, MacroInfo info) {
        SimState.Home h = s.home(homeId);
        MacroFullInfo m = h == null || info == null ? null : find(h, info.mMacroId);
        if (m == null || !s.network) {
            return SimState.REFUSED;
        }
        h.macros.remove(m);
        s.post(() -> s.macroObs.macroDeleteSimpleResp(StateType.OK, homeId));
        return SimState.SENT;
    }

    @Override
    public byte macroOrderReq(String homeId, ArrayList<OrderInfo> order) {
        SimState.Home h = s.home(homeId);
        if (h == null || order == null || !s.network) {
            return SimState.REFUSED;
        }
        for (OrderInfo o : order) {
            MacroFullInfo m = find(h, o.mId);
            if (m != null) {
                m.mOrder = o.mOrder;
            }
        }
        s.post(() -> s.macroObs.macroOrderResp(StateType.OK, homeId));
        return SimState.SENT;
    }

    @Override
    public byte macroExecuteReq(String homeId, int macroId) {
        SimState.Home h = s.home(homeId);
        if (h == null || !s.network) {
            return SimState.REFUSED;
        }
        MacroFullInfo m = find(h, macroId);
        // The home's control centre keeps and runs its scenes: an offline one runs none.
        SimState.Dev center = s.center(h);
        StateType state = m == null ? SimState.FAIL : center == null ? StateType.OK : SimDevice.state(center);
        if (state == StateType.OK) {
            s.record(h, m.mName + ": executed");
            run(s, h, m.mActions);
        }
        s.post(() -> s.macroObs.macroExecuteResp(state, homeId, macroId));
        return SimState.SENT;
    }

    /** Carries out actions after their delays, on the devices reachable through their hubs (SimState.state). */
    static void run(SimState s, SimState.Home h, ArrayList<ActionInfo> actions) {
        if (actions == null) {
            return;
        }
        for (ActionInfo a : actions) {
            Runnable act = () -> {
                if (a.mType == MacroActionType.MACRO) {
                    // A scene action switches the named scene's automatic mode: "0101" on, "0100" off.
                    MacroFullInfo called = find(h, a.mCtrlMacro);
                    if (called != null) {
                        called.mAutoOn = "0101".equals(a.mValue);
                        s.post(() -> s.macroObs.macroGetResp(StateType.OK, h.info.mHomeId));
                    }
                    return;
                }
                if (a.mType == MacroActionType.JDPLAY) {
                    // A speaker action names its speaker by uid (mJdPlay), not by mMd5; its words are in mVoice.
                    JdPlay.getInstance().say(a.mJdPlay, a.mVoice);
                    return;
                }
                SimState.Dev d = a.mMd5 == null ? null : s.devByMd5(h, a.mMd5, a.mSubId);
                if (d != null && s.state(d) == StateType.OK) {
                    // An AC gateway's action names the indoor units ticked for it by sub id (mRoadList): each reached takes the value.
                    for (int sub : a.mRoadList) {
                        SimState.Dev unit = s.devByMd5(h, a.mMd5, sub);
                        if (unit != null && s.state(unit) == StateType.OK) {
                            SimActionUtil.apply(s, unit, a.mValue);
                        }
                    }
                    if (a.mRoadList.isEmpty()) {
                        SimActionUtil.apply(s, d, a.mValue);
                    }
                }
            };
            if (a.mDelay > 0) {
                s.postDelayed(act, a.mDelay * 1000L);
            } else {
                act.run();
            }
        }
    }
}
