/*
 * Quick-control dialog of an IPTV box or projector remote (database or learning): its quick keys.
 */
package com.sylarex.newthinker.home.widget;

public class IPTVControlWidgetActivity extends CustomRemoteKeyWidgetActivity {
}
