/*
 * Tests the hotel music panel's screens: the property screen (rename, upgrade, delete), the BLE
 * add screen, the Wi-Fi setup screen and the firmware upgrade screen. open() adds a device, sets
 * it as GlobalData.editHost before the property screen is built, and records every
 * deviceInfoChange broadcast in changes. The Wi-Fi tests set the panel.wifiList property and place
 * a SimMusicPanel at an address before building the setup screen with that address as its extra;
 * they clear the property in finally. The Bluetooth tests first turn on the BLE feature, GPS, the
 * permissions and the adapter through Robolectric shadows.
 */
package com.sylarex.newthinker.hotel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;
import com.gl.sim.SimApi;
import com.gl.sim.ble.SimMusicPanel;
import com.queeclink.home.R;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.scene.SceneTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The hotel music panel is found over BLE, and its Wi-Fi step shows the phone's network; its property screen renames, upgrades and removes it. */
@RunWith(RobolectricTestRunner.class)
public class HotelMusicPanelTest extends SceneTestBase {

    /**
     * Filled in arrival order by the receiver registered in open(). JUnit builds a new instance
     * for each test, so each test starts with an empty list.
     */
    private final List<Intent> changes = new ArrayList<>();

    private HotelMusicPanelPropertyActivity open() {
        // editHost is set before the activity is built; nanoTime keeps the added device's id from
        // clashing with an earlier one.
        GlobalData.editHost = addDevice(DeviceMainType.GUOGEE, 0, "a1b2c3" + System.nanoTime(), 0, "Music panel");
        // Appends every deviceInfoChange intent to changes, so the tests can count the broadcasts
        // and read their isDevDel extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent);
            }
        }, new IntentFilter("deviceInfoChange"));
        return Robolectric.buildActivity(HotelMusicPanelPropertyActivity.class).setup().get();
    }

    /**
     * Opens the name dialog from the name row, types into its edit field and confirms.
     * getLatestDialog relies on that tap having shown the newest dialog.
     */
    private static void rename(HotelMusicPanelPropertyActivity screen, String name) {
        screen.findViewById(R.id.rl_dev_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(name);
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
    }

    /**
     * Reads the name from the sdk's device list for the home, so it reflects what was stored, not
     * what the screen shows. It returns null when no device has the id, which the delete test
     * checks.
     */
    private String storedName(int deviceId) {
        for (DeviceInfo d : sdk.roomHandle.getDeviceListAll(homeId)) {
            if (d.mDeviceId == deviceId) {
                return d.mName;
            }
        }
        return null;
    }

    @Test
    public void panelIsRenamedWithinItsLimitAndOpensTheUpgrade() {
        HotelMusicPanelPropertyActivity screen = open();
        int id = GlobalData.editHost.mDeviceId;
        // A name over the limit is refused with the limit toast, and the stored name stays as it
        // was added.
        rename(screen, "A name that is far too long");
        assertEquals(screen.getString(R.string.text_number_limit), ShadowToast.getTextOfLatestToast());
        assertEquals("Music panel", storedName(id));

        rename(screen, "Lobby music");
        assertEquals("Lobby music", ((TextView) screen.findViewById(R.id.dev_name)).getText().toString());
        MediaTestBase.assertOnLabelLine(screen, R.string.text_dev_name, screen.findViewById(R.id.dev_name));
        assertEquals("Lobby music", storedName(id));

        screen.findViewById(R.id.rl_ota).performClick();
        assertEquals(HotelMusicPanelFirmwareUpgradeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Finishing the screen must send exactly one deviceInfoChange. The default of true in
        // getBooleanExtra makes a missing isDevDel extra fail the check.
        screen.finish();
        idle();
        assertEquals(1, changes.size());
        assertFalse(changes.get(0).getBooleanExtra("isDevDel", true));
    }

    @Test
    public void deletedPanelLeavesTheHome() {
        HotelMusicPanelPropertyActivity screen = open();
        int id = GlobalData.editHost.mDeviceId;
        screen.findViewById(R.id.btn_del_dev).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(null, storedName(id));
        // Here the default is false, so only an explicit true passes.
        assertTrue(changes.get(0).getBooleanExtra("isDevDel", false));
    }

    @Test
    public void panelAdvertisingNearbyIsListedAndOpensItsWifiSetUp() {
        // The phone has BLE, Bluetooth and location on; one panel advertises nearby.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        AddHotelMusicPanelActivity add = Robolectric.buildActivity(AddHotelMusicPanelActivity.class).setup().get();

        BluetoothDevice panel = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(panel).setName("jzs-lobby");
        BluetoothDevice other = bluetooth.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(other).setName("headset");
        // Every callback the screen registered gets the panel, a device with another name, and the
        // panel again with another signal. The one-row check below expects the other name to be
        // dropped and the repeat not to add a row.
        for (ScanCallback callback : shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(panel, null, -50, 0));
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(other, null, -50, 0));
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(panel, null, -48, 1));
        }
        idle();
        RecyclerView list = add.findViewById(R.id.musicPanelRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, 0);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(HotelMusicPanelWifiInfoSetActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row passes its address to the Wi-Fi setup screen in the address extra.
        assertEquals("00:11:22:33:44:55", next.getStringExtra("address"));
    }

    @Test
    public void wrongPasswordTimesOutAndTheErrorClosesTheScreen() throws InterruptedException {
        // Lobby with lobby-pass is the network offered to the placed panel, so the wrong-pass
        // typed below never matches.
        System.setProperty("panel.wifiList", "Lobby:lobby-pass");
        try {
            // An empty room with zero ids is set as the current room before the screen is built.
            GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
            SimMusicPanel.place(app, (SimApi) sdk.api, "AA:BB:CC:DD:EE:01", "jzs-lobby");
            ActivityController<HotelMusicPanelWifiInfoSetActivity> c = Robolectric.buildActivity(HotelMusicPanelWifiInfoSetActivity.class,
                    new Intent().putExtra("address", "AA:BB:CC:DD:EE:01")).setup();
            idle();
            ((EditText) c.get().findViewById(R.id.pwd)).setText("wrong-pass");
            c.get().findViewById(R.id.confirm).performClick();
            // The panel never joins: after two minutes the time-out error shows and, a second later, closes the screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            for (int i = 0; i < 60 && !c.get().isFinishing(); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue(c.get().isFinishing());
            c.pause().stop().destroy();
        } finally {
            // Cleared in finally so a failing assert cannot leak the network list into other
            // tests.
            System.clearProperty("panel.wifiList");
        }
    }

    @Test
    public void panelTakesThePhonesNetworkJoinsItAndIsBound() {
        // A panel waits next to the phone; the lobby network is in its range.
        System.setProperty("panel.wifiList", "Lobby:lobby-pass");
        try {
            GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
            SimMusicPanel panel = SimMusicPanel.place(app, (SimApi) sdk.api, "AA:BB:CC:DD:EE:FF", "jzs-lobby");
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            // ReflectionHelpers builds a WifiInfo and sets its SSID to Lobby; the shadow
            // WifiManager then reports it as the phone's connection, which the current network
            // field shows.
            WifiInfo lobby = WifiInfo.class.cast(ReflectionHelpers.callConstructor(WifiInfo.class));
            ReflectionHelpers.callInstanceMethod(lobby, "setSSID",
                    ReflectionHelpers.ClassParameter.from(WifiSsid.class, WifiSsid.fromBytes("Lobby".getBytes())));
            shadowOf(wifi).setConnectionInfo(lobby);
            HotelMusicPanelWifiInfoSetActivity screen = Robolectric.buildActivity(HotelMusicPanelWifiInfoSetActivity.class,
                    new Intent().putExtra("address", "AA:BB:CC:DD:EE:FF")).setup().get();
            idle();
            assertEquals("Lobby", ((EditText) screen.findViewById(R.id.current_net)).getText().toString());
            // The network comes first, then its password; the form's actions are buttons.
            assertTrue(screen.findViewById(R.id.current_net).getTop() < screen.findViewById(R.id.pwd).getTop());
            assertTrue(screen.findViewById(R.id.confirm) instanceof Button);
            // The password is hidden as on the login screen.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) screen.findViewById(R.id.pwd)).getInputType());

            ((EditText) screen.findViewById(R.id.pwd)).setText("lobby-pass");
            screen.findViewById(R.id.confirm).performClick();
            idle();
            assertTrue(screen.isFinishing());
            DeviceInfo bound = null;
            for (DeviceInfo d : sdk.roomHandle.getDeviceListAll(homeId)) {
                // The bound device is found by the md5 the placed panel exposes; if several match,
                // the last one wins.
                if (d.mMd5.equals(panel.md5)) {
                    bound = d;
                }
            }
            assertNotNull("the panel is not in the home", bound);
            assertEquals(DeviceMainType.GUOGEE, bound.mMainType);

            // Its page upgrades its firmware over Bluetooth: first there is none newer, then the panel gets 1.2.0.
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT);
            shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
            // The property page reads the panel from editHost, so the bound device is set there
            // first.
            GlobalData.editHost = bound;
            ActivityController<HotelMusicPanelPropertyActivity> page = Robolectric.buildActivity(HotelMusicPanelPropertyActivity.class).setup();
            TextView version = page.get().findViewById(R.id.version);
            // 1.0.0 is the version shown before any upgrade.
            assertEquals("1.0.0", version.getText().toString());
            page.get().findViewById(R.id.rl_ota).performClick();
            ActivityController<HotelMusicPanelFirmwareUpgradeActivity> upgrade = Robolectric.buildActivity(
                    HotelMusicPanelFirmwareUpgradeActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup();
            // Each idleFor moves the main looper's clock, running what the upgrade screen posted
            // in that time without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            upgrade.get().findViewById(R.id.updateBtn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            TextView answer = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // With no newer firmware, the dialog's message is the no-update text. A dialog without
            // a message view gives null and fails the check.
            assertEquals(app.getString(R.string.text_no_update), answer == null ? null : answer.getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
            // Setting panel.latestFirmware to 1.2.0 offers a newer version on the next tap. Three
            // seconds of looper time let the upgrade finish, and the property page's version view
            // shows 1.2.0.
            System.setProperty("panel.latestFirmware", "1.2.0");
            upgrade.get().findViewById(R.id.updateBtn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals("1.2.0", version.getText().toString());
            upgrade.pause().stop().destroy();
            page.pause().stop().destroy();
        } finally {
            System.clearProperty("panel.wifiList");
            System.clearProperty("panel.latestFirmware");
        }
    }

    @Test
    public void upgradeScreenDestroyedWithoutFinishingClosesItsPanelConnection() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        SimMusicPanel.place(app, (SimApi) sdk.api, "AA:BB:CC:DD:EE:02", "jzs-lobby");
        ActivityController<HotelMusicPanelFirmwareUpgradeActivity> upgrade =
                Robolectric.buildActivity(HotelMusicPanelFirmwareUpgradeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Reaches the screen's private otaManager field and its bluetoothGatt field by reflection,
        // so renaming either field breaks this test.
        BluetoothGatt link = ReflectionHelpers.getField(ReflectionHelpers.getField(upgrade.get(), "otaManager"), "bluetoothGatt");
        assertTrue(shadowOf(link).isConnected());
        // The system destroys the screen without its finish, as on a configuration change.
        upgrade.pause().stop().destroy();
        assertTrue(shadowOf(link).isClosed());
    }
}
