/*
 * Holds shared fixtures for map-screen tests. Static helpers save rows to the backend tables
 * (users, circles with their member rows, geofences, favourite places) and wait on each save, so
 * the activity's later queries see them. launch grants location, logs in, seeds the stored last
 * location and the chosen circle, and builds MainActivity. The remaining helpers lay out and click
 * RecyclerView rows, drive the map options menu until the right drawer gets a new adapter, and
 * poll the map's markers while moving the looper clock.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldemex.iseeu.helper.SecurePreferences;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Random;

/** Circles, members, fences and places in the backend, and the main screen showing them. */
public abstract class MapScreenTest extends BackendTest {

    static ParseObject member(String name, String deviceType, int userType, double lat, double lng) {
        // The phone suffix is a seven-digit number from 1000000 to 9999999.
        ParseObject user = newUser(name, "+97250" + (1000000 + new Random().nextInt(9000000)));
        user.put("device_type", deviceType);
        user.put("user_type", userType);
        user.put("battery_status", 64);
        // A latitude of 0 means no location is saved, so these helpers cannot place a member
        // exactly on the equator.
        if (lat != 0) user.put("location", new ParseGeoPoint(lat, lng));
        await(user.saveInBackground());
        return user;
    }

    static ParseObject circle(ParseObject... members) {
        ParseObject circle = new ParseObject("Circle_Master");
        circle.put("circle_name", unique("Family"));
        // The first argument owns the circle, so at least one member is required or members[0]
        // throws.
        circle.put("user_id", members[0]);
        circle.put("status", "1");
        await(circle.saveInBackground());
        for (ParseObject m : members) {
            ParseObject row = new ParseObject("Circle_Member_Master");
            row.put("circle_id", circle);
            row.put("member_id", m);
            // The owner is told apart by reference, so only the object passed first is written as
            // owner "1".
            row.put("is_owner", m == members[0] ? "1" : "0");
            await(row.saveInBackground());
        }
        return circle;
    }

    static ParseObject fence(ParseObject user, String name, double lat, double lng) {
        ParseObject fence = new ParseObject("Geofence_Master");
        fence.put("geo_name", name);
        // Radius and the show-on-map flag are saved as strings, and the map tests expect a 200 m
        // circle from this "200".
        fence.put("geo_radius", "200");
        fence.put("geo_show_on_map", "1");
        // Fences and places refer to their user by the object id string, while circle rows hold
        // the object itself.
        fence.put("geo_user_id", user.getObjectId());
        fence.put("geo_location", new ParseGeoPoint(lat, lng));
        await(fence.saveInBackground());
        return fence;
    }

    static ParseObject place(ParseObject user, String title, double lat, double lng) {
        ParseObject fav = new ParseObject("favourite_master");
        fav.put("fav_title", title);
        fav.put("fav_user_id", user.getObjectId());
        fav.put("fav_location", new ParseGeoPoint(lat, lng));
        await(fav.saveInBackground());
        return fav;
    }

    static MainActivity open(ParseObject me, ParseObject circle) {
        return launch(me, circle).get();
    }

    /** Logs in as me, with my last location and the circle the map shows, and opens the main screen. */
    static ActivityController<MainActivity> launch(ParseObject me, ParseObject circle) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        loginAs(me);
        ParseGeoPoint at = me.getParseGeoPoint("location");
        if (at != null) {
            // The location is stored as strings under the keys the app reads at startup.
            SecurePreferences.savePreferences(app, "latitude", "" + at.getLatitude());
            SecurePreferences.savePreferences(app, "logitude", "" + at.getLongitude());
        }
        if (circle != null) SecurePreferences.savePreferences(app, "ALWAYS_CIRCLE_ID", circle.getObjectId());
        // setup() runs create, start and resume, so the map fragment is attached by the time this
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void at(double lat, double lng, LatLng point) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    static View row(RecyclerView list, int row) {
        // Without a measure and layout the list creates no view holders, and
        // findViewHolderForAdapterPosition would return null; the 500 by 2000 box is large enough
        // for the drawer rows used here.
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    static void click(RecyclerView list, int row) {
        row(list, row).performClick();
        // Runs the click's posted work, such as fragment changes, before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Map options -> Groups, Geofences or Favourites until the right drawer gets the loaded rows. */
    static RecyclerView rightDrawer(MainActivity main, int option) {
        RecyclerView right = main.findViewById(R.id.rec_right_drawer);
        // The drawer replaces its adapter once loaded rows arrive, so the old one is kept to
        // detect that change.
        RecyclerView.Adapter<?> before = right.getAdapter();
        // The menu and the option are clicked again on each poll, in case an earlier click came
        // before the data was ready.
        idleUntil(() -> {
            main.findViewById(R.id.rel_circle).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(option).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return right.getAdapter() != before;
        });
        return right;
    }

    static Fragment shown(MainActivity main, int frame) {
        return main.getSupportFragmentManager().findFragmentById(frame);
    }

    static GoogleMap map(MainActivity main) {
        // This needs the map screen to be present, because the fragment is found by its
        // "MapFragment" tag.
        return ((MapView) main.getSupportFragmentManager().findFragmentByTag("MapFragment")
                .getView().findViewById(R.id.mapView)).getMap();
    }

    /** Runs the app's clock along with real time until the map shows that many markers. */
    static GoogleMap members(MainActivity main, int markers) {
        idleUntil(() -> {
            // Each poll moves the looper clock by 20 ms, so delayed refresh tasks get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            List<Marker> shown = map(main).getMarkers();
            // The first marker must also have a title, since member markers carry user object ids
            // and the wait should end only once those are on the map.
            return shown.size() == markers && shown.get(0).getTitle() != null;
        });
        return map(main);
    }
}
