package com.sylarex.newthinker.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.gl.CustomType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.KeyType;
import com.gl.RoomInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.BindDevice2ComUseActivity;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.been.IntelligentMatchBeen;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.fragment.RoomFragment;
import com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKey;
import com.sylarex.newthinker.remotebtnkey.fragment.AirRemoteKeyFrg;
import com.sylarex.newthinker.remotebtnkey.fragment.TVSTBRemoteKeyFrg;
import com.sylarex.newthinker.remotecontrol.fragment.TestCodeFragment;
import com.sylarex.newthinker.view.BaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.fetch.DatabaseCopyTask;

/** Add a TV remote from the brand page as a custom remote, name it and bind it to the hub; remotes by brand open as their own kind; smart match. */
@RunWith(RobolectricTestRunner.class)
public class AddRemoteControlActivityTest extends TremoteBase {
    private DeviceInfo hub;

    /** The IR library is installed and a hub is the one the remote is added to, in a room. */
    @Before
    public void hubToAddTo() {
        new DatabaseCopyTask(context).executeOnExecutor(Runnable::run, "");
        hub = bindWifi(SylarexType.THINKER);
        GlobalData.addDevThinker = hub;
        GlobalData.addSlaveHost = hub;
        GlobalData.currentRoom = new RoomInfo(0, "Room", 0, "", 0);
    }

    @Test
    public void customRemoteIsBoundToTheHubUnderTheGivenName() {
        ActivityController<AddRemoteControlActivity> controller = Robolectric.buildActivity(AddRemoteControlActivity.class,
                new Intent().putExtra("devType", AddDevType.TV.ordinal())).setup();
        AddRemoteControlActivity add = controller.get();
        idle();

        View custom = ReflectionHelpers.getField(add.findViewById(R.id.brand_topbar), "rightText");
        custom.performClick();
        Intent bind = shadowOf(add).getNextStartedActivity();
        assertEquals(BindDevice2ComUseActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(DeviceMainType.CUSTOM.ordinal(), bind.getIntExtra("DEV_MAIN_TYPE", -1));
        assertEquals(CustomType.TV.ordinal(), bind.getIntExtra("SUB_TYPE", -1));

        BindDevice2ComUseActivity screen = Robolectric.buildActivity(BindDevice2ComUseActivity.class, bind).setup().get();
        ((EditText) screen.findViewById(R.id.devNameEdt)).setText("Living TV");
        // The name reads its label beside it; the ticked box, whose value the page never tells, stands nowhere bare.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(screen.findViewById(R.id.devNameEdt), screen.getString(R.string.label_device_name));
        assertFalse(screen.findViewById(R.id.checkBox).isShown());
        // An offline hub takes no remote.
        int before = sdk.roomHandle.getDeviceListAll(homeId).size();
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        screen.findViewById(R.id.addBtn).performClick();
        idle();
        assertEquals(before, sdk.roomHandle.getDeviceListAll(homeId).size());
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, true);
        screen.findViewById(R.id.addBtn).performClick();
        idle();
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        DeviceInfo remote = all.get(all.size() - 1);
        assertEquals("Living TV", remote.mName);
        assertEquals(DeviceMainType.CUSTOM, remote.mMainType);
        assertEquals(CustomType.TV.ordinal(), remote.mSubType);
        assertEquals(hub.mDeviceId, sdk.rcHandle.getRcState(homeId, remote.mDeviceId).mHostDeviceId);
        assertTrue(screen.isFinishing());
        assertTrue(add.isFinishing());
        // The closed screen goes, as on a phone, so it hears no later test's broadcasts.
        controller.pause().stop().destroy();
    }

