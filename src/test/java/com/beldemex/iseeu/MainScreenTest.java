/*
 * Covers MainActivity's shell. The left drawer swaps all six screens into frame_main, and
 * NotificationService starts in the foreground once location is granted. A geofence notification
 * extra opens Logs, and the right drawer's circle, fence and favourite lists retarget the map.
 * Backend rows and the launch come from MapScreenTest's helpers, and each drawer click idles the
 * main looper so the resulting fragment transaction has run before it is checked.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldemex.iseeu.fragments.FavouriteFragment;
import com.beldemex.iseeu.fragments.GeoFragment;
import com.beldemex.iseeu.fragments.GroupTabFrag;
import com.beldemex.iseeu.fragments.LogsFragment;
import com.beldemex.iseeu.fragments.MapFragment;
import com.beldemex.iseeu.fragments.SettingFragment;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.service.NotificationService;
import com.google.android.gms.maps.GoogleMap;
import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends MapScreenTest {

    /**
     * Lays out the drawer through row() so the view holder exists, then reads its label.
     */
    private static String name(RecyclerView drawer, int row) {
        return ((TextView) row(drawer, row).findViewById(R.id.txt_drawer)).getText().toString();
    }

    @Test
    public void leftDrawerOpensEveryScreen() {
        MainActivity main = open(member("Avi", "None", 0, 32.08, 34.78), null);
        assertNotNull(main.getSupportActionBar());
        assertNotNull(main.findViewById(R.id.adView));
        assertTrue(shown(main, R.id.frame_main) instanceof MapFragment);
        // launch has already granted fine location, so onCreate starts the service straight away
        // with the start_foreground action.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals("start_foreground", service.getAction());

        RecyclerView left = main.findViewById(R.id.rec_left_drawer);
        Class<?>[] screens = {MapFragment.class, GroupTabFrag.class, GeoFragment.class,
                FavouriteFragment.class, LogsFragment.class, SettingFragment.class};
        // Walking from the last row back to row 0 ends on the map screen, so the map is checked
        // after being replaced, not only in its first state.
        for (int row = screens.length - 1; row >= 0; row--) {
            click(left, row);
            assertEquals(screens[row], shown(main, R.id.frame_main).getClass());
            // Every screen is tagged with its simple class name; map() depends on this to find
            // "MapFragment".
            assertEquals(screens[row].getSimpleName(), shown(main, R.id.frame_main).getTag());
        }
        settle();
    }

    @Test
    public void locationServiceStartsOnceLocationIsGranted() {
        // Here the login is done without launch, so no permission is granted: no service starts
        // and a permission request is recorded instead.
        loginAs(member("Avi", "None", 0, 32.08, 34.78));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedService());
        int code = shadowOf(main).getLastRequestedPermission().requestCode;

        // The permission is granted in the application as well, so any later check in the activity
        // agrees with the result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("start_foreground", shadowOf(main).getNextStartedService().getAction());
    }

    @Test
    public void geofenceNotificationOpensLogs() {
        loginAs(member("Avi", "None", 0, 32.08, 34.78));
        // The is_geo extra makes the activity open Logs instead of the map.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("is_geo", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shown(main, R.id.frame_main) instanceof LogsFragment);
    }

    @Test
    public void rightDrawerRowsFocusTheMap() {
        ParseObject me = member("Avi", "None", 0, 32.08, 34.78);
        ParseObject friend = member("Ben", "Man", 0, 32.09, 34.79);
        ParseObject circle = circle(me, friend);
        ParseObject deleted = circle(me);
        // A status of "2" keeps this circle out of the group list, which is why only one row is
        // expected.
        deleted.put("status", "2");
        await(deleted.saveInBackground());
        fence(me, "Home", 32.00, 34.70);
        ParseObject office = fence(me, "Office", 32.05, 34.75);
        place(me, "Beach", 32.20, 34.60);
        MainActivity main = open(me, null);

        RecyclerView right = rightDrawer(main, R.id.linear_group);
        assertEquals(1, right.getAdapter().getItemCount());
        assertEquals(circle.getString("circle_name"), name(right, 0));
        click(right, 0);
        // Choosing a circle stores it as ALWAYS_CIRCLE_ID, and the map then loads that circle's
        // two members.
        assertEquals(circle.getObjectId(), SecurePreferences.getStringPreference(main, "ALWAYS_CIRCLE_ID"));
        GoogleMap map = members(main, 2);
        assertNotNull(map.getMarkers().stream().filter(m -> m.getTitle().equals(friend.getObjectId())).findFirst().orElse(null));

        right = rightDrawer(main, R.id.linear_geofence);
        assertEquals(2, right.getAdapter().getItemCount());
        // The two fences can arrive in either order, so the Office row is found by its label.
        int row = "Office".equals(name(right, 1)) ? 1 : 0;
        click(right, row);
        members(main, 2);
        idleUntil(() -> map(main).getCircles().size() == 1);
        // Only the chosen fence is drawn, tagged with its object id, and the camera moves to its
        // center.
        assertEquals(office.getObjectId(), map(main).getCircles().get(0).getTag());
        at(32.05, 34.75, map(main).getCameraTarget());

        right = rightDrawer(main, R.id.linear_favourite);
        click(right, 0);
        // Picking the favourite brings the marker count to three and centers the camera on the
        // place.
        map = members(main, 3);
        at(32.20, 34.60, map.getCameraTarget());
    }
}
