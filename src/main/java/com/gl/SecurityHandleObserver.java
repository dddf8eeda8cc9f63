/*
 * Results of the security handle's mode, mode-detail and automatic-rule requests.
 */
package com.gl;

import java.util.ArrayList;

public abstract class SecurityHandleObserver {
    public abstract void securityModeResp(StateType state, ActionType action, String homeId, SecurityModeType mode);

    public abstract void securityModeInfoResp(StateType state, ActionType action, String homeId, SecurityModeInfo info);

    public abstract void securityAutoRuleResp(StateType state, ActionType action, String homeId, ArrayList<AutoRuleInfo> rules);
}
