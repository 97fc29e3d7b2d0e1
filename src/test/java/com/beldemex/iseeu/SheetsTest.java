/*
 * Tests that tapping a geofence circle, a member marker or a favourite-place marker on the main
 * map opens the matching sheet fragment in frame_full. It also tests that each sheet's next and
 * previous arrows step through the items while moving the map camera. Each test saves backend rows
 * through the inherited helpers, opens MainActivity and waits until the map holds the expected
 * circles or markers. It then calls the map's click listener directly and idles the main looper so
 * the fragment transaction runs. Further tests check the intents started by the user sheet's
 * action rows and the favourite row it saves, and that every sheet is gone after the activity is
 * recreated.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldemex.iseeu.fragments.AddGeoFragment;
import com.beldemex.iseeu.fragments.MapFragment;
import com.beldemex.iseeu.helper.DbHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class SheetsTest extends MapScreenTest {

    /**
     * Casts the found view to TextView, so the id must name a text view inside the sheet's already
     * created view.
     */
    private static String text(Fragment sheet, int id) {
        return ((TextView) sheet.getView().findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, such as fragment
     * transactions and camera moves, so the asserts that follow see the result.
     */
    private static void tap(Fragment sheet, int id) {
        sheet.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches on exact latitude, which works because markers are placed from the same double
     * literals the test passes; returns null when no marker matches.
     */
    private static Marker markerAt(GoogleMap map, double lat) {
        for (Marker m : map.getMarkers()) if (m.getPosition().latitude == lat) return m;
        return null;
    }

    @Test
    public void fenceTapOpensCircleSheetThatCyclesBothWays() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        ParseObject home = fence(me, "Home", 32.07, 34.77);
        ParseObject work = fence(me, "Work", 32.17, 34.87);
        // Work's show-on-map flag is switched off and saved before the screen opens, so the sheet
        // later shows the "no" text for it.
        work.put("geo_show_on_map", "0");
        await(work.saveInBackground());
        MainActivity main = open(me, null);
        // The ringtone is stored for Home only, after the activity opens but before any sheet
        // exists; Work has none, so its sheet shows three dashes.
        new DbHelper(main).insertUpdateRingtone("Bells", "content://bells", home.getObjectId());
        GoogleMap map = map(main);
        // Both fences are expected as circles at first, even with Work's flag off.
        idleUntil(() -> map.getCircles().size() == 2);

        // The order of the circles is not fixed, so the Home circle is picked by its tag, which
        // holds the fence's object id.
        Circle tapped = map.getCircles().get(0).getTag().equals(home.getObjectId()) ? map.getCircles().get(0) : map.getCircles().get(1);
        map.getOnCircleClickListener().onCircleClick(tapped);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("CircleSheetFragment");
        assertSame(sheet, shown(main, R.id.frame_full));
        assertEquals("Home", text(sheet, R.id.txt_circle_name));
        // The spaces around 200 keep a value such as 2000 from matching.
        assertTrue(text(sheet, R.id.txt_circle_radius).contains(" 200 "));
        assertEquals(main.getString(R.string.showonmapyes), text(sheet, R.id.txt_circle_show_on_map));
        assertEquals("Bells", text(sheet, R.id.txt_sound_name));

        // Starting on Home, next goes to Work and wraps back to Home, then previous does the same
        // backwards; with two fences every even step lands on Work at 32.17 and every odd step on
        // Home at 32.07, and each step leaves only the current fence's circle on the map.
        String[] expected = {"Work", "Home", "Work", "Home"};
        for (int i = 0; i < 4; i++) {
            tap(sheet, i < 2 ? R.id.img_next : R.id.img_previous);
            assertEquals(expected[i], text(sheet, R.id.txt_circle_name));
            assertEquals(1, map.getCircles().size());
            at(i % 2 == 0 ? 32.17 : 32.07, i % 2 == 0 ? 34.87 : 34.77, map.getCameraTarget());
        }
        // The loop ends on Home, so this lands on Work, which has its map flag off and no
        // ringtone.
        tap(sheet, R.id.img_next);
        assertEquals(main.getString(R.string.showonmapno), text(sheet, R.id.txt_circle_show_on_map));
        assertEquals("---", text(sheet, R.id.txt_sound_name));
        // Tapping the sheet's outer layout must remove the fragment altogether.
        tap(sheet, R.id.rel_main);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CircleSheetFragment"));
    }

    @Test
    public void memberTapOpensUserSheetThatCyclesBothWays() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        ParseObject friend = member("Bat", "Women", 0, 32.09, 34.79);
        friend.put("gender", 1);
        await(friend.saveInBackground());
        // The third member is created with 1 and saved with a device name and an IMEI; its sheet
        // shows the device name in place of a person's name and the IMEI in the mobile field.
        ParseObject car = member("Car", "GPS", 1, 32.10, 34.80);
        car.put("device_name", "Tracker");
        car.put("IMEI", "356938035643809");
        await(car.saveInBackground());
        MainActivity main = open(me, circle(me, friend, car));
        GoogleMap map = members(main, 3);

        // The listener is called directly with the friend's marker, and true means the click was
        // handled.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(markerAt(map, 32.09)));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("UserSheetFragment");
        assertSame(sheet, shown(main, R.id.frame_full));
        assertEquals("Bat Test", text(sheet, R.id.txt_name));
        assertEquals(friend.getString("phone_number"), text(sheet, R.id.txt_mobile));
        assertEquals("Battery Status: 64%", text(sheet, R.id.txt_battery_status));

        // From the friend, next goes to the tracker and then to the own member, and previous walks
        // back the same way; the camera follows each member's latitude.
        String[] names = {"Tracker", "Avi Test", "Tracker", "Bat Test"};
        double[] lats = {32.10, 32.08, 32.10, 32.09};
        for (int i = 0; i < 4; i++) {
            tap(sheet, i < 2 ? R.id.img_next : R.id.img_previous);
            assertEquals(names[i], text(sheet, R.id.txt_name));
            assertEquals(lats[i], map.getCameraTarget().latitude, 1e-9);
        }
        // The loop ends on the friend, so next lands on the tracker.
        tap(sheet, R.id.img_next);
        assertEquals("356938035643809", text(sheet, R.id.txt_mobile));
    }

    @Test
    public void userSheetActionsReachTheMember() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        ParseObject friend = member("Ben", "Man", 0, 32.09, 34.79);
        friend.put("facebook_profile", "https://facebook.com/ben");
        friend.put("instagram_profile", "https://instagram.com/ben");
        await(friend.saveInBackground());
        MainActivity main = open(me, circle(me, friend));
        GoogleMap map = members(main, 2);
        map.getOnMarkerClickListener().onMarkerClick(markerAt(map, 32.09));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("UserSheetFragment");
        // The number is read back from the saved row, so the dial and chat checks don't depend on
        // how the helper builds it.
        String phone = friend.getString("phone_number");

        tap(sheet, R.id.linear_call);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:" + phone, next.getDataString());
        tap(sheet, R.id.linear_waze);
        // The navigation link carries the friend's coordinates exactly as Java prints the two
        // doubles.
        assertEquals("https://www.waze.com/ul?ll=32.09,34.79&navigate=yes&zoom=17", shadowOf(main).getNextStartedActivity().getDataString());
        tap(sheet, R.id.linear_whatsapp);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", next.getPackage());
        // The chat id is the stored number without its first character, followed by the messaging
        // service's suffix.
        assertEquals(phone.substring(1) + "@s.whatsapp.net", next.getStringExtra("jid"));
        tap(sheet, R.id.linear_facebook);
        assertEquals("https://facebook.com/ben", shadowOf(main).getNextStartedActivity().getDataString());
        tap(sheet, R.id.linear_instagram);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals("https://instagram.com/ben", next.getDataString());
        assertEquals("com.instagram.android", next.getPackage());

        tap(sheet, R.id.btn_mark_favourite);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Creating with an empty name must only give the toast.
        dialog.findViewById(R.id.btn_create).performClick();
        assertEquals("Please enter Circle Name", toast());
        ((EditText) dialog.findViewById(R.id.edt_circle_name)).setText("Ben's");
        dialog.findViewById(R.id.btn_create).performClick();
        // Saving is asynchronous, so the test waits for the success toast before checking the
        // dialog and the row.
        idleUntil(() -> "Location Marked Successfully".equals(toast()));
        assertFalse(dialog.isShowing());
        // The row is found by the current member's id and must exist, since get(0) throws on an
        // empty list; it stores the friend's position, not the current member's.
        List<ParseObject> rows = await(ParseQuery.getQuery("favourite_master").whereEqualTo("fav_user_id", me.getObjectId()).findInBackground());
        assertEquals("Ben's", rows.get(0).getString("fav_title"));
        assertEquals(32.09, rows.get(0).getParseGeoPoint("fav_location").getLatitude(), 1e-9);

        // The geofence button replaces the sheet in frame_full with the add-geofence fragment.
        tap(sheet, R.id.btn_geofence);
        assertTrue(shown(main, R.id.frame_full) instanceof AddGeoFragment);
    }

    @Test
    public void favouriteTapOpensSheetThatCyclesBothWays() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        place(me, "Beach", 32.20, 34.60);
        place(me, "Park", 32.30, 34.50);
        // Only the own member is in the circle, so one marker shows until the favourites item in
        // the right drawer is clicked; then the two places add two more markers.
        MainActivity main = open(me, circle(me));
        members(main, 1);
        click(rightDrawer(main, R.id.linear_favourite), 0);
        GoogleMap map = members(main, 3);

        map.getOnMarkerClickListener().onMarkerClick(markerAt(map, 32.20));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("FavSheetFragment");
        assertSame(sheet, shown(main, R.id.frame_full));
        assertEquals("Beach", text(sheet, R.id.txt_last_seen));
        tap(sheet, R.id.linear_waze);
        // 32.20 and 34.60 appear as 32.2 and 34.6 in the link, the way Java prints doubles.
        assertEquals("https://www.waze.com/ul?ll=32.2,34.6&navigate=yes&zoom=17", shadowOf(main).getNextStartedActivity().getDataString());

        MapFragment mapFragment = (MapFragment) main.getSupportFragmentManager().findFragmentByTag("MapFragment");
        // favPosition holds the index of the shown favourite; with two places, the other one sits
        // at 1 - beach.
        int beach = mapFragment.favPosition;
        // Next goes from Beach to Park and wraps back, and previous does the reverse; even steps
        // sit on Park at 32.30, odd ones on Beach at 32.20.
        String[] titles = {"Park", "Beach", "Park", "Beach"};
        for (int i = 0; i < 4; i++) {
            tap(sheet, i < 2 ? R.id.img_next : R.id.img_previous);
            assertEquals(titles[i], text(sheet, R.id.txt_last_seen));
            assertEquals(i % 2 == 0 ? 32.30 : 32.20, map.getCameraTarget().latitude, 1e-9);
            assertEquals(i % 2 == 0 ? 1 - beach : beach, mapFragment.favPosition);
        }
    }

    /** Re-creates the screen while the sheet is shown: the app goes on with the map and the sheet closed. */
    private static GoogleMap recreate(ActivityController<MainActivity> controller, String sheet) {
        // Idling first commits the sheet opened by the caller's preceding click, so its presence
        // can be asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag(sheet));
        // recreate destroys the activity and builds a new one, and the fragment manager would
        // restore its fragments, so the null check shows the app itself drops the sheet.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(sheet));
        assertTrue(shown(main, R.id.frame_main) instanceof MapFragment);
        // The returned map belongs to the new activity; the old map went with the destroyed one.
        return members(main, 1);
    }

    @Test
    public void sheetsCloseWhenTheScreenIsRecreated() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        fence(me, "Home", 32.07, 34.77);
        place(me, "Beach", 32.20, 34.60);
        ActivityController<MainActivity> controller = launch(me, circle(me));
        members(controller.get(), 1);
        click(rightDrawer(controller.get(), R.id.linear_favourite), 0);
        GoogleMap map = members(controller.get(), 2);
        map.getOnMarkerClickListener().onMarkerClick(markerAt(map, 32.20));
        // map is reassigned after each recreation because the old map is gone with the old
        // activity.
        map = recreate(controller, "FavSheetFragment");

        // The lambda can't use map, which is reassigned and so not effectively final, so it
        // fetches the current activity's map; the fence circle appears asynchronously, hence the
        // wait.
        idleUntil(() -> map(controller.get()).getCircles().size() == 1);
        map.getOnCircleClickListener().onCircleClick(map.getCircles().get(0));
        map = recreate(controller, "CircleSheetFragment");

        // The own member's marker opens the user sheet, the last sheet checked across recreation.
        map.getOnMarkerClickListener().onMarkerClick(markerAt(map, 32.08));
        recreate(controller, "UserSheetFragment");
    }
}
