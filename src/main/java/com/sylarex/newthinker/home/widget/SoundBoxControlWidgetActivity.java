/*
 * Quick-control dialog of a learning sound-box remote: its quick keys.
 */
package com.sylarex.newthinker.home.widget;

public class SoundBoxControlWidgetActivity extends CustomRemoteKeyWidgetActivity {
}
