/*
 * Checks that WifiDoorLockHelper gives each door-lock request its own answer or its own
 * TIMEOUT_ERROR. A Lock double accepts every send and keeps no observer, so the only answers are
 * the fromDevOpenLockCtrlResp calls the tests make. The dynamic-code request and the first unlock
 * request are left to time out, and the tests wait for them up to REQ_TIMEOUT_RELAY plus three
 * seconds. Each test sets up the shared helper again and uses its own device number, 7 or 8.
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

/** Each door-lock request hears its own result or its own timeout, whatever else is pending. */
@RunWith(RobolectricTestRunner.class)
public class WifiDoorLockHelperTest {

    /** A door lock that takes every request and answers none by itself. */
    private static final class Lock extends WifiDoorLockHandle {
        /**
         * Because no observer is kept, this lock can never answer by itself.
         */
        @Override public void setObserver(WifiDoorLockHandleObserver observer) { }
        @Override public byte toDevOpenLockCtrlReq(String homeId, int devId, int type, int value) { return SylarexSDK.REQ_SEND_SUCCESS; }
        @Override public byte toServerAccountActReq(String homeId, int devId, ActionFullType type, WifiDoorLockMember accountinfo) { return SylarexSDK.REQ_SEND_SUCCESS; }
        @Override public byte toServerTempPswActReq(String homeId, int devId, ActionFullType type, WifiDoorLockTempPassword psw) { return SylarexSDK.REQ_SEND_SUCCESS; }
        @Override public byte toServerLockHistoryGetReq(String homeId, int devId, int type, int count) { return SylarexSDK.REQ_SEND_SUCCESS; }
        @Override public byte toServerLockDynamicCodeReq(String homeId, int devId) { return SylarexSDK.REQ_SEND_SUCCESS; }
    }

    @Test
    public void answerToOneRequestLeavesTheOtherRequestsTimeout() throws InterruptedException {
        WifiDoorLockHelper helper = WifiDoorLockHelper.share();
        helper.setup(RuntimeEnvironment.getApplication(), new Lock());
        AtomicReference<StateType> unlocked = new AtomicReference<>();
        AtomicReference<StateType> code = new AtomicReference<>();
        CountDownLatch codeHeard = new CountDownLatch(1);
        // The unlock callback has no latch: the assert right after the reply requires it to run
        // before fromDevOpenLockCtrlResp returns.
        helper.toDevOpenLockCtrlReq("home-1", 7, 1, 1, (homeId, deviceId, state) -> unlocked.set(state));
        helper.toServerLockDynamicCodeReq("home-1", 7, (homeId, deviceId, state, respCode, validTime) -> {
            code.set(state);
            codeHeard.countDown();
        });
        // The lock answers the unlock; the dynamic code never comes.
        helper.fromDevOpenLockCtrlResp("home-1", 7, StateType.OK);
        assertEquals(StateType.OK, unlocked.get());
        assertTrue("the dynamic-code request never heard its timeout",
                codeHeard.await(SylarexSDK.REQ_TIMEOUT_RELAY + 3000, TimeUnit.MILLISECONDS));
        // Answering the unlock must leave the dynamic-code request pending, so that request still
        // ends in a timeout.
        assertEquals(StateType.TIMEOUT_ERROR, code.get());
    }

    @Test
    public void olderRequestsTimeoutReachesOnlyItsOwnCaller() throws InterruptedException {
        WifiDoorLockHelper helper = WifiDoorLockHelper.share();
        helper.setup(RuntimeEnvironment.getApplication(), new Lock());
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch firstHeard = new CountDownLatch(1);
        helper.toDevOpenLockCtrlReq("home-1", 8, 1, 1, (homeId, deviceId, state) -> {
            heard.add("first " + state);
            firstHeard.countDown();
        });
        // Sleeping two seconds keeps the second unlock's deadline two seconds behind the first's,
        // so the second is still pending when the first times out.
        Thread.sleep(2000);
        helper.toDevOpenLockCtrlReq("home-1", 8, 1, 0, (homeId, deviceId, state) -> heard.add("second " + state));
        // The first request times out unanswered; then the lock answers the second.
        assertTrue("the first request never heard its timeout",
                firstHeard.await(SylarexSDK.REQ_TIMEOUT_RELAY + 3000, TimeUnit.MILLISECONDS));
        // This single reply is sent after the first request's timeout, so it must reach only the
        // second caller.
        helper.fromDevOpenLockCtrlResp("home-1", 8, StateType.OK);
        // The list is not sorted, so order counts: the timeout is added during the wait, before
        // the reply is sent.
        assertEquals(Arrays.asList("first TIMEOUT_ERROR", "second OK"), heard);
    }
}
