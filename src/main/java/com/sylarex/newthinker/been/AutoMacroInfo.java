/*
 * A scene of the auto-execute settings list and whether it is already added there.
 */
package com.sylarex.newthinker.been;

import com.gl.MacroInfo;

public class AutoMacroInfo {
    public MacroInfo macroInfo;
    public boolean isAdded;
}
