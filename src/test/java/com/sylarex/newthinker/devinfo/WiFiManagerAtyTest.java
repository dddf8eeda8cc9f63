/*
 * Robolectric tests of the hub's access-point page. open() waits for the page to load the hub's
 * settings, and save() fills the name and both password fields and taps confirm. The tests check
 * that changes are saved on the hub, using each reopened page as the reading from the hub. Saving
 * fails while the hub is offline, bad input is not sent, and quotes, the hide switch and the off
 * switch survive a reopen.
 */
package com.sylarex.newthinker.devinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.queeclink.home.R;
import com.sylarex.newthinker.config.HubTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The hub's own Wi-Fi access point, read and changed through the JSON router messages. */
@RunWith(RobolectricTestRunner.class)
public class WiFiManagerAtyTest extends HubTestBase {

    /**
     * The idle lets the hub's current settings reach the fields before the caller reads them.
     */
    private WiFiManagerAty open() {
        WiFiManagerAty screen = open(WiFiManagerAty.class);
        idle();
        return screen;
    }

    private static String text(WiFiManagerAty screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the text of the sibling just before the field in its row. An EditText is excluded
     * because it is also a TextView. For a first child, getChildAt(-1) returns null, which gives
     * "".
     */
    private static String label(WiFiManagerAty screen, int id) {
        View field = screen.findViewById(id);
        android.view.ViewGroup row = (android.view.ViewGroup) field.getParent();
        View above = row.getChildAt(row.indexOfChild(field) - 1);
        return above instanceof android.widget.TextView && !(above instanceof EditText)
                ? ((android.widget.TextView) above).getText().toString() : "";
    }

    /**
     * One idle after the confirm click, so the toast and the finishing state read afterwards
     * reflect this save.
     */
    private static void save(WiFiManagerAty screen, String ssid, String key, String confirm) {
        ((EditText) screen.findViewById(R.id.item_et_ssid)).setText(ssid);
        ((EditText) screen.findViewById(R.id.item_et_password)).setText(key);
        ((EditText) screen.findViewById(R.id.item_et_confirm)).setText(confirm);
        screen.findViewById(R.id.confrimBtn).performClick();
        idle();
    }

    @Test
    public void newNameAndPasswordAreSavedOnTheHub() {
        com.gl.DeviceInfo hub = bindHub();
        WiFiManagerAty screen = open();
        // The switch is on for a new hub. Clicking it in a later test hides the setting rows.
        assertTrue(((CompoundButton) screen.findViewById(R.id.item_wifi_disable)).isChecked());
        // An offline hub takes no setting: the page says so and stays open.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        // While the hub is offline the same valid values fail, and the page stays open for a
        // retry.
        save(screen, "HubAP", "password1", "password1");
        assertEquals(screen.getString(R.string.text_config_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, true);
        // The same values succeed once the hub is back online, and the page closes.
        save(screen, "HubAP", "password1", "password1");
        assertEquals(screen.getString(R.string.text_config_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // A fresh page reads the saved name and password back from the hub, filling both password
        // fields.
        WiFiManagerAty again = open();
        assertEquals("HubAP", text(again, R.id.item_et_ssid));
        assertEquals("password1", text(again, R.id.item_et_password));
        assertEquals("password1", text(again, R.id.item_et_confirm));
        // Filled in, each field still says what it holds: the label just above it.
        assertEquals(again.getString(R.string.text_wifi_ap_name), label(again, R.id.item_et_ssid));
        assertEquals(again.getString(R.string.text_wifi_password), label(again, R.id.item_et_password));
        assertEquals(again.getString(R.string.text_wifi_ap_confirm), label(again, R.id.item_et_confirm));
        assertTrue(((EditText) again.findViewById(R.id.item_et_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void quotesInNameAndPasswordAreSavedAsTyped() {
        bindHub();
        // Apostrophes and double quotes in both the name and the password must come back unchanged
        // after saving and reopening.
        save(open(), "Joe's \"Den\"", "say\"cheese\"", "say\"cheese\"");
        WiFiManagerAty again = open();
        assertEquals("Joe's \"Den\"", text(again, R.id.item_et_ssid));
        assertEquals("say\"cheese\"", text(again, R.id.item_et_password));
    }

    @Test
    public void mismatchedShortOrNamelessSettingsAreNotSent() {
        bindHub();
        WiFiManagerAty screen = open();
        // The name is taken before the saves, so the reopened page can show that none of the three
        // saves changed it.
        String ssid = text(screen, R.id.item_et_ssid);
        // The saves fail in turn on a mismatched confirmation, a five-character password and an
        // empty name.
        save(screen, "HubAP", "password1", "password2");
        save(screen, "HubAP", "short", "short");
        save(screen, "", "password1", "password1");
        assertFalse(screen.isFinishing());
        assertEquals(ssid, text(open(), R.id.item_et_ssid));
    }

    @Test
    public void hidingAndSwitchingOffTheAccessPointStickOnTheHub() {
        bindHub();
        WiFiManagerAty screen = open();
        CompoundButton hide = screen.findViewById(R.id.item_wifi_hide);
        assertFalse(hide.isChecked());
        // The hide switch changes at once, with no confirm tap.
        hide.performClick();
        idle();
        assertTrue(hide.isChecked());
        CompoundButton radio = screen.findViewById(R.id.item_wifi_disable);
        // Turning the access point off hides the whole wifiSetting block.
        radio.performClick();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.wifiSetting).getVisibility());
        // The hide switch and the fields go with their rows.
        assertFalse(hide.isShown());
        // The fields are not shown because their parent is gone, even though their own visibility
        // is unchanged.
        assertFalse(screen.findViewById(R.id.item_et_ssid).isShown());

        // A reopened page shows both switches as they were left and no confirm button.
        WiFiManagerAty again = open();
        assertTrue(((CompoundButton) again.findViewById(R.id.item_wifi_hide)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.item_wifi_disable)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.confrimBtn).getVisibility());
    }
}
