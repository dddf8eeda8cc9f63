/*
 * Stand-in for the SDK's home handle (HomeHandle): the simulated cloud's homes, their members and
 * invitations, the home quick-control list and the home event records. The admin creates, edits,
 * hands over and deletes a home and invites accounts that exist; an invited account sees the
 * invitation and accepts or rejects it; a member may leave.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Runs the simulated cloud's homes from s.homes, keyed by an eight-digit id taken from
 * s.nextHomeId, so 7 becomes "00000007". An invite adds a member with mValid false. That account
 * then sees the home in homeInviteGetReq, and accepting sets mValid while rejecting removes the
 * entry. Requests return REFUSED when there is no signed-in account, no such home or no network.
 * Otherwise they post the answer and return SENT, and a refusal for want of rights is answered
 * with FAIL. DELETE by the admin removes the whole home; by anyone else it removes only that
 * member.
 */
final class SimHome extends HomeHandle {
    private final SimState s;

    SimHome(SimState s) {
        this.s = s;
    }

    @Override
    public void init(HomeHandleObserver observer) {
        s.homeObs = observer;
    }

    @Override
    public byte homeInviteGetReq() {
        if (s.current == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<HomeInfo> invites = new ArrayList<>();
        for (SimState.Home h : s.homes.values()) {
            MemberInfo m = SimState.member(h, s.current.name);
            if (m != null && !m.mValid) {
                invites.add(s.copy(h.info));
            }
        }
        s.post(() -> s.homeObs.homeInviteGetResp(StateType.OK, invites));
        return SimState.SENT;
    }

    @Override
    public byte homeInviteSetReq(String action, String homeId) {
        SimState.Home h = homeId == null ? null : s.homes.get(homeId);
        MemberInfo m = h == null || s.current == null ? null : SimState.member(h, s.current.name);
        if (m == null || m.mValid || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = StateType.OK;
        if ("accept".equals(action)) {
            m.mValid = true;
            s.record(h, m.mAccount + ": joined");
        } else if ("reject".equals(action)) {
            h.members.remove(m);
        } else {
            state = SimState.FAIL;
        }
        StateType result = state;
        s.post(() -> {
            s.homeObs.homeInviteSetResp(result, action, homeId);
            s.homeObs.memberInfoChanged(homeId);
        });
        return SimState.SENT;
    }

    @Override
    public byte homeMemberGetReq(String homeId) {
        if (s.home(homeId) == null || !s.network) {
            return SimState.REFUSED;
        }
        s.post(() -> s.homeObs.homeMemberGetResp(StateType.OK, homeId));
        return SimState.SENT;
    }

    @Override
    public byte homeMemberSetReq(String homeId, String action, MemberInfo info) {
        SimState.Home h = s.home(homeId);
        if (h == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        MemberInfo m = SimState.member(h, info.mAccount);
        boolean self = info.mAccount.equals(s.current.name);
        // Only the admin changes other members; a member may change its own entry.
        if (!s.isAdmin(h) && !self) {
            // Refused for want of rights: the cloud answers with a failure.
            s.post(() -> s.homeObs.homeMemberSetResp(SimState.FAIL, homeId, action, info.mAccount));
            return SimState.SENT;
        }
        StateType state = StateType.OK;
        switch (action) {
            case "invite":
                if (!s.accounts.containsKey(info.mAccount)) {
                    state = SimState.FAIL;
                } else if (m != null) {
                    state = StateType.REPEAT_ERROR;
                } else {
                    h.members.add(new MemberInfo(info.mAccount, info.mNote, info.mAccessory, false, info.mAuthority,
                            info.mRooms, info.mDevices));
                }
                break;
            case "remove":
                if (m == null || m.mAccount.equals(h.info.mAdmin)) {
                    state = SimState.FAIL;
                } else {
                    h.members.remove(m);
                    s.record(h, m.mAccount + ": removed");
                }
                break;
            case "modify":
                if (m == null) {
                    state = SimState.FAIL;
                } else {
                    m.mNote = info.mNote;
                    m.mAccessory = info.mAccessory;
                    if (s.isAdmin(h)) {
                        m.mAuthority = info.mAuthority;
                        m.mRooms = info.mRooms;
                        m.mDevices = info.mDevices;
                    }
                }
                break;
            default:
                state = SimState.FAIL;
                break;
        }
        StateType result = state;
        s.post(() -> s.homeObs.homeMemberSetResp(result, homeId, action, info.mAccount));
        return SimState.SENT;
    }

    @Override
    public void addDeviceCount(String sn, int actionType) {
        s.deviceCounts.merge(sn, actionType, Integer::sum);
    }

    @Override
    public ArrayList<HomeInfo> getHomeList() {
        return s.myHomes();
    }

    @Override
    public byte homeGetReq() {
        if (s.current == null || !s.network) {
            return SimState.REFUSED;
        }
        s.post(() -> s.homeObs.homeGetResp(StateType.OK));
        return SimState.SENT;
    }

    @Override
    public byte homeSetReq(ActionFullType action, HomeInfo info) {
        if (s.current == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        String homeId = info.mHomeId;
        SimState.Home h = s.home(homeId);
        StateType state = StateType.OK;
        switch (action) {
            case INSERT:
                h = new SimState.Home();
                homeId = String.format(Locale.ROOT, "%08d", s.nextHomeId++);
                h.info = new HomeInfo(homeId, info.mName, info.mImgId, s.current.name, "");
                h.members.add(new MemberInfo(s.current.name, s.current.nick, "", true, 0, "", ""));
                s.homes.put(homeId, h);
                s.record(h, info.mName + ": created");
                break;
            case UPDATE:
                if (!s.isAdmin(h)) {
                    // Refused for want of rights: the cloud answers with a failure.
                    state = SimState.FAIL;
                    break;
                }
                MemberInfo next = SimState.member(h, info.mAdmin == null ? "" : info.mAdmin);
                // A new control centre must be an online hub: an offline one is refused.
                SimState.Dev hub = s.devByMd5(h, info.mCtrlCenter == null ? "" : info.mCtrlCenter, 0);
                if (next == null || !next.mValid || hub != null && hub != s.center(h) && hub.online == DevConnectState.OFFLINE) {
                    state = SimState.FAIL;
                    break;
                }
                h.info.mName = info.mName;
                h.info.mImgId = info.mImgId;
                h.info.mAdmin = info.mAdmin;
                h.info.mCtrlCenter = info.mCtrlCenter == null ? "" : info.mCtrlCenter;
                break;
            case DELETE:
                if (h == null) {
                    return SimState.REFUSED;
                }
                if (s.isAdmin(h)) {
                    s.homes.remove(homeId);
                } else {
                    h.members.remove(SimState.member(h, s.current.name));
                }
                break;
            default:
                if (h == null) {
                    return SimState.REFUSED;
                }
                break;
        }
        StateType result = state;
        String id = homeId;
        s.post(() -> {
            s.homeObs.homeSetResp(result, action, id);
            if (result == StateType.OK) {
                s.homeObs.homeGetResp(StateType.OK);
                if (action == ActionFullType.UPDATE) {
                    s.homeObs.homeInfoChange(id);
                }
            }
        });
        return SimState.SENT;
    }

    @Override
    public ArrayList<HomeQuickInfo> getHomeQuickDeviceList(String homeId) {
        SimState.Home h = s.home(homeId);
        return h == null ? new ArrayList<>() : s.copyList(h.quick);
    }

    @Override
    public void homeQuickSet(String homeId, ArrayList<HomeQuickInfo> listQuickSet) {
        SimState.Home h = s.home(homeId);
        if (h != null && listQuickSet != null) {
            h.quick.clear();
            h.quick.addAll(s.copyList(listQuickSet));
            s.post(() -> s.homeObs.homeQuickDownload(homeId));
        }
    }

    @Override
    public byte homeRecordGetReq(String homeId, int count) {
        SimState.Home h = s.home(homeId);
        if (h == null || !s.network) {
            return SimState.REFUSED;
        }
        // The count is clamped to 0 through the number of records, so -3 gives an empty list and
        // 50 with 12 records gives all 12.
        ArrayList<RecordInfo> records = s.copyList(h.records.subList(0, Math.min(Math.max(count, 0), h.records.size())));
        s.post(() -> s.homeObs.homeRecordGetResp(StateType.OK, homeId, records));
        return SimState.SENT;
    }

    @Override
    public boolean getHomeAdminIsMe(String homeId) {
        return s.isAdmin(s.home(homeId));
    }

    @Override
    public ArrayList<MemberInfo> getHomeMemberList(String homeId) {
        SimState.Home h = s.home(homeId);
        return h == null ? new ArrayList<>() : s.copyList(h.members);
    }

    @Override
    public void saveDeviceCount() {
        s.savedDeviceCounts.putAll(s.deviceCounts);
    }

    @Override
    public void homeRecvTCPData(byte[] data) {
        s.lastTcpFrame = data == null ? new byte[0] : data.clone();
    }

    @Override
    public void homeRecvTCPJSONData(byte[] data) {
        s.lastTcpFrame = data == null ? new byte[0] : data.clone();
    }

    @Override
    public TempAndHumInfo getHomeTempAndHum(String homeId) {
        return SimRoom.tempAndHum(s.home(homeId), -1);
    }
}
