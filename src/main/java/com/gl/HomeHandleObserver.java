/*
 * Results and events of the home handle: homes, members, invitations, records, and the change
 * notices of homes, rooms, devices and quick buttons.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Callback surface the home handle reports to; all thirteen methods are abstract, so a subclass
 * must implement every one even if it needs only some.
 */
public abstract class HomeHandleObserver {
    /**
     * Carries only a state, with no home id or list.
     */
    public abstract void homeGetResp(StateType state);

    public abstract void homeSetResp(StateType state, ActionFullType action, String homeId);

    public abstract void homeMemberGetResp(StateType state, String homeId);

    public abstract void homeMemberSetResp(StateType state, String homeId, String action, String account);

    /**
     * Invitations arrive as HomeInfo entries in a list.
     */
    public abstract void homeInviteGetResp(StateType state, ArrayList<HomeInfo> invites);

    public abstract void homeInviteSetResp(StateType state, String action, String homeId);

    public abstract void homeRecordGetResp(StateType state, String homeId, ArrayList<RecordInfo> records);

    /**
     * This and the notices below it carry only a home id and no StateType, unlike the Resp
     * callbacks above.
     */
    public abstract void homeDeviceDownload(String homeId);

    public abstract void homeRoomsDownload(String homeId);

    public abstract void homeQuickDownload(String homeId);

    public abstract void homeInfoChange(String homeId);

    public abstract void roomListChange(String homeId);

    public abstract void memberInfoChanged(String homeId);
}
