/*
 * Stand-in for the SDK's door-lock handle (SlaveDoorLock): a simulated lock on a hub with its
 * app passwords (one per account), the passwords, cards and fingerprints enrolled at the lock
 * (the app only renames them), temporary passwords and the unlock records.
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;

/**
 * Keeps each lock's data on its SimState.Dev: app passwords, physical passwords, temporary
 * passwords and unlock records. Reads hand out lists built by s.copyList. The app and temporary
 * setters answer an offline lock with its state before looking at any entry. A new id is one above
 * the highest id held, and never below 1; enrol counts only entries of the same type, so type ids
 * 1 and 3 give 4. checkAppPassword looks only at the entry of the signed-in account. A lock holds
 * at most TEMP_PASSWORDS (10) temporary passwords, and reusing another entry's password text gives
 * REPEAT_ERROR.
 */
final class SimDoorLock extends SlaveDoorLock {
    /** Temporary passwords one lock can hold. */
    private static final int TEMP_PASSWORDS = 10;
    private final SimState s;

    SimDoorLock(SimState s) {
        this.s = s;
    }

    @Override
    public void init(SlaveDoorLockObserver observer) {
        s.doorLockObs = observer;
    }

    /** Checks the signed-in account's app password: OK, PASSWORD_ERROR or PASSWORD_NO_SET. */
    static StateType checkAppPassword(SimState s, SimState.Dev d, String password) {
        for (DoorLockAppPassword p : d.appPasswords) {
            if (s.current != null && p.mAccount.equals(s.current.name)) {
                return p.mPassword.equals(password) ? StateType.OK : StateType.PASSWORD_ERROR;
            }
        }
        return StateType.PASSWORD_NO_SET;
    }

