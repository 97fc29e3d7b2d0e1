/*
 * Checks what the map screen draws: my location marker, fence circles with their overlays, the
 * battery level, circle members with device-type icons and lines from my position, and refreshes
 * of moved members. It also covers stop tracking with logout, the map-type preference, and the
 * fence pulse stopping. Each test seeds backend rows and preferences, opens MainActivity through
 * MapScreenTest.launch, then polls the GoogleMap with members or idleUntil before asserting. Some
 * tests pause the Choreographer and step the looper clock by hand, so animation frames run only
 * when frames() moves time forward.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beldemex.iseeu.fragments.CircleSheetFragment;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.service.NotificationService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MapTest extends MapScreenTest {

    private static Marker marker(GoogleMap map, ParseObject user) {
        // Member markers are titled with the user's object id; null means that user has no marker.
        for (Marker m : map.getMarkers()) if (user.getObjectId().equals(m.getTitle())) return m;
        return null;
    }

    @Test
    public void mapShowsMyLocationFencesAndBattery() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        ParseObject home = fence(me, "Home", 32.07, 34.77);
        // The sticky battery broadcast is sent before launch, so the activity reads level 87 as
        // soon as it registers and shows "87%".
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 87));
        MainActivity main = open(me, null);
        GoogleMap map = map(main);
        idleUntil(() -> map.getCircles().size() == 1);

        assertEquals("87%", ((TextView) main.findViewById(R.id.txt_battery_per)).getText().toString());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // With no circle chosen, the only marker is my own current_loc icon at the stored
        // location, and the camera sits there at zoom 15.
        assertEquals(1, map.getMarkers().size());
        assertEquals(R.drawable.current_loc, map.getMarkers().get(0).getOptions().getIcon().getResourceId());
        at(32.08, 34.78, map.getMarkers().get(0).getPosition());
        at(32.08, 34.78, map.getCameraTarget());
        assertEquals(15, map.getCameraZoom(), 0);
        assertEquals(home.getObjectId(), map.getCircles().get(0).getTag());
        // The radius string "200" becomes a 200 m circle, and a ground overlay with the same fence
        // tag is drawn with it.
        assertEquals(200, map.getCircles().get(0).getRadius(), 0);
        assertEquals(home.getObjectId(), map.getGroundOverlays().get(0).getTag());
    }

    @Test
    public void mapShowsCircleMembersLinkedAndRefreshesThem() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        ParseObject son = member("Ben", "child", 0, 32.09, 34.79);
        ParseObject car = member("Car", "GPS", 1, 32.10, 34.80);
        fence(me, "Home", 32.07, 34.77);
        MainActivity main = open(me, circle(me, son, car));

        GoogleMap map = members(main, 3);
        assertNotNull(marker(map, me));
        assertNotNull(marker(map, car));
        at(32.09, 34.79, marker(map, son).getPosition());
        assertEquals(4, map.getPolylines().size());
        // Every line begins at my stored location, so the links fan out from me.
        for (Polyline line : map.getPolylines()) at(32.08, 34.78, line.getOptions().getPoints().get(0));
        idleUntil(() -> map.getCircles().size() == 1);

        // The son is moved in the backend only, and the map must notice this by itself.
        son.put("location", new ParseGeoPoint(32.11, 34.81));
        await(son.saveInBackground());
        // Ten seconds of looper time let the periodic refresh run; the poll then waits for the
        // moved marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idleUntil(() -> marker(map, son) != null && marker(map, son).getPosition().latitude == 32.11);
    }

    @Test
    public void stopTrackingAsksThenLogsOut() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        MainActivity main = open(me, null);
        // These two preferences are set so the logout can be shown to keep them.
        SecurePreferences.savePreferences(main, "IS_AGREE", true);
        SecurePreferences.savePreferences(main, "language", "en");
        ImageView button = main.findViewById(R.id.img_stop_traking);

        button.performClick();
        // The first tap switches the icon to off and asks for confirmation. Declining switches it
        // back to on and stops no service.
        assertEquals(R.drawable.off_btn, shadowOf(button.getDrawable()).getCreatedFromResId());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.on_btn, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(main).getNextStoppedService());

        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming stops NotificationService, clears is_login and users_id, keeps IS_AGREE and
        // language, finishes the activity and opens login, where the email is prefilled.
        assertEquals(NotificationService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertFalse(SecurePreferences.getBooleanPreference(main, "is_login", false));
        assertEquals("", SecurePreferences.getStringPreference(main, "users_id"));
        assertTrue(SecurePreferences.getBooleanPreference(main, "IS_AGREE", false));
        assertEquals("en", SecurePreferences.getStringPreference(main, "language"));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(me.getString("email"), ((TextView) login.findViewById(R.id.edt_email)).getText().toString());
    }

    @Test
    public void deviceTypeChoosesMarkerIcon() {
        // Each pair maps a stored device_type, with its exact spelling and case, to the drawable
        // name its marker must use.
        String[][] icons = {{"None", "user_icon_red"}, {"Man", "man"}, {"women", "profile_female"},
                {"Parent", "parents"}, {"child", "baby"}, {"camera", "camera"}, {"truck", "truck"},
                {"Bicycle", "cyclist"}, {"Motorcycle", "scooter"}, {"GPS", "navigator"}};
        ParseObject[] users = new ParseObject[icons.length];
        // Latitudes step by 0.01 from 32.00 to 32.09, so no two markers share a spot; users[0]
        // owns the circle.
        for (int i = 0; i < icons.length; i++) users[i] = member("U" + i, icons[i][0], 0, 32 + i / 100.0, 34);
        MainActivity main = open(users[0], circle(users));

        GoogleMap map = members(main, icons.length);
        for (int i = 0; i < icons.length; i++) {
            // The shadow bitmap's description names the drawable it was decoded from, and the
            // check tests only the name's ending.
            String drawn = shadowOf(marker(map, users[i]).getOptions().getIcon().getBitmap()).getDescription();
            assertTrue(icons[i][0] + ": " + drawn, drawn.endsWith(":drawable/" + icons[i][1]));
        }
    }

    @Test
    public void mapShowsActiveMembersOfTheChosenCircleLinkedFromMe() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        ParseObject owner = member("Ben", "Man", 0, 32.09, 34.79);
        ParseObject blocked = member("Gil", "Man", 0, 32.10, 34.80);
        blocked.put("user_status", 1);
        await(blocked.saveInBackground());
        // The user with status 1 and the two without a location are all expected to be left off
        // the map.
        ParseObject lost = member("Tag", "GPS", 1, 0, 0);
        ParseObject fresh = member("Noa", "Man", 0, 0, 0);
        ParseObject other = member("Dan", "Man", 0, 32.12, 34.82);
        // Dan belongs only to this other circle, so he must not appear when the second circle is
        // chosen.
        circle(me, other);
        MainActivity main = open(me, circle(owner, me, blocked, lost, fresh));

        GoogleMap map = members(main, 2);
        // The count is checked again after settling, so a late extra marker would fail the test.
        settle();
        assertEquals(2, map.getMarkers().size());
        assertNotNull(marker(map, owner));
        assertNotNull(marker(map, me));
        assertEquals(2, map.getPolylines().size());
        for (Polyline line : map.getPolylines()) {
            at(32.08, 34.78, line.getOptions().getPoints().get(0));
            // Both lines run from me to the owner, at 32.09, 34.79; the owner is the only other
            // member drawn.
            at(32.09, 34.79, line.getOptions().getPoints().get(1));
        }
    }

    @Test
    public void myRowWithoutALocationIsLeftOff() {
        ParseObject me = member("Avi", "None", 0, 0, 0);
        ParseObject son = member("Ben", "child", 0, 32.09, 34.79);
        MainActivity main = open(me, circle(me, son));
        GoogleMap map = members(main, 1);
        // With no location of my own, the son's marker is still drawn but no line is.
        settle();
        assertNotNull(marker(map, son));
        assertEquals(0, map.getPolylines().size());
    }

    @Test
    public void hybridMapWithoutFencesWhenSetSo() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        fence(me, "Home", 32.07, 34.77);
        SecurePreferences.savePreferences(RuntimeEnvironment.getApplication(), "map_type", "hybrid");
        SecurePreferences.savePreferences(RuntimeEnvironment.getApplication(), "geo_on_off_on_map", false);
        MainActivity main = open(me, null);
        // Waiting for the loading dialog to close means the fence query has answered, so zero
        // circles is a real result and not a race.
        idleUntil(() -> !MyProgressDailog.progressDialog.isShowing());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(main).getMapType());
        assertEquals(0, map(main).getCircles().size());
    }

    @Test
    public void markerTapBeforeAnyMemberRowArrivedOpensNothing() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        // This circle has no owner and no member rows, so loading it ends in the "No Item Found"
        // toast.
        ParseObject empty = new ParseObject("Circle_Master");
        empty.put("circle_name", unique("Empty"));
        empty.put("status", "1");
        await(empty.saveInBackground());
        MainActivity main = open(me, empty);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "No Item Found".equals(toast());
        });
        GoogleMap map = map(main);
        // The tap on my own marker is consumed, yet with no member row behind it no user sheet
        // opens.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UserSheetFragment"));
    }

    private static void frames() {
        // Ten steps of 30 ms move the clock by 300 ms, giving the paused Choreographer frames to
        // run.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
    }

    @Test
    public void fencePulseStopsWhenItsOverlayIsClearedOrTheMapLeft() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        fence(me, "Home", 32.07, 34.77);
        fence(me, "Work", 32.17, 34.87);
        MainActivity main = open(me, null);
        GoogleMap map = map(main);
        idleUntil(() -> map.getCircles().size() == 2);
        // Tapping a fence circle opens its sheet, and onNextClick then moves through the fences.
        map.getOnCircleClickListener().onCircleClick(map.getCircles().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        CircleSheetFragment sheet = (CircleSheetFragment) main.getSupportFragmentManager().findFragmentByTag("CircleSheetFragment");
        // Frames only as the clock moves, so a pulse (one repeat under Robolectric) is seen running.
        ShadowChoreographer.setPaused(true);
        sheet.onNextClick();
        GroundOverlay first = map.getGroundOverlays().get(0);
        sheet.onNextClick();
        GroundOverlay second = map.getGroundOverlays().get(0);
        // Each move replaces the overlay, so only the second one remains: the first one's width
        // stays frozen while the second keeps pulsing.
        assertEquals(1, map.getGroundOverlays().size());
        float[] widths = {first.getWidth(), second.getWidth()};
        frames();
        assertEquals(widths[0], first.getWidth(), 0);
        assertNotEquals(widths[1], second.getWidth(), 0);

        // Left drawer row 1 replaces the map, after which the second overlay's width must stop
        // changing.
        row(main.findViewById(R.id.rec_left_drawer), 1).performClick();
        frames();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MapFragment"));
        widths[1] = second.getWidth();
        frames();
        assertEquals(widths[1], second.getWidth(), 0);
    }

    @Test
    public void leavingTheMapWithinASecondDoesNotCrash() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        ShadowChoreographer.setPaused(true);
        MainActivity main = open(me, circle(me));
        // Leaving right after launch means the circle and fence queries answer after the map is
        // gone.
        row(main.findViewById(R.id.rec_left_drawer), 1).performClick();
        // Left before the fence query answers, too.
        main.getSupportFragmentManager().executePendingTransactions();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MapFragment"));
        // Frames and one second of clock run after the map has left; the test passes as long as
        // nothing throws.
        frames();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }
}
