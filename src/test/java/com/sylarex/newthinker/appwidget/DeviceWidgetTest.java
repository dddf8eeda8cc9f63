package com.sylarex.newthinker.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.AcPanelStateInfo;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.HomeInfo;
import com.gl.MacroFullInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.gl.SylarexType;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.appwidget.manage.WidgetDevSetActivity;
import com.sylarex.newthinker.appwidget.manage.WidgetManageActivity;
import com.sylarex.newthinker.appwidget.manage.WidgetSceneSetActivity;
import com.sylarex.newthinker.appwidget.service.DeviceActionExecuteService;
import com.sylarex.newthinker.appwidget.service.DeviceCtrlService;
import com.sylarex.newthinker.appwidget.service.DeviceCtrlWidgetGridService;
import com.sylarex.newthinker.appwidget.service.SceneExecuteService;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The device widget gets the home's devices from the cloud; a chosen socket shows on it and its key switches it; the scenes page lists the home's scenes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWidgetTest extends MediaTestBase {

    /** Waits for an answer of the cloud stand-in, which arrives on a worker thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
    }

    /** Presses a widget key (1-4) of the device at this position of the widget and waits for the cloud's answer. */
    private void press(int key, int position) throws InterruptedException {
        Robolectric.buildService(DeviceActionExecuteService.class, new Intent(app, DeviceActionExecuteService.class)
                .setAction("com.sylarex.newthinker.ACTION_SWITCH_" + key).putExtra("position", position)).create().startCommand(0, 10);
        await(() -> !app.getString(R.string.text_requesting).equals(ShadowToast.getTextOfLatestToast()));
    }

    @After
    public void tearDown() {
        GlobalData.companyType = CompanyType.QUEECLINK;
    }

    @Test
    public void chosenSocketShowsOnTheWidgetAndItsKeySwitchesIt() throws Exception {
        String homeId = signInWithHome().mHomeId;
        String md5 = ((SimApi) sdk.api).placeNearby(DeviceMainType.SYLAREX, SylarexType.PLUG);
        sdk.deviceHandle.deviceHomeSetReq(homeId, 0, new DiscoverDeviceInfo(DiscoverType.NO_HOME, DeviceMainType.SYLAREX,
                SylarexType.PLUG.ordinal(), SylarexType.PLUG, "PLUG", md5, "127.0.0.1", ""), "", false);
        idle();
        DeviceInfo socket = devices().get(devices().size() - 1);
        SharePrefUtil.putBoolean(app, "HAS_LOGIN", true);
        SharePrefUtil.putString(app, "CHOOSE_HOME_ID", homeId);

        // Widget management: the cloud lists the socket; its switch key is chosen and saved.
        WidgetManageActivity manage = Robolectric.buildActivity(WidgetManageActivity.class).setup().get();
        // The home's name beside its label; the scenes under their heading.
        assertEquals("Home", ((TextView) manage.findViewById(R.id.home_name)).getText().toString());
        ViewGroup page = (ViewGroup) manage.findViewById(R.id.scene_gridview).getParent();
        View aboveScenes = page.getChildAt(page.indexOfChild(manage.findViewById(R.id.scene_gridview)) - 1);
        assertEquals(app.getString(R.string.label_tab_scene), ((TextView) aboveScenes).getText().toString());
        // The scenes page: the heading of the scenes not yet on the widget sits right above their list.
        org.robolectric.android.controller.ActivityController<WidgetSceneSetActivity> scenes =
                Robolectric.buildActivity(WidgetSceneSetActivity.class).setup();
        View sceneList = scenes.get().findViewById(R.id.recycletview);
        ViewGroup scenePage = (ViewGroup) sceneList.getParent();
        assertEquals(scenes.get().findViewById(R.id.disadded_scene_tv), scenePage.getChildAt(scenePage.indexOfChild(sceneList) - 1));
        scenes.pause().stop().destroy();
        WidgetDevSetActivity choose = Robolectric.buildActivity(WidgetDevSetActivity.class).setup().get();
        ExpandableListView keys = choose.findViewById(R.id.expendablelistview);
        await(() -> keys.getExpandableListAdapter().getGroupCount() > 0);
        // The "Other devices (n)" heading sits right above its list.
        ViewGroup chooser = (ViewGroup) keys.getParent();
        assertEquals(choose.findViewById(R.id.disadded_scene_tv), chooser.getChildAt(chooser.indexOfChild(keys) - 1));
        keys.expandGroup(0);
        keys.performItemClick(null, keys.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // The toolbar's right-hand text button saves.
        ViewGroup bar = choose.findViewById(R.id.title_bar);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(1).performClick();
        assertTrue(choose.isFinishing());

        // The widget on the home screen lists the socket by its name.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(DeviceCtrlWidgetProvider.class, R.layout.widget_quick_control);
        Robolectric.buildService(DeviceCtrlService.class, new Intent(app, DeviceCtrlService.class)).create().startCommand(0, 1);
        settle();
        RemoteViewsService.RemoteViewsFactory grid = Robolectric.buildService(DeviceCtrlWidgetGridService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        grid.onCreate();
        assertEquals(1, grid.getCount());
        TextView name = grid.getViewAt(0).apply(app, new FrameLayout(app)).findViewById(R.id.name);
        assertEquals(socket.mName, name.getText().toString());

        // Its first key turns the socket on through the cloud; the widget keeps the state the cloud answered
        // (its key draws from it; Robolectric does not apply updates sent to the provider as a whole).
        Robolectric.buildService(DeviceActionExecuteService.class, new Intent(app, DeviceActionExecuteService.class)
                .setAction("com.sylarex.newthinker.ACTION_SWITCH_1").putExtra("position", 0)).create().startCommand(0, 2);
        await(() -> WidgetUtil.getDevList(app).get(0).devInfo.property.sw == 1);
        assertTrue(sdk.plugHandle.getPlugState(homeId, socket.mDeviceId).mPlugOneState);

        // Offline, the socket shows the offline mark on the widget (of the build that shows it) and its key fails.
        GlobalData.companyType = CompanyType.SYLAREX_STORE_VERSION;
        ((SimApi) sdk.api).setOnline(homeId, socket.mDeviceId, false);
        Robolectric.buildService(DeviceCtrlService.class, new Intent(app, DeviceCtrlService.class)).create().startCommand(0, 3);
        settle();
        grid.onDataSetChanged();
        ImageView mark = grid.getViewAt(0).apply(app, new FrameLayout(app)).findViewById(R.id.state_icon);
        assertEquals(R.drawable.widget_dev_offline, shadowOf(mark.getDrawable()).getCreatedFromResId());
        Robolectric.buildService(DeviceActionExecuteService.class, new Intent(app, DeviceActionExecuteService.class)
                .setAction("com.sylarex.newthinker.ACTION_SWITCH_1").putExtra("position", 0)).create().startCommand(0, 4);
        await(() -> !app.getString(R.string.text_requesting).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.text_operate_fail), ShadowToast.getTextOfLatestToast());

        // With a hub and a scene, the scenes page lists the scene; its row reads across, its picture before its name.
        String hubMd5 = ((SimApi) sdk.api).placeNearby(DeviceMainType.SYLAREX, SylarexType.THINKER);
        sdk.deviceHandle.deviceHomeSetReq(homeId, 0, new DiscoverDeviceInfo(DiscoverType.NO_HOME, DeviceMainType.SYLAREX,
                SylarexType.THINKER.ordinal(), SylarexType.THINKER, "HUB", hubMd5, "127.0.0.1", ""), "", false);
        sdk.homeHandle.homeSetReq(ActionFullType.UPDATE, new HomeInfo(homeId, "Home", 0, GlobalData.currentHome.mAdmin, hubMd5));
        sdk.macroHandle.macroSetReq(homeId, ActionFullType.INSERT, new MacroFullInfo(0, "Evening lights on", 0, false, false, "",
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 0, SecurityModeType.NONE));
        idle();
        scenes = Robolectric.buildActivity(WidgetSceneSetActivity.class).setup();
        RecyclerView available = scenes.get().findViewById(R.id.recycletview);
        await(() -> available.getAdapter().getItemCount() > 0);
        available.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        available.layout(0, 0, 320, 470);
        View scene = available.getChildAt(0);
        View picture = scene.findViewById(R.id.icon);
        View sceneName = scene.findViewById(R.id.name);
        assertTrue(picture.getRight() <= sceneName.getLeft() && picture.getBottom() > sceneName.getTop() && picture.getTop() < sceneName.getBottom());
        // Put on the widget, the scene shows in the widget manager with no device state mark.
        tapRow(available, 0);
        // In the 4-column grid of scenes put on the widget, the long name reads whole, on two lines, none cut or shortened.
        RecyclerView added = scenes.get().findViewById(R.id.added_recycletview);
        added.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        added.layout(0, 0, 320, 470);
        TextView addedName = added.getChildAt(0).findViewById(R.id.name);
        assertEquals("Evening lights on", addedName.getText().toString());
        int room = addedName.getWidth() - addedName.getTotalPaddingLeft() - addedName.getTotalPaddingRight();
        for (int line = 0; line < addedName.getLineCount(); line++) {
            assertTrue(addedName.getLayout().getLineWidth(line) <= room && addedName.getLayout().getEllipsisCount(line) == 0);
        }
        assertTrue(addedName.getLayout().getHeight() <= addedName.getHeight() - addedName.getTotalPaddingTop() - addedName.getTotalPaddingBottom());
        ((ViewGroup) ((ViewGroup) scenes.get().findViewById(R.id.title_bar)).getChildAt(2)).getChildAt(1).performClick();
        scenes.pause().stop().destroy();
        org.robolectric.android.controller.ActivityController<WidgetManageActivity> managed = Robolectric.buildActivity(WidgetManageActivity.class).setup();
        RecyclerView onWidget = managed.get().findViewById(R.id.scene_gridview);
        await(() -> onWidget.getAdapter().getItemCount() > 0);
        onWidget.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        onWidget.layout(0, 0, 320, 470);
        assertEquals(View.GONE, onWidget.getChildAt(0).findViewById(R.id.state_icon).getVisibility());
        // The manager marks the offline socket too; under Quick controls its name reads whole, inside the area.
        RecyclerView devs = managed.get().findViewById(R.id.quick_ctrl_gridview);
        assertTrue(devs.getChildAt(0).getTop() + devs.getChildAt(0).findViewById(R.id.name).getBottom() <= devs.getHeight());
        devs.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        devs.layout(0, 0, 320, 470);
        assertEquals(R.drawable.widget_dev_offline,
                shadowOf(((ImageView) devs.getChildAt(0).findViewById(R.id.state_icon)).getDrawable()).getCreatedFromResId());
        // The cloud gives the plug its kind's number (7), which the widget draws as that socket.
        assertEquals(R.drawable.scene_chazuo_inwall, shadowOf(((ImageView) devs.getChildAt(0).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        managed.pause().stop().destroy();

        // A curtain and an AC panel behind the hub, put on the widget: the curtain's Open and Close keys, the panel's Mode and Speed keys.
        DeviceInfo hub = devices().stream().filter(d -> d.mMd5.equals(hubMd5)).findFirst().get();
        for (SlaveType kind : new SlaveType[]{SlaveType.CURTAIN, SlaveType.AIR_CON_PANEL}) {
            sdk.slaveHandle.thinkerSubSetReqHost(homeId, hub.mDeviceId, 0, ActionFullType.INSERT, new SubDevInfo(0, DeviceMainType.SLAVE,
                    kind.ordinal(), 0, 0, CarrierType.CARRIER_38, kind.name(), new ArrayList<>(), "", 0), false);
            idle();
        }
        DeviceInfo curtain = devices().get(devices().size() - 2);
        DeviceInfo panel = devices().get(devices().size() - 1);
        sdk.slaveControl.toAcPanelCtrl(homeId, panel.mDeviceId, new AcPanelStateInfo(true, 1, 3, 26, 26), "");
        idle();
        choose = Robolectric.buildActivity(WidgetDevSetActivity.class).setup().get();
        ExpandableListView offered = choose.findViewById(R.id.expendablelistview);
        await(() -> offered.getExpandableListAdapter().getGroupCount() > 2);
        for (int[] key : new int[][]{{1, 0}, {1, 2}, {2, 1}, {2, 2}}) {
            offered.expandGroup(key[0]);
            offered.performItemClick(null, offered.getFlatListPosition(ExpandableListView.getPackedPositionForChild(key[0], key[1])), 0);
        }
        ((ViewGroup) ((ViewGroup) choose.findViewById(R.id.title_bar)).getChildAt(2)).getChildAt(1).performClick();
        // Close closes the curtain (level 100 is closed) and Open opens it.
        press(2, 1);
        assertEquals(100, sdk.slaveHandle.getSlaveState(homeId, curtain.mDeviceId).mCurtainState);
        press(1, 1);
        assertEquals(0, sdk.slaveHandle.getSlaveState(homeId, curtain.mDeviceId).mCurtainState);
        // The panel's Mode key turns heat (1) back to cool (0); its Speed key goes from 3 back to 1.
        press(1, 2);
        press(2, 2);
        assertEquals(0, sdk.slaveHandle.getAcPanelState(homeId, panel.mDeviceId).mMode);
        assertEquals(1, sdk.slaveHandle.getAcPanelState(homeId, panel.mDeviceId).mSpeed);

        // With the hub offline, the scene's widget key fails.
        ((SimApi) sdk.api).setOnline(homeId, devices().stream().filter(d -> d.mMd5.equals(hubMd5)).findFirst().get().mDeviceId, false);
        Robolectric.buildService(SceneExecuteService.class, new Intent(app, SceneExecuteService.class)).create().startCommand(0, 5);
        await(() -> !app.getString(R.string.text_requesting).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.text_macro_executed_fail), ShadowToast.getTextOfLatestToast());
        // A tapped cell past the end of the scene list (it shrank after the widget was drawn) fails and the service stops.
        SceneExecuteService past = Robolectric.buildService(SceneExecuteService.class, new Intent(app, SceneExecuteService.class)
                .putExtra("COLLECTION_VIEW_EXTRA", 1)).create().startCommand(0, 6).get();
        assertEquals(app.getString(R.string.text_macro_executed_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(past).isStoppedBySelf());
    }
}
