/*
 * Runs NotificationService under Robolectric against the backend and checks what it does with each
 * location fix. It should upload the user's location and battery level no more often than the
 * stored delay allows. It should also check the user's geofences against each watched member's
 * stored location, flipping that member row's notification_trigger and posting and logging a
 * notification on entry or exit. Tests build Geofence_Master and Geofence_Member_Master rows,
 * start the service as a logged-in user with location permission, and feed fixes through fix().
 * They then poll the backend with awaitTrigger and read the local DbHelper log and the posted
 * notifications.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.beldemex.iseeu.helper.DbHelper;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.model.MessageModel;
import com.beldemex.iseeu.model.NotificationModel;
import com.beldemex.iseeu.service.NotificationService;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

public class LocationServiceTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Simulated elapsed milliseconds, starting at zero and advanced by one hour on each call to
     * fix.
     */
    private long fixTime;

    private static String phone() {
        // A random value in [0, 8999999) is truncated and offset by 1000000, giving 1000000 to
        // 9999998. Every number therefore has a seven-digit tail after the fixed prefix.
        return "+97250" + (1000000 + (long) (Math.random() * 8999999));
    }

    private NotificationService start(Intent intent) {
        // Robolectric runs create and startCommand synchronously. Idling afterwards lets work the
        // service posted to the main looper run before the test continues.
        NotificationService service = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private NotificationService startFor(ParseObject user) {
        loginAs(user);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // start_foreground is the same action MainActivity sends, as the first test asserts.
        return start(new Intent(app, NotificationService.class).setAction("start_foreground"));
    }

    /** A fix from the GPS provider, each one later than the last, after which the fences are checked again. */
    private void fix(double lat, double lng) {
        // Clearing last_geo_update is what lets this fix run the fence check. The clock gives the
        // first fix 3600000 ms, the next 7200000 ms, and so on, stored as nanoseconds by
        // multiplying by 1000000.
        SecurePreferences.savePreferences(app, "last_geo_update", "");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        fixTime += 3600000;
        location.setElapsedRealtimeNanos(fixTime * 1000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ParseGeoPoint locationOf(ParseObject user) {
        return await(ParseQuery.getQuery("Users_Master").getInBackground(user.getObjectId())).getParseGeoPoint("location");
    }

    private static void moveTo(ParseObject user, double lat, double lng) {
        user.put("location", new ParseGeoPoint(lat, lng));
        await(user.saveInBackground());
    }

    private static ParseObject fence(ParseObject owner, String radius, String timerDate) {
        // Every fence sits at the same centre; only the owner, the radius (stored as text) and the
        // optional timer_date in dd-MM-yyyy form differ.
        ParseObject geo = new ParseObject("Geofence_Master");
        geo.put("geo_name", unique("Home"));
        geo.put("geo_location", new ParseGeoPoint(32.08, 34.78));
        geo.put("geo_radius", radius);
        geo.put("geo_user_id", owner.getObjectId());
        geo.put("geo_show_on_map", "1");
        if (timerDate != null) geo.put("timer_date", timerDate);
        await(geo.saveInBackground());
        return geo;
    }

    private static ParseObject watch(ParseObject geo, ParseObject member) {
        ParseObject row = new ParseObject("Geofence_Member_Master");
        row.put("user_id", member.getObjectId());
        row.put("geo_id", geo.getObjectId());
        row.put("first_name", member.getString("first_name"));
        row.put("last_name", member.getString("last_name"));
        // Member rows start at "1". The tests expect "0" once the member is found inside and "1"
        // again after leaving.
        row.put("notification_trigger", "1");
        await(row.saveInBackground());
        return row;
    }

    private static void awaitTrigger(ParseObject row, String value) {
        // Polls the server copy of the row until its trigger equals the given value.
        idleUntil(() -> value.equals(await(ParseQuery.getQuery("Geofence_Member_Master").getInBackground(row.getObjectId())).getString("notification_trigger")));
    }

    private List<String> logs() {
        List<String> messages = new ArrayList<>();
        // The tests treat index 0 of this local log as the newest entry.
        for (NotificationModel log : new DbHelper(app).viewNotification()) messages.add(log.message);
        return messages;
    }

    private List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        return texts;
    }

    @Test
    public void mainStartsServiceWhichUploadsLocationAndNotifiesEntry() {
        ParseObject user = newUser("Vered", phone());
        ParseObject friend = newUser("Yael", phone());
        moveTo(friend, 32.08, 34.78);
        ParseObject row = watch(fence(user, "150", null), friend);
        loginAs(user);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The service reads this sticky battery broadcast, level 37 on a scale of 100, and the
        // user row must end up with battery_status 37.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric records services that the activity starts instead of running them, so the
        // recorded intent is started by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("start_foreground", started.getAction());
        NotificationService service = start(started);
        assertEquals("IseeU is ON", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        fix(32.1, 34.8);
        // The fix moves only the user. The fence check uses the friend's stored location, which
        // sits at the fence centre, so an entry is still expected.
        idleUntil(() -> locationOf(user) != null);
        assertEquals(32.1, locationOf(user).getLatitude(), 1e-9);
        assertEquals(37, await(ParseQuery.getQuery("Users_Master").getInBackground(user.getObjectId())).getInt("battery_status"));
        awaitTrigger(row, "0");
        assertTrue(shownTexts().contains("New geofence notification"));
        assertTrue(logs().get(0).startsWith("Yael Test is now in"));
    }
    @Test
    public void uploadWaitsForTheLocationDelay() {
        ParseObject user = newUser("Ziv", phone());
        // With location_delay set to 120, the first fix uploads and the one right after it is not
        // stored. Moving location_last_update back by 61000 ms is still too soon, while 120000 ms
        // is enough, so 31.8 becomes the stored latitude and reaches the server.
        SecurePreferences.savePreferences(app, "location_delay", 120);
        startFor(user);
        fix(31.5, 34.5);
        idleUntil(() -> locationOf(user) != null);
        fix(31.6, 34.6);
        assertEquals("31.5", SecurePreferences.getStringPreference(app, "latitude"));
        long last = Long.parseLong(SecurePreferences.getStringPreference(app, "location_last_update"));
        SecurePreferences.savePreferences(app, "location_last_update", String.valueOf(last - 61000));
        fix(31.7, 34.7);
        assertEquals("31.5", SecurePreferences.getStringPreference(app, "latitude"));
        SecurePreferences.savePreferences(app, "location_last_update", String.valueOf(last - 120000));
        fix(31.8, 34.8);
        assertEquals("31.8", SecurePreferences.getStringPreference(app, "latitude"));
        idleUntil(() -> locationOf(user).getLatitude() == 31.8);
    }

    @Test
    public void entryAndExitNotifyOnceEachThroughTheTrigger() {
        ParseObject user = newUser("Adi", phone());
        ParseObject friend = newUser("Ben", phone());
        moveTo(friend, 32.08, 34.78);
        ParseObject geo = fence(user, "150", null);
        ParseObject row = watch(geo, friend);
        // A second watched member that never gets a stored location must add no log entry, so the
        // count stays at one.
        watch(geo, newUser("Gps", phone()));
        startFor(user);
        fix(32.0, 34.0);
        awaitTrigger(row, "0");
        // Repeating the fix with nobody having moved must not log again, since the trigger already
        // reads "0".
        fix(32.0, 34.0);
        settle();
        assertEquals(1, logs().size());
        // 32.1 is 0.02 degrees north of the centre, about 2.2 km and far outside 150 m, so the
        // next fix reports an exit. The newest log entry is then the exit.
        moveTo(friend, 32.1, 34.78);
        fix(32.0, 34.0);
        awaitTrigger(row, "1");
        idleUntil(() -> logs().size() == 2);
        assertTrue(logs().get(0).startsWith("Ben Test is now out"));
        fix(32.0, 34.0);
        settle();
        assertEquals(2, logs().size());
    }

    @Test
    public void onlyUnexpiredFencesWithinTheRadiusNotify() {
        ParseObject user = newUser("Chen", phone());
        ParseObject friend = newUser("Dor", phone());
        // 0.0009 degrees of latitude puts the friend about 100 m from the centre: inside the 150 m
        // fences and outside the 50 m one.
        moveTo(friend, 32.0809, 34.78);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH);
        String today = format.format(new java.util.Date());
        // The dates use the same dd-MM-yyyy form as timer_date. A fence dated yesterday has
        // expired and one dated today still counts, so only wide and lastDay turn to "0" and two
        // entries are logged.
        String yesterday = format.format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        ParseObject wide = watch(fence(user, "150", null), friend);
        ParseObject narrow = watch(fence(user, "50", null), friend);
        ParseObject expired = watch(fence(user, "150", yesterday), friend);
        ParseObject lastDay = watch(fence(user, "150", today), friend);
        startFor(user);
        fix(32.0, 34.0);
        awaitTrigger(wide, "0");
        awaitTrigger(lastDay, "0");
        settle();
        awaitTrigger(narrow, "1");
        awaitTrigger(expired, "1");
        assertEquals(2, logs().size());
    }

    @Test
    public void alertMessageShowsOnFirstEntryOnly() {
        ParseObject user = newUser("Eli", phone());
        ParseObject friend = newUser("Gal", phone());
        moveTo(friend, 32.08, 34.78);
        ParseObject daily = fence(user, "150", null);
        ParseObject once = fence(user, "150", null);
        ParseObject dailyRow = watch(daily, friend);
        ParseObject onceRow = watch(once, friend);
        loginAs(user);
        DbHelper db = new DbHelper(app);
        // A message is stored locally for each fence before the service starts, one with is_repeat
        // "1" and one with "0". After the first entry both are shown, and total_count then reads
        // "0" for the repeating one and "1" for the other.
        for (ParseObject geo : new ParseObject[]{daily, once}) {
            MessageModel message = new MessageModel();
            message.geo_id = geo.getObjectId();
            message.message = geo == daily ? "Daily alert" : "Single alert";
            message.is_repeat = geo == daily ? "1" : "0";
            db.insertMessage(message);
        }
        startFor(user);
        fix(32.0, 34.0);
        awaitTrigger(dailyRow, "0");
        awaitTrigger(onceRow, "0");
        assertTrue(shownTexts().contains("Daily alert"));
        assertTrue(shownTexts().contains("Single alert"));
        assertEquals("0", db.getMessage(daily.getObjectId()).total_count);
        assertEquals("1", db.getMessage(once.getObjectId()).total_count);

        // Moving out and back in drives a second entry. The test waits for eight log entries, then
        // settles to be sure no more arrive.
        moveTo(friend, 32.2, 34.78);
        fix(32.0, 34.0);
        awaitTrigger(dailyRow, "1");
        awaitTrigger(onceRow, "1");
        moveTo(friend, 32.08, 34.78);
        fix(32.0, 34.0);
        awaitTrigger(dailyRow, "0");
        awaitTrigger(onceRow, "0");
        idleUntil(() -> logs().size() == 8);
        settle();
        assertEquals(8, logs().size());
    }

    @Test
    public void memberRowWithoutATriggerIsSkipped() {
        ParseObject user = newUser("Hila", phone());
        ParseObject bare = newUser("Ido", phone());
        ParseObject friend = newUser("Noa", phone());
        moveTo(bare, 32.08, 34.78);
        moveTo(friend, 32.08, 34.78);
        ParseObject geo = fence(user, "150", null);
        ParseObject bareRow = watch(geo, bare);
        // Removing the field from the saved row leaves a member row with no trigger. The service
        // must skip it, so only the other member's entry is logged.
        bareRow.remove("notification_trigger");
        await(bareRow.saveInBackground());
        ParseObject row = watch(geo, friend);
        startFor(user);
        fix(32.0, 34.0);
        awaitTrigger(row, "0");
        settle();
        assertEquals(1, logs().size());
        assertTrue(logs().get(0).startsWith("Noa Test is now in"));
    }

    @Test
    public void stoppedServiceTakesNoMoreFixes() {
        loginAs(newUser("Omer", phone()));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The service is started without the start_foreground action and destroyed before the fix
        // arrives, so no latitude may be stored afterwards.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class,
                new Intent(app, NotificationService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        fix(31.5, 34.5);
        assertEquals("", SecurePreferences.getStringPreference(app, "latitude"));
    }
}
