/*
 * Both tests put a simulated V2 door lock on a new hub into GlobalData.editHost, open the member
 * list with passType 0 and tap the first row to reach the set-password screen. The intent that the
 * tap starts is taken from the list's shadow and opened by hand, because Robolectric does not
 * launch it. The second test then saves a password and leaves the list at once, to check that the
 * delayed reload still finishes cleanly.
 */
package app.doorlock.password;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.slave.SlaveSimTestBase;
import com.sylarex.newthinker.slave.doorlock.DoorLockMemeberListAty;
import com.sylarex.newthinker.slave.doorlock.SetDoorLockAppPasswordAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app-password list shows each home member, and a member without a password is led to set one. */
@RunWith(RobolectricTestRunner.class)
public class AppPasswordPageTest extends SlaveSimTestBase {

    @Test
    public void memberWithoutPasswordIsListedAndLedToSetOne() {
        // The lock goes into GlobalData.editHost before the screen opens; each test uses its own
        // hub id, so the two locks are separate devices.
        GlobalData.editHost = addSlave(addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000009", "Hub"),
                SlaveType.DOOR_LOCK_V2, "Front door");
        DoorLockMemeberListAty activity = open(DoorLockMemeberListAty.class,
                new Intent(context, DoorLockMemeberListAty.class).putExtra("passType", 0));
        RecyclerView list = activity.findViewById(R.id.history_list);
        // Exactly one row: the signed-in test account is the home's only member.
        assertEquals(1, list.getAdapter().getItemCount());

        tapRow(list, 0);
        // getNextStartedActivity removes and returns the intent the tap started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetDoorLockAppPasswordAty.class.getName(), next.getComponent().getClassName());
        assertEquals(account, next.getStringExtra("account"));
        // The password extra is empty because this member has none yet.
        assertEquals("", next.getStringExtra("passWord"));
        // There the second field asks for the password again.
        SetDoorLockAppPasswordAty set = open(SetDoorLockAppPasswordAty.class, next);
        assertEquals(context.getString(R.string.label_password_again), String.valueOf(((android.widget.EditText) set.findViewById(R.id.edit_password_again)).getHint()));
    }

    @Test
    public void leavingTheListRightAfterSettingAPasswordDoesNotCrash() {
        GlobalData.editHost = addSlave(addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000010", "Hub"),
                SlaveType.DOOR_LOCK_V2, "Front door");
        DoorLockMemeberListAty activity = open(DoorLockMemeberListAty.class,
                new Intent(context, DoorLockMemeberListAty.class).putExtra("passType", 0));
        // Same path as above: the first member's row leads to the set-password screen.
        tapRow(activity.findViewById(R.id.history_list), 0);
        SetDoorLockAppPasswordAty set = open(SetDoorLockAppPasswordAty.class, shadowOf(activity).getNextStartedActivity());
        ((android.widget.EditText) set.findViewById(R.id.edit_password)).setText("123456");
        ((android.widget.EditText) set.findViewById(R.id.edit_password_again)).setText("123456");
        // Both fields hold the same six digits, so confirming saves the password.
        set.findViewById(R.id.btn_confirm).performClick();
        // Lets the save and its response run before the list is left.
        idle();
        // The list reloads a second after the saved password; the user goes back before that.
        activity.finish();
        // Advancing the main looper two seconds runs the reload due one second after saving, now
        // against a finished list.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Reaching this line without an exception is the real check; both screens must also be
        // finishing.
        assertEquals(true, set.isFinishing() && activity.isFinishing());
    }
}
