/*
 * Stand-in for the SDK's sub-device type helper (SlaveUtil): a sub-device's type number is the
 * position of its SlaveType, and the gang count of a feedback switch is read from its type.
 */
package com.gl.sim;

import com.gl.*;

final class SimSlaveUtil extends SlaveUtil {

    @Override
    public SlaveType getSlaveType(int subType) {
        return SimState.enumAt(SlaveType.values(), subType, SlaveType.RESERVE);
    }

    @Override
    public boolean isFeedbackSwitch(SlaveType type) {
        String n = type.name();
        return n.startsWith("FB1_") || n.startsWith("FBE_LIVE_") || n.startsWith("FEEDBACK_SWITCH_");
    }

    @Override
    public boolean isOneGangFeedbackSwitch(SlaveType type) {
        return isFeedbackSwitch(type) && SimState.roads(type) == 1;
    }

    @Override
    public boolean isTwoGangFeedbackSwitch(SlaveType type) {
        return isFeedbackSwitch(type) && SimState.roads(type) == 2;
    }

    @Override
    public boolean isThreeGangFeedbackSwitch(SlaveType type) {
        return isFeedbackSwitch(type) && SimState.roads(type) == 3;
    }

    @Override
    public boolean isFourGangFeedbackSwitch(SlaveType type) {
        return isFeedbackSwitch(type) && SimState.roads(type) == 4;
    }
}
