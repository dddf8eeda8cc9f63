package com.sylarex.newthinker.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.AppType;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;
import com.gl.LanguageType;
import com.gl.LoginInfo;
import com.gl.PhoneSystemType;
import com.gl.RegisterInfo;
import com.gl.RegisterType;
import com.gl.RoomInfo;
import com.gl.UserLoginState;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.sdk.callback.ApiManager;

/** Shared set-up for the camera, doorbell, music, voice and widget tests: the SDK, a signed-in user and a home. */
public abstract class MediaTestBase {
    protected Application app;
    protected ApiManager sdk;
    /** Local broadcasts seen since the test began. */
    protected final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUpSdk() {
        app = RuntimeEnvironment.getApplication();
        sdk = ApiManager.getInstance(app);
        GlobalData.soLib = sdk;
        // Another test may have closed its last screen, which stops the app's network.
        com.sylarex.newthinker.start.CrashApplication.startedActivityCount = 0;
        sdk.api.networkContinue();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets a stand-in that answers from a worker thread reply: real time passes and the main looper runs. */
    protected static void settle() {
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idleFor(100);
        }
    }

    /** Registers and signs in a new account, then creates a home with one room and makes both current. */
    protected HomeInfo signInWithHome() {
        String account = "media" + System.nanoTime() + "@example.com";
        sdk.userHandle.userRegister(new RegisterInfo(RegisterType.EMAIL, account, "secret1", 0, LanguageType.ENGLISH,
                GlobalData.companyType));
        idle();
        sdk.userHandle.userLogin(new LoginInfo(account, "secret1", "", "", PhoneSystemType.SYS_ANDROID,
                GlobalData.companyType, false, "1.0", "uuid", "", "", "86", "", AppType.SYLAREX_SMART));
        idle();
        assertEquals(UserLoginState.OK, GlobalData.loginAckInfo.getStatus());
        sdk.homeHandle.homeSetReq(ActionFullType.INSERT, new HomeInfo("", "Home", 0, account, ""));
        idle();
        HomeInfo home = sdk.homeHandle.getHomeList().get(0);
        sdk.roomHandle.roomSet(home.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Living", 0, "", 0));
        idle();
        GlobalData.currentHome = home;
        ArrayList<RoomInfo> rooms = sdk.roomHandle.getRoomList(home.mHomeId);
        GlobalData.currentRoom = rooms.get(rooms.size() - 1);
        return home;
    }

    protected List<DeviceInfo> devices() {
        return sdk.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
    }

    /** Records the local broadcasts with these actions into {@link #broadcasts}. */
    protected void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    protected List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : broadcasts) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /** The value shows on the line of its label (the text of the string resource) on the screen. */
    public static void assertOnLabelLine(Activity screen, int label, View value) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(label), View.FIND_VIEWS_WITH_TEXT);
        int[] labelAt = new int[2];
        int[] valueAt = new int[2];
        for (View v : found) {
            if (v != value && ((TextView) v).getText().toString().equals(screen.getString(label))) {
                v.getLocationOnScreen(labelAt);
            }
        }
        value.getLocationOnScreen(valueAt);
        assertEquals(labelAt[1], valueAt[1]);
    }

    /** Taps a row of a list the way a finger does, for lists that read taps through a touch listener. */
    protected static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        idle();
    }
}
