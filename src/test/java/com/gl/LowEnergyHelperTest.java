/*
 * Checks that LowEnergyHelper pairs each time-zone and update-flag request with its own callback.
 * A Device double accepts every send and keeps no observer, so a reply comes only when a test
 * calls the helper's onTimeZone or onUpdateFlagSet itself; a request left unanswered must end in
 * TIMEOUT_ERROR. Tests wait on latches for at most REQ_TIMEOUT_RELAY plus three seconds. Each test
 * uses its own device type, 3, 4 or 5, on the helper that share() returns.
 */
package com.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Each low-energy request hears its own reply or its own timeout, whatever else is pending. */
@RunWith(RobolectricTestRunner.class)
public class LowEnergyHelperTest {

    /** A low-energy device that takes every request and answers none by itself. */
    private static final class Device extends LowEnergyHandle {
        /**
         * Because no observer is kept, this device can never answer by itself.
         */
        @Override public void setObserver(LowEnergyObserver observer) { }
        @Override public byte toTimeZoneSet(String deviceId, int deviceType, ActionFullType saveType, int tzType) { return SylarexSDK.REQ_SEND_SUCCESS; }
        @Override public byte toUpdateFlagSet(String deviceId, int deviceType, int updateFlag) { return SylarexSDK.REQ_SEND_SUCCESS; }
        @Override public byte toStateGet(String deviceId, int deviceType) { return SylarexSDK.REQ_SEND_SUCCESS; }
        @Override public LowEnergyInfo getLowEnergyInfo(String deviceId, int deviceType) { return null; }
    }

    private static LowEnergyHelper helper() {
        LowEnergyHelper helper = LowEnergyHelper.Companion.share();
        // setup is called again in every test with a new Device, on the application that
        // Robolectric provides.
        helper.setup(RuntimeEnvironment.getApplication(), new Device());
        return helper;
    }

    @Test
    public void timeZoneReplyLeavesTheUpdateFlagsTimeout() throws InterruptedException {
        LowEnergyHelper helper = helper();
        AtomicReference<StateType> flag = new AtomicReference<>();
        CountDownLatch flagHeard = new CountDownLatch(1);
        helper.toTimeZoneSet("home-1", 3, ActionFullType.UPDATE, 8, (state, homeId, deviceId, action, timezone) -> { });
        helper.toUpdateFlagSet("home-1", 3, 1, (state, homeId, deviceId) -> {
            flag.set(state);
            flagHeard.countDown();
        });
        // The device answers the time zone; the update flag's answer never comes.
        helper.onTimeZone(StateType.OK, "home-1", 3, ActionFullType.UPDATE, 8);
        // The latch opens only when the flag callback runs; the wait allows three seconds past
        // REQ_TIMEOUT_RELAY before it fails.
        assertTrue("the update-flag request never heard its timeout",
                flagHeard.await(SylarexSDK.REQ_TIMEOUT_RELAY + 3000, TimeUnit.MILLISECONDS));
        assertEquals(StateType.TIMEOUT_ERROR, flag.get());
    }

    @Test
    public void replyAfterTheTimeoutIsNotReportedAgain() throws InterruptedException {
        LowEnergyHelper helper = helper();
        List<StateType> heard = Collections.synchronizedList(new ArrayList<>());
        // The latch has two counts, one per callback, so the wait ends only after both requests
        // have heard something.
        CountDownLatch timedOut = new CountDownLatch(2);
        helper.toTimeZoneSet("home-1", 4, ActionFullType.UPDATE, 8, (state, homeId, deviceId, action, timezone) -> {
            heard.add(state);
            timedOut.countDown();
        });
        helper.toUpdateFlagSet("home-1", 4, 1, (state, homeId, deviceId) -> {
            heard.add(state);
            timedOut.countDown();
        });
        assertTrue(timedOut.await(SylarexSDK.REQ_TIMEOUT_RELAY + 3000, TimeUnit.MILLISECONDS));
        // The replies come late, after both callers have heard their timeouts.
        helper.onTimeZone(StateType.OK, "home-1", 4, ActionFullType.UPDATE, 8);
        helper.onUpdateFlagSet(StateType.OK, "home-1", 4);
        // The late replies must add nothing: the list holds just the two timeouts, and their order
        // does not matter since both entries are equal.
        assertEquals(Arrays.asList(StateType.TIMEOUT_ERROR, StateType.TIMEOUT_ERROR), heard);
    }

    @Test
    public void olderRequestsTimeoutReachesOnlyItsOwnCaller() throws InterruptedException {
        LowEnergyHelper helper = helper();
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch firstTimedOut = new CountDownLatch(2);
        helper.toTimeZoneSet("home-1", 5, ActionFullType.UPDATE, 8, (state, homeId, deviceId, action, timezone) -> {
            heard.add("first zone " + state);
            firstTimedOut.countDown();
        });
        helper.toUpdateFlagSet("home-1", 5, 1, (state, homeId, deviceId) -> {
            heard.add("first flag " + state);
            firstTimedOut.countDown();
        });
        // The two-second pause sets the second pair's deadlines two seconds after the first
        // pair's, so the second pair is still waiting when the first pair times out.
        Thread.sleep(2000);
        helper.toTimeZoneSet("home-1", 5, ActionFullType.UPDATE, 9, (state, homeId, deviceId, action, timezone) -> heard.add("second zone " + state));
        helper.toUpdateFlagSet("home-1", 5, 2, (state, homeId, deviceId) -> heard.add("second flag " + state));
        assertTrue("the first requests never heard their timeouts",
                firstTimedOut.await(SylarexSDK.REQ_TIMEOUT_RELAY + 3000, TimeUnit.MILLISECONDS));
        // The device answers each request, the first ones late.
        helper.onTimeZone(StateType.OK, "home-1", 5, ActionFullType.UPDATE, 8);
        // Zone 9 answers the second time-zone request; the zone-8 reply before it goes to a
        // request that has already timed out.
        helper.onTimeZone(StateType.OK, "home-1", 5, ActionFullType.UPDATE, 9);
        helper.onUpdateFlagSet(StateType.OK, "home-1", 5);
        // The two flag replies are identical, so expecting a single "second flag OK" also requires
        // the extra reply to go unreported.
        helper.onUpdateFlagSet(StateType.OK, "home-1", 5);
        List<String> sorted = new ArrayList<>(heard);
        // Sorting makes the check independent of the order the callbacks arrive in; "first" sorts
        // before "second", and "flag" before "zone".
        Collections.sort(sorted);
        assertEquals(Arrays.asList("first flag TIMEOUT_ERROR", "first zone TIMEOUT_ERROR", "second flag OK", "second zone OK"), sorted);
    }
}