    /** Adds a remote of the kind from the brand list (first brand, first code set) to the hub, in the hub's room. */
    private void addByBrand(AddDevType type) throws InterruptedException {
        ActivityController<AddRemoteControlActivity> screen = Robolectric.buildActivity(AddRemoteControlActivity.class,
                new Intent().putExtra("devType", type.ordinal())).setup();
        AddRemoteControlActivity add = screen.get();
        RecyclerView brands = (RecyclerView) ((ViewGroup) add.findViewById(R.id.indexableLayout)).getChildAt(0);
        for (int i = 0; i < 500 && (brands.getAdapter() == null || brands.getAdapter().getItemCount() < 4); i++) {
            Thread.sleep(20);
            idle();
        }
        // The search box sits above the brand list, and the brands show once: the found brands only while a search is typed.
        SearchView search = add.findViewById(R.id.searchview);
        assertTrue(bottomOf(search) <= topOf(add.findViewById(R.id.indexableLayout)));
        assertFalse(add.findViewById(R.id.recy).isShown());
        search.setQuery("zzz", false);
        idle();
        TextView none = add.findViewById(R.id.tv_no_result);
        assertTrue(none.isShown());
        assertEquals(add.getString(R.string.text_no_brand_found), none.getText().toString());
        search.setQuery("", false);
        idle();
        tap(brands, brands.getAdapter().getItemCount() - 1);
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f instanceof TestCodeFragment) {
                // The code-test keys fit the page: RIGHT, the last, is whole, not cut off at the edge.
                View right = f.getView().findViewById(R.id.btn_right);
                assertTrue(!right.isShown() || right.getWidth() > 0 && right.getRight() <= ((View) right.getParent()).getWidth());
                ((View) ReflectionHelpers.getField(f.getView().findViewById(R.id.text_title), "rightText")).performClick();
            }
        }
        bind(screen);
    }

    @Test
    public void aRefreshOfTheBrandListShowsTheHotBrandsOnce() throws InterruptedException {
        ActivityController<AddRemoteControlActivity> screen = Robolectric.buildActivity(AddRemoteControlActivity.class,
                new Intent().putExtra("devType", AddDevType.TV.ordinal())).setup();
        AddRemoteControlActivity add = screen.get();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh = add.findViewById(R.id.swipeRefreshLayout);
        RecyclerView brands = (RecyclerView) ((ViewGroup) add.findViewById(R.id.indexableLayout)).getChildAt(0);
        waitForBrands(brands, refresh);
        int rows = brands.getAdapter().getItemCount();
        // A pull to refresh reloads the same brands, hot ones once.
        refresh.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitForBrands(brands, refresh);
        assertEquals(rows, brands.getAdapter().getItemCount());
        screen.pause().stop().destroy();
    }

    private void waitForBrands(RecyclerView brands, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh) throws InterruptedException {
        for (int i = 0; i < 500 && (brands.getAdapter() == null || brands.getAdapter().getItemCount() < 4 || refresh.isRefreshing()); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Adds the AC that smart match ranks first: test its code, then confirm it. */
    private void addBySmartMatch() {
        System.setProperty("sylarex.irRemote", "12");
        try {
            ActivityController<AddRemoteControlActivity> screen = Robolectric.buildActivity(AddRemoteControlActivity.class,
                    new Intent().putExtra("devType", AddDevType.AirCondition.ordinal())).setup();
            idle();
            RecyclerView results = screen.get().findViewById(R.id.result_list);
            results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            results.layout(0, 0, 1080, 1920);
            View row = results.getLayoutManager().findViewByPosition(0);
            // Before a test press OK is not shown; a tap on its place asks for the test and opens nothing.
            View ok = row.findViewById(R.id.btn_confirm);
            assertNotEquals(View.VISIBLE, ok.getVisibility());
            tapOn(results, ok);
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
            row.findViewById(R.id.btn_result_test).performClick();
            assertEquals(View.VISIBLE, ok.getVisibility());
            tapOn(results, ok);
            bind(screen);
        } finally {
            System.clearProperty("sylarex.irRemote");
        }
    }

    /** A finger tap on the list where the view is laid out. */
    private void tapOn(RecyclerView list, View view) {
        android.graphics.Rect at = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        list.offsetDescendantRectToMyCoords(view, at);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        idle();
    }

    private static int topOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static int bottomOf(View view) {
        return topOf(view) + view.getHeight();
    }

    /** Adds the remote on the bind screen the add screen opened; both close. */
    private void bind(ActivityController<AddRemoteControlActivity> add) {
        BindDevice2ComUseActivity bind = Robolectric.buildActivity(BindDevice2ComUseActivity.class,
                shadowOf(add.get()).getNextStartedActivity()).setup().get();
        bind.findViewById(R.id.addBtn).performClick();
        idle();
        assertTrue(add.get().isFinishing());
        add.pause().stop().destroy();
    }

    /** On the Rooms tab, the remote's cell shows the icon of its kind; a tap opens its remote screen, whose keys are returned. */
    private Fragment openFromRoomPage(MainActivity main, RecyclerView grid, int position, int icon) throws InterruptedException {
        tap(grid, position, 0.5f);
        View cell = grid.getLayoutManager().findViewByPosition(position);
        assertEquals(icon, shadowOf(((ImageView) cell.findViewById(R.id.grid_list_itme_img)).getDrawable()).getCreatedFromResId());
        assertEquals(DeviceMainType.DATABASE, GlobalData.editHost.mMainType);
        TVAndSTBRemoteKey remote = Robolectric.buildActivity(TVAndSTBRemoteKey.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Fragment keys = remote.getSupportFragmentManager().findFragmentById(R.id.rl_constact);
        for (int i = 0; i < 500 && keys instanceof TVSTBRemoteKeyFrg
                && ((List<?>) ReflectionHelpers.getField(keys, "keyViews")).size() < 3; i++) {
            Thread.sleep(20);
            idle();
        }
        return keys;
    }

    private static KeyType thirdKey(Fragment keys) {
        return ((List<BaseView>) ReflectionHelpers.getField(keys, "keyViews")).get(2).rcKeyInfo.mKeyType;
    }

    /** A TV, a set-top box and an AC by brand, and an AC by smart match, each show on the room page as their kind and open their own remote. */
    @Test
    public void tvSetTopBoxAndAcAddedByBrandOpenTheirOwnRemotes() throws InterruptedException {
        addByBrand(AddDevType.TV);
        addByBrand(AddDevType.STB);
        addByBrand(AddDevType.AirCondition);
        addBySmartMatch();
        // The Rooms tab: the hub's room lists the hub, then the four remotes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioGroup).findViewById(R.id.rb_room).performClick();
        idle();
        RoomFragment rooms = (RoomFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RoomFragment).findFirst().get();
        ViewPager pager = rooms.getView().findViewById(R.id.room_pager);
        RecyclerView grid = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()))
                .getView().findViewById(R.id.room_btn_list);
        assertEquals(5, grid.getAdapter().getItemCount());
        Fragment tv = openFromRoomPage(main, grid, 1, R.drawable.drawable_7f0804b8);
        assertEquals(KeyType.CTL_AVTV, thirdKey(tv));
        // The key shows its word under it once the page has placed its keys.
        BaseView avtv = ((List<BaseView>) ReflectionHelpers.getField(tv, "keyViews")).get(2);
        for (int i = 0; i < 500 && avtv.nameTextView.getParent() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(main.getString(R.string.text_tv_avtv), avtv.nameTextView.getText().toString());
        assertTrue(avtv.nameTextView.isShown());
        assertEquals(KeyType.CTL_SET, thirdKey(openFromRoomPage(main, grid, 2, R.drawable.drawable_7f0804f2)));
        assertTrue(openFromRoomPage(main, grid, 3, R.drawable.drawable_7f0804f6) instanceof AirRemoteKeyFrg);
        assertTrue(openFromRoomPage(main, grid, 4, R.drawable.drawable_7f0804f6) instanceof AirRemoteKeyFrg);
    }

    @Test
    public void smartMatchRanksTheModelOfTheRemoteInFrontOfTheHubFirst() {
        // The air conditioner's remote pointed at the hub sends the codes of format 12 of the IR library.
        System.setProperty("sylarex.irRemote", "12");
        try {
            AddRemoteControlActivity add = Robolectric.buildActivity(AddRemoteControlActivity.class,
                    new Intent().putExtra("devType", AddDevType.AirCondition.ordinal())).setup().get();
            idle();
            assertEquals(1, ((ViewPager) add.findViewById(R.id.room_device_choose_viewpager)).getCurrentItem());
            Object results = ReflectionHelpers.getField(ReflectionHelpers.getField(add, "matchResultFrg"), "resultAdapter");
            List<IntelligentMatchBeen> models = ReflectionHelpers.getField(results, "mDatas");
            assertEquals("12", models.get(0).getFid());
        } finally {
            System.clearProperty("sylarex.irRemote");
        }
    }

    @Test
    public void smartMatchFindsARemoteOfALongerFormat() {
        // Format 13's codes say they are 68 bytes long, more than format 12's 64.
        System.setProperty("sylarex.irRemote", "13");
        try {
            ActivityController<AddRemoteControlActivity> screen = Robolectric.buildActivity(AddRemoteControlActivity.class,
                    new Intent().putExtra("devType", AddDevType.AirCondition.ordinal())).setup();
            idle();
            assertEquals(1, ((ViewPager) screen.get().findViewById(R.id.room_device_choose_viewpager)).getCurrentItem());
            Object results = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.get(), "matchResultFrg"), "resultAdapter");
            assertTrue(((List<IntelligentMatchBeen>) ReflectionHelpers.getField(results, "mDatas")).stream().anyMatch(m -> m.getFid().equals("13")));
            screen.pause().stop().destroy();
        } finally {
            System.clearProperty("sylarex.irRemote");
        }
    }
}
