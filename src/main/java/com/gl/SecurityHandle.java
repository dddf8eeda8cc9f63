/*
 * Security modes of a home, the devices and actions of each mode, and the automatic arm/disarm
 * rules.
 */
package com.gl;

import java.util.ArrayList;

public abstract class SecurityHandle {
    public abstract void init(SecurityHandleObserver observer);

    public abstract byte securityModeGetReq(String homeId);

    public abstract byte securityModeSetReq(String homeId, SecurityModeType type);

    public abstract byte securityModeInfoGetReq(String homeId, SecurityModeType type);

    public abstract byte securityModeInfoSetReq(String homeId, SecurityModeInfo info);

    public abstract byte securityAutoRuleGetReq(String homeId);

    public abstract byte securityAutoRuleSetReq(String homeId, ArrayList<AutoRuleInfo> rules);
}
