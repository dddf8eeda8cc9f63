/*
 * Layout kinds of CustomAlertDialog: Builder.create(DialogType) picks the content layout and the
 * button handling from it.
 */
package com.sylarex.newthinker.enumdata;

public enum DialogType {
    Common,
    InputDialog,
    TowInputDialog,
    InputNumber,
    WarningDialog,
    SecurityAlarm,
    CustomDialog
}
