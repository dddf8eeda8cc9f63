/*
 * Stand-in for the SDK's remote-control handle (RcHandle): the learned or created keys of a
 * simulated IR/RF remote with their codes, its quick keys, its TV channel list and its
 * air-conditioner state. Pressing a key sends its stored code through the hub; a key without a
 * code cannot be sent.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;
import java.util.Comparator;

final class SimRc extends RcHandle {
    private final SimState s;

    SimRc(SimState s) {
        this.s = s;
    }

    @Override
    public void init(RcHandleObserver observer) {
        s.rcObs = observer;
    }

    @Override
    public RcStateInfo getRcState(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null) {
            return null;
        }
        return new RcStateInfo(d.hostDeviceId, s.through(d).online, d.ctrlId, d.fileId, d.carrier, d.dbAc.mPowerState, d.dbAc.mMode,
                d.dbAc.mTemperature, d.dbAc.mSpeed, d.dbAc.mDirection, d.socketMd5,
                new DehumidifierInfo(d.sw[0], d.humidity, d.level));
    }

    @Override
    public ArrayList<KeyInfo> getKeyList(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        ArrayList<KeyInfo> keys = d == null ? new ArrayList<>() : s.copyList(d.keys);
        keys.sort(Comparator.comparingInt(k -> k.mOrder));
        return keys;
    }

    @Override
    public ArrayList<DeviceQuickInfo> getDeviceQuickList(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? new ArrayList<>() : s.copyList(d.quick);
    }

    @Override
    public ArrayList<ChannelInfo> getChannelList(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? new ArrayList<>() : s.copyList(d.channels);
    }

    @Override
    public String createCode(CodeCreateType type) {
        // A new random address code for a 315/433 MHz or LIVO receiver to learn.
        return (type == null ? "" : type.name() + ":") + s.hex(3);
    }

    @Override
    public byte thinkerKeyGetReq(String homeId, int deviceId) {
        if (s.dev(homeId, deviceId) == null || !s.network) {
            return SimState.REFUSED;
        }
        s.post(() -> s.rcObs.thinkerKeyGetResp(StateType.OK, homeId, deviceId));
        return SimState.SENT;
    }

    private static KeyInfo key(SimState.Dev d, int keyId) {
        for (KeyInfo k : d.keys) {
            if (k.mKeyId == keyId) {
                return k;
            }
        }
        return null;
    }

    @Override
    public byte thinkerKeySetReq(String homeId, int deviceId, ActionFullType action, KeyInfo info, String code) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        // The keys are kept by the hub that relays the remote: an offline hub takes no key.
        if (hubState(d) != StateType.OK) {
            s.post(() -> s.rcObs.thinkerKeySetResp(StateType.OFFLINE_ERROR, homeId, deviceId, action));
            return SimState.SENT;
        }
        StateType state = StateType.OK;
        KeyInfo old = key(d, info.mKeyId);
        if (action == ActionFullType.INSERT) {
            KeyInfo k = s.copy(info);
            // The hub keeps the id the app gives a key (a learnt key's type + 1); a key given none (0) gets the next free one.
            if (k.mKeyId == 0) {
                k.mKeyId = 1;
                for (KeyInfo x : d.keys) {
                    k.mKeyId = Math.max(k.mKeyId, x.mKeyId + 1);
                }
            }
            k.mOrder = d.keys.size();
            d.keys.add(k);
            d.keyCodes.put(k.mKeyId, code == null ? "" : code);
        } else if (old == null) {
            state = SimState.FAIL;
        } else if (action == ActionFullType.DELETE) {
            d.keys.remove(old);
            d.keyCodes.remove(old.mKeyId);
            d.quick.removeIf(q -> q.mKey == old.mKeyId);
        } else if (action == ActionFullType.UPDATE) {
            d.keys.set(d.keys.indexOf(old), s.copy(info));
            if (code != null && !code.isEmpty()) {
                d.keyCodes.put(info.mKeyId, code);
            }
        }
        StateType result = state;
        s.post(() -> s.rcObs.thinkerKeySetResp(result, homeId, deviceId, action));
        return SimState.SENT;
    }

    @Override
    public byte thinkerCtrlRcReq(String homeId, int deviceId, byte keyId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        String code = d.keyCodes.get(keyId & 0xFF);
        // A remote of the IR library sends its keys from the library's file; a learned one only what it learned.
        boolean library = d.info.mMainType == DeviceMainType.DATABASE;
        StateType state = !library && (code == null || code.isEmpty()) ? SimState.FAIL : hubState(d);
        if (library && state == StateType.OK) {
            SimPlug.applianceKey(s, d, keyId);
        }
        s.post(() -> s.rcObs.thinkerCtrlRcResp(state, homeId, deviceId));
        return SimState.SENT;
    }

    /** A remote's keys and channels go out through the hub that relays it (the remote itself when it has none): its state answers. */
    private StateType hubState(SimState.Dev d) {
        SimState.Dev hub = s.dev(d.homeId, d.hostDeviceId);
        return SimDevice.state(hub == null ? d : hub);
    }

    @Override
    public byte roomDeviceQuickSet(String homeId, int deviceId, ActionFullType action, DeviceQuickInfo info) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = StateType.OK;
        if (action == ActionFullType.INSERT) {
            DeviceQuickInfo q = s.copy(info);
            q.mQuickId = 1;
            for (DeviceQuickInfo x : d.quick) {
                q.mQuickId = Math.max(q.mQuickId, x.mQuickId + 1);
            }
            d.quick.add(q);
        } else if (!d.quick.removeIf(q -> q.mQuickId == info.mQuickId)) {
            state = SimState.FAIL;
        } else if (action == ActionFullType.UPDATE) {
            d.quick.add(s.copy(info));
        }
        StateType result = state;
        s.post(() -> s.rcObs.roomDeviceQuickSetResp(result, homeId, deviceId, action));
        return SimState.SENT;
    }

    @Override
    public byte roomDeviceKeyOrder(String homeId, int deviceId, ArrayList<OrderInfo> order) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || order == null || !s.network) {
            return SimState.REFUSED;
        }
        for (OrderInfo o : order) {
            KeyInfo k = key(d, o.mId);
            if (k != null) {
                k.mOrder = o.mOrder;
            }
        }
        s.post(() -> s.rcObs.thinkerKeyGetResp(StateType.OK, homeId, deviceId));
        return SimState.SENT;
    }

    @Override
    public byte setChannelList(String homeId, int deviceId, ArrayList<ChannelInfo> channels) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || channels == null) {
            return SimState.REFUSED;
        }
        d.channels.clear();
        d.channels.addAll(s.copyList(channels));
        return SimState.SENT;
    }

    @Override
    public byte ctrlIrChannelReq(String homeId, int deviceId, ArrayList<Byte> channel) {
        return channelCtrl(homeId, deviceId, channel != null && !channel.isEmpty());
    }

    @Override
    public byte ctrlDbChannelReq(String homeId, int deviceId, ArrayList<ChannelCode> codes) {
        return channelCtrl(homeId, deviceId, codes != null && !codes.isEmpty());
    }

    /** Sends the digits of a channel through the hub. */
    private byte channelCtrl(String homeId, int deviceId, boolean digits) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = digits ? hubState(d) : SimState.FAIL;
        s.post(() -> s.rcObs.thinkerChannelCtrlResp(state, homeId, deviceId));
        return SimState.SENT;
    }
}