    /** Enrolled at the lock: the next free id of its type, no note yet; the lock reports its new state. */
    static int enrol(SimState s, String homeId, int deviceId, DoorLockPhysicalPasswordType type) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null) {
            return -1;
        }
        int id = 1;
        for (DoorLockPhysicalPassword p : d.physicalPasswords) {
            id = p.mType == type ? Math.max(id, p.mPasswordId + 1) : id;
        }
        d.physicalPasswords.add(new DoorLockPhysicalPassword(id, type, ""));
        s.reportState(d);
        return id;
    }

    @Override
    public ArrayList<DoorLockPhysicalPassword> getPhysicalPasswordList(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? new ArrayList<>() : s.copyList(d.physicalPasswords);
    }

    @Override
    public byte toDeviceDoorLockAppPwdGet(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<DoorLockAppPassword> list = s.copyList(d.appPasswords);
        s.post(() -> s.doorLockObs.fromDeviceDoorLockAppPwdGet(SimDevice.state(d), homeId, deviceId, list));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceDoorLockAppPwdSet(String homeId, int deviceId, ActionFullType action, DoorLockAppPassword password) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || password == null || !s.network) {
            return SimState.REFUSED;
        }
        if (s.state(d) != StateType.OK) {
            // An offline lock takes no setting.
            s.post(() -> s.doorLockObs.fromDeviceDoorLockAppPwdSet(s.state(d), homeId, deviceId, action));
            return SimState.SENT;
        }
        StateType state = StateType.OK;
        DoorLockAppPassword old = null;
        for (DoorLockAppPassword p : d.appPasswords) {
            // An entry matches on the same id or the same account, and the last match wins. An
            // INSERT for an account that already has a password therefore answers REPEAT_ERROR.
            if (p.mPasswordId == password.mPasswordId || p.mAccount.equals(password.mAccount)) {
                old = p;
            }
        }
        if (action == ActionFullType.INSERT) {
            if (old != null) {
                state = StateType.REPEAT_ERROR;
            } else {
                DoorLockAppPassword p = s.copy(password);
                p.mPasswordId = 1;
                for (DoorLockAppPassword x : d.appPasswords) {
                    p.mPasswordId = Math.max(p.mPasswordId, x.mPasswordId + 1);
                }
                d.appPasswords.add(p);
            }
        } else if (old == null) {
            state = SimState.FAIL;
        } else if (action == ActionFullType.DELETE) {
            d.appPasswords.remove(old);
        } else if (action == ActionFullType.UPDATE) {
            old.mPassword = password.mPassword;
        }
        StateType result = state;
        s.post(() -> s.doorLockObs.fromDeviceDoorLockAppPwdSet(result, homeId, deviceId, action));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceDoorLockAppPwdVer(String homeId, int deviceId, String password) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = checkAppPassword(s, d, password);
        s.post(() -> s.doorLockObs.fromDeviceDoorLockAppPwdVer(state, homeId, deviceId));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceDoorLockPhysicalPwdGet(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<DoorLockPhysicalPassword> list = s.copyList(d.physicalPasswords);
        s.post(() -> s.doorLockObs.fromDeviceDoorLockPhysicalPwdGet(SimDevice.state(d), homeId, deviceId, list));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceDoorLockPhysicalPwdSet(String homeId, int deviceId, DoorLockPhysicalPassword password) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || password == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = SimState.FAIL;
        for (DoorLockPhysicalPassword p : d.physicalPasswords) {
            // An offline lock takes no setting; it answers SimState.FAIL, its state (OFFLINE_ERROR).
            if (p.mPasswordId == password.mPasswordId && p.mType == password.mType && s.state(d) == StateType.OK) {
                p.mNote = password.mNote;
                state = StateType.OK;
            }
        }
        StateType result = state;
        s.post(() -> s.doorLockObs.fromDeviceDoorLockPhysicalPwdSet(result, homeId, deviceId));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceDoorLockTempPwdList(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<DoorLockTempPassword> list = new ArrayList<>();
        for (DoorLockTempPasswordSet p : d.tempPasswords) {
            list.add(new DoorLockTempPassword(p.mPasswordId, p.mRemark, p.mPassword));
        }
        s.post(() -> s.doorLockObs.fromDeviceDoorLockTempPwdList(SimDevice.state(d), homeId, deviceId, list));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceDoorLockTempPwdGet(String homeId, int deviceId, int passwordId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        DoorLockTempPasswordSet found = null;
        for (DoorLockTempPasswordSet p : d.tempPasswords) {
            if (p.mPasswordId == passwordId) {
                found = s.copy(p);
            }
        }
        DoorLockTempPasswordSet answer = found;
        s.post(() -> s.doorLockObs.fromDeviceDoorLockTempPwdGet(answer == null ? SimState.FAIL : StateType.OK, homeId, deviceId, answer));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceDoorLockTempPwdSet(String homeId, int deviceId, ActionFullType action, DoorLockTempPasswordSet password) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || password == null || !s.network) {
            return SimState.REFUSED;
        }
        if (s.state(d) != StateType.OK) {
            // An offline lock takes no setting.
            s.post(() -> s.doorLockObs.fromDeviceDoorLockTempPwdSet(s.state(d), homeId, deviceId, action));
            return SimState.SENT;
        }
        DoorLockTempPasswordSet old = null;
        for (DoorLockTempPasswordSet p : d.tempPasswords) {
            if (action != ActionFullType.INSERT && p.mPasswordId == password.mPasswordId) {
                old = p;
            }
        }
        boolean repeated = false;
        for (DoorLockTempPasswordSet p : d.tempPasswords) {
            repeated |= p != old && p.mPassword.equals(password.mPassword);
        }
        StateType state = StateType.OK;
        if (action != ActionFullType.INSERT && old == null) {
            state = SimState.FAIL;
        } else if (action == ActionFullType.DELETE) {
            d.tempPasswords.remove(old);
        } else if (repeated) {
            state = StateType.REPEAT_ERROR;
        } else if (action == ActionFullType.INSERT && d.tempPasswords.size() >= TEMP_PASSWORDS) {
            state = StateType.FULL_ERROR;
        } else {
            DoorLockTempPasswordSet p = s.copy(password);
            if (action == ActionFullType.INSERT) {
                p.mPasswordId = 1;
                for (DoorLockTempPasswordSet x : d.tempPasswords) {
                    p.mPasswordId = Math.max(p.mPasswordId, x.mPasswordId + 1);
                }
            }
            d.tempPasswords.remove(old);
            d.tempPasswords.add(p);
        }
        StateType result = state;
        s.post(() -> s.doorLockObs.fromDeviceDoorLockTempPwdSet(result, homeId, deviceId, action));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceDoorLockRecord(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        ArrayList<DoorLockRecord> records = s.copyList(d.lockRecords);
        s.post(() -> s.doorLockObs.fromDeviceDoorLockRecord(SimDevice.state(d), homeId, deviceId, records));
        return SimState.SENT;
    }
}
