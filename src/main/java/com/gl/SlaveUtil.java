/*
 * Classifies sub-device types.
 */
package com.gl;

/**
 * getSlaveType turns an int sub-type into a SlaveType. The other methods test a SlaveType for
 * feedback switches, both overall and by gang count.
 */
public abstract class SlaveUtil {
    public abstract SlaveType getSlaveType(int subType);

    public abstract boolean isFeedbackSwitch(SlaveType type);

    public abstract boolean isOneGangFeedbackSwitch(SlaveType type);

    public abstract boolean isTwoGangFeedbackSwitch(SlaveType type);

    public abstract boolean isThreeGangFeedbackSwitch(SlaveType type);

    public abstract boolean isFourGangFeedbackSwitch(SlaveType type);
}
