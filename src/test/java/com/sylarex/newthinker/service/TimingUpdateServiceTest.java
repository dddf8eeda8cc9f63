/*
 * Drives the timing service through its create and start under Robolectric and counts the
 * home-invitation replies heard by `listen`. The checks expect a first poll at six seconds, a
 * second one six seconds later, and no more after the service is destroyed.
 */
package com.sylarex.newthinker.service;

import static org.junit.Assert.assertEquals;

import com.sylarex.newthinker.camera.MediaTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** While it runs, the service asks for home invitations every six seconds, and stops asking when it ends. */
@RunWith(RobolectricTestRunner.class)
public class TimingUpdateServiceTest extends MediaTestBase {

    @Test
    public void pollsInvitationsUntilDestroyed() {
        signInWithHome();
        listen("homeInviteGetOk");
        ServiceController<TimingUpdateService> service = Robolectric.buildService(TimingUpdateService.class).create().startCommand(0, 1);
        idleFor(5000);
        // At five seconds nothing has fired yet, so the service waits a full period before its
        // first poll rather than polling on start.
        assertEquals(0, broadcasts.size());
        idleFor(1000);
        assertEquals(1, broadcasts.size());
        idleFor(6000);
        assertEquals(2, broadcasts.size());

        service.destroy();
        // Twelve seconds is two full periods, so any poll left scheduled after destroy would raise
        // the count past 2.
        idleFor(12000);
        assertEquals(2, broadcasts.size());
    }
}
