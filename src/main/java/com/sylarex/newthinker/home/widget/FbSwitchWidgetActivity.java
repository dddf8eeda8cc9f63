/*
 * Quick-control dialog of a feedback switch (a hub's 1- to 4-gang switch or a Wi-Fi switch) or of
 * a door lock: one key per gang, drawn on or off as the switch reports, or the lock's open key.
 * Tapping a gang toggles it; the state broadcast redraws the keys.
 */
package com.sylarex.newthinker.home.widget;

public class FbSwitchWidgetActivity extends CustomRemoteKeyWidgetActivity {
}
