/*
 * Checks adding a GPS device to a circle by scanning its code. The test opens a circle's member
 * list, passes an IMEI straight to ScannerFragment as a QR result, types a name on the add-device
 * screen, then checks the Users_Master and Circle_Member_Master rows on the backend. Further cases
 * cover reuse of a known IMEI, blank names, activity recreation, and leaving the screens before
 * the server answers.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldemex.iseeu.fragments.ScannerFragment;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class DeviceTest extends CircleTestBase {

    private MainActivity main;
    private RecyclerView members;

    private void openMembers(ParseObject me) {
        main = openGroups(me);
        // Row 0 is the one circle the new user owns, and tapping it opens MemberFragment.
        row(main.findViewById(R.id.rv_circle), 0).findViewById(R.id.linear_row).performClick();
        members = fragment(main, "MemberFragment").getView().findViewById(R.id.rv_member);
        idleUntil(() -> members.getAdapter() != null);
        // The camera permission is granted up front for the scanner screen that these tests open.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Scans the code from the member screen and types the name into the add-device screen. */
    private void scan(String imei, String name) {
        // Waiting for the previous add-device screen to close keeps a stale one from being found
        // by the lookup below.
        gone(main, "AddDeviceMemberFragment");
        fragment(main, "MemberFragment").getView().findViewById(R.id.img_scanner).performClick();
        decode(imei);
        // Runs one second of main-looper time so that delayed work after the scan, such as showing
        // the add screen, gets to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View add = fragment(main, "AddDeviceMemberFragment").getView();
        ((EditText) add.findViewById(R.id.edt_device_name)).setText(name);
        add.findViewById(R.id.btn_add_member).performClick();
    }

    @Test
    public void scannedDeviceIsAddedToTheCircle() {
        ParseObject me = newUser("Yoni", phone());
        ParseObject circle = newCircle(me);
        openMembers(me);
        String imei = unique("35");
        // The padding around " Car " checks that the stored device_name is trimmed to "Car".
        scan(imei, " Car ");

        idleUntil(() -> "Successfully add in Circle".equals(toast()));
        ParseObject device = await(ParseQuery.getQuery("Users_Master").whereEqualTo("IMEI", imei).getFirstInBackground());
        assertEquals("Car", device.getString("device_name"));
        assertEquals(1, device.getInt("user_type"));
        assertEquals("GPS", device.getString("device_type"));
        ParseObject link = await(ParseQuery.getQuery("Circle_Member_Master").whereEqualTo("member_id", device).getFirstInBackground());
        assertEquals(circle.getObjectId(), link.getParseObject("circle_id").getObjectId());
        assertEquals("0", link.getString("is_owner"));
        // Two rows are expected: the owner first, then the new device, whose row shows its name
        // and shows the IMEI in the phone field.
        idleUntil(() -> members.getAdapter().getItemCount() == 2);
        assertEquals("Car", ((TextView) row(members, 1).findViewById(R.id.txt_name)).getText().toString());
        assertEquals(imei, ((TextView) row(members, 1).findViewById(R.id.txt_phone)).getText().toString());
    }

    @Test
    public void knownDeviceIsReusedAndNotAddedTwice() {
        ParseObject me = newUser("Hila", phone());
        ParseObject circle = newCircle(me);
        String imei = unique("86");
        // A Users_Master row with this IMEI already exists, so the counts at the end show the app
        // reused it instead of creating another.
        ParseObject device = save("Users_Master", "IMEI", imei, "device_name", "Truck", "user_type", 1);
        openMembers(me);

        // A blank name is refused with a toast, and popping the back stack leaves the add screen
        // before the next scan.
        scan(imei, "  ");
        assertEquals("Please enter device name!", toast());
        main.getSupportFragmentManager().popBackStack();
        scan(imei, "Van");
        idleUntil(() -> "Successfully add in Circle".equals(toast()));
        // Scanning the same IMEI again for the same circle is refused, so there is still only one
        // membership row.
        scan(imei, "Van");
        idleUntil(() -> "This Device Already in Group".equals(toast()));

        assertEquals(1, await(ParseQuery.getQuery("Users_Master").whereEqualTo("IMEI", imei).countInBackground()).intValue());
        assertEquals(1, await(ParseQuery.getQuery("Circle_Member_Master").whereEqualTo("member_id", device)
                .whereEqualTo("circle_id", circle).countInBackground()).intValue());
    }

    /**
     * Passes the IMEI to handleResult as a QR_CODE Result, skipping the camera.
     */
    private void decode(String imei) {
        ((ScannerFragment) fragment(main, "ScannerFragment")).handleResult(new Result(imei, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void scannerAndAddScreenSurviveRecreation() {
        ParseObject me = newUser("Dor", phone());
        ParseObject circle = newCircle(me);
        openMembers(me);
        fragment(main, "MemberFragment").getView().findViewById(R.id.img_scanner).performClick();
        fragment(main, "ScannerFragment");
        // Recreating while the scanner shows, and again while the add screen shows, checks that
        // the IMEI and circle name survive and that the add still saves to the right circle.
        main = controller.recreate().get();
        String imei = unique("35");
        decode(imei);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fragment(main, "AddDeviceMemberFragment");
        main = controller.recreate().get();
        View add = fragment(main, "AddDeviceMemberFragment").getView();
        assertEquals(imei, ((TextView) add.findViewById(R.id.txt_id)).getText().toString());
        assertEquals(circle.getString("circle_name"), ((TextView) add.findViewById(R.id.txt_circle_name)).getText().toString());
        ((EditText) add.findViewById(R.id.edt_device_name)).setText("Boat");
        add.findViewById(R.id.btn_add_member).performClick();

        idleUntil(() -> "Successfully add in Circle".equals(toast()));
        ParseObject device = await(ParseQuery.getQuery("Users_Master").whereEqualTo("IMEI", imei).getFirstInBackground());
        ParseObject link = await(ParseQuery.getQuery("Circle_Member_Master").whereEqualTo("member_id", device).getFirstInBackground());
        assertEquals(circle.getObjectId(), link.getParseObject("circle_id").getObjectId());
    }

    @Test
    public void leavingScannerOrAddScreenEarlyDoesNotCrash() {
        ParseObject me = newUser("Avi", phone());
        ParseObject circle = newCircle(me);
        openMembers(me);
        fragment(main, "MemberFragment").getView().findViewById(R.id.img_scanner).performClick();
        decode(unique("35"));
        // Leaving the scanner right after a decode must keep the add screen from opening later.
        main.getSupportFragmentManager().popBackStackImmediate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AddDeviceMemberFragment"));

        String imei = unique("35");
        // Each round adds the device and then leaves at once, so the second round takes the
        // already-in-group path. Waiting for the progress dialog to hide keeps the rounds from
        // overlapping.
        for (int i = 0; i < 2; i++) {
            scan(imei, "Bike");
            main.getSupportFragmentManager().popBackStackImmediate();
            idleUntil(() -> !MyProgressDailog.progressDialog.isShowing());
        }
        ParseObject device = await(ParseQuery.getQuery("Users_Master").whereEqualTo("IMEI", imei).getFirstInBackground());
        // The two rounds leave only one membership row.
        assertEquals(1, await(ParseQuery.getQuery("Circle_Member_Master").whereEqualTo("member_id", device)
                .whereEqualTo("circle_id", circle).countInBackground()).intValue());
    }
}
