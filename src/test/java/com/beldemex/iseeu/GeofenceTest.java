/*
 * Drives the geofence screens against the backend. openGeofences logs in, starts MainActivity
 * through a kept controller and taps the geofence item in the drawer. openSettings also taps the
 * first fence to reach EditGeoFenceFragment. The view and geoRow helpers wait until a fragment's
 * view or a list holder exists before reading it. Tests cover creating a fence and editing its
 * radius, members, ringtone, alert message and timer, plus deleting it. They also cover the local
 * DbHelper message table, coordinate checks, leaving screens before the server answers, and
 * activity recreation.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldemex.iseeu.helper.DbHelper;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.model.MessageModel;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseGeoPoint;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

public class GeofenceTest extends BackendTest {

    private MainActivity main;
    /**
     * Kept so that recreate() can rebuild the same activity along with its fragment state.
     */
    private ActivityController<MainActivity> controller;

    private void openGeofences(ParseObject user) {
        loginAs(user);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idleUntil(() -> !MyProgressDailog.progressDialog.isShowing());
        RecyclerView menu = main.findViewById(R.id.rec_left_drawer);
        // Drawer position 2 opens the geofence list, tagged GeoFragment.
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
    }

    /**
     * Returns null at once when the tag is absent; callers that need the view go through view(),
     * which waits.
     */
    private Fragment fragment(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View view(String tag, int id) {
        idleUntil(() -> fragment(tag) != null && fragment(tag).getView() != null);
        return fragment(tag).getView().findViewById(id);
    }

    private static String phone() {
        // Adds a number from 1000000 to just under 9999999 to "+97250", so clashes between tests
        // are unlikely.
        return "+97250" + (1000000 + (long) (Math.random() * 8999999));
    }

    /**
     * Radius and the show-on-map flag are strings, and the owner is an objectId string rather than
     * a pointer, matching what the tests later read back with getString.
     */
    private static ParseObject fence(ParseObject owner, String name) {
        ParseObject geo = new ParseObject("Geofence_Master");
        geo.put("geo_name", name);
        geo.put("geo_location", new ParseGeoPoint(32.08, 34.78));
        geo.put("geo_radius", "150");
        geo.put("geo_user_id", owner.getObjectId());
        geo.put("geo_show_on_map", "1");
        await(geo.saveInBackground());
        return geo;
    }

    private View geoRow(int position) {
        RecyclerView rec = (RecyclerView) view("GeoFragment", R.id.rec_geo);
        // Waits for both the adapter and the bound holder, since the list fills after the server
        // answers.
        idleUntil(() -> rec.getAdapter() != null && rec.findViewHolderForAdapterPosition(position) != null);
        return rec.findViewHolderForAdapterPosition(position).itemView;
    }

    private void openSettings(ParseObject user) {
        openGeofences(user);
        geoRow(0).performClick();
    }

    private void recreate() {
        main = controller.recreate().get();
        // Waits for the recreated GeoFragment's view so the next lookups find the new instance.
        idleUntil(() -> fragment("GeoFragment") != null && fragment("GeoFragment").getView() != null);
    }

    @Test
    public void listShowsFenceAndCreateSavesPickedCentreAndRadius() {
        ParseObject user = newUser("Gila", phone());
        String name = unique("Home");
        ParseObject home = fence(user, name);
        // One Geofence_Member_Master row for the fence, so its list row should report one member.
        ParseObject member = new ParseObject("Geofence_Member_Master");
        member.put("user_id", user.getObjectId());
        member.put("geo_id", home.getObjectId());
        await(member.saveInBackground());
        // Saves coordinates under "latitude" and "logitude" for the app to use as the current
        // position.
        SecurePreferences.savePreferences(RuntimeEnvironment.getApplication(), "latitude", "32.1");
        SecurePreferences.savePreferences(RuntimeEnvironment.getApplication(), "logitude", "34.8");
        openGeofences(user);
        assertEquals(name, ((TextView) geoRow(0).findViewById(R.id.geoname)).getText().toString());
        // The member text ends with " 1" once the count has arrived from the server.
        idleUntil(() -> ((TextView) geoRow(0).findViewById(R.id.geomember)).getText().toString().endsWith(" 1"));

        view("GeoFragment", R.id.fab_add_geofance).performClick();
        MapView map = (MapView) view("AddGeoFragment", R.id.mapView);
        // Waits until the add screen has registered its map click listener, then taps to pick the
        // centre.
        idleUntil(() -> map.getMap().getOnMapClickListener() != null);
        map.getMap().getOnMapClickListener().onMapClick(new LatLng(32.2, 34.9));
        ((SeekBar) view("AddGeoFragment", R.id.seek_radius)).setProgress(300);
        // Progress 300 becomes a 300 m circle on the map, and it is saved below as the string
        // "300".
        assertEquals(300, map.getMap().getCircles().get(0).getRadius(), 0);
        String created = unique("Work");
        ((EditText) view("AddGeoFragment", R.id.edt_name)).setText(created);
        view("AddGeoFragment", R.id.btn_create).performClick();
        idleUntil(() -> "Geo Fancing Created Successfully".equals(toast()));

        ParseObject row = await(ParseQuery.getQuery("Geofence_Master").whereEqualTo("geo_name", created).getFirstInBackground());
        assertEquals(user.getObjectId(), row.getString("geo_user_id"));
        assertEquals("300", row.getString("geo_radius"));
        // The latitude 32.2 from the map tap is stored, not the 32.1 saved in preferences.
        assertEquals(32.2, row.getParseGeoPoint("geo_location").getLatitude(), 1e-9);
        // The list refreshes to two fences: the seeded one and the new one.
        idleUntil(() -> ((RecyclerView) view("GeoFragment", R.id.rec_geo)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void membersTickAddsAndUntickRemovesFenceMemberRow() {
        ParseObject user = newUser("Hana", phone());
        ParseObject friend = newUser("Ido", phone());
        ParseObject circle = new ParseObject("Circle_Master");
        circle.put("circle_name", unique("Family"));
        circle.put("user_id", user);
        circle.put("status", "1");
        await(circle.saveInBackground());
        // The owner and the friend both belong to the circle, with is_owner "1" only for the
        // owner.
        for (ParseObject member : new ParseObject[]{user, friend}) {
            ParseObject row = new ParseObject("Circle_Member_Master");
            row.put("circle_id", circle);
            row.put("member_id", member);
            row.put("is_owner", member == user ? "1" : "0");
            await(row.saveInBackground());
        }
        ParseObject geo = fence(user, unique("Park"));
        openSettings(user);
        view("EditGeoFenceFragment", R.id.linear_user).performClick();
        RecyclerView rec = (RecyclerView) view("AddMemberGeoFragment", R.id.rv_member);
        // The member picker lists both circle members.
        idleUntil(() -> rec.getAdapter() != null && rec.getAdapter().getItemCount() == 2);
        View row = null;
        for (int i = 0; i < 2; i++) {
            View v = rec.findViewHolderForAdapterPosition(i).itemView;
            // Rows are matched by name prefix, since the test does not fix their order in the
            // list.
            if (((TextView) v.findViewById(R.id.txt_name)).getText().toString().startsWith("Ido")) row = v;
        }
        CheckBox box = row.findViewById(R.id.checkbox);
        assertFalse(box.isChecked());
        box.performClick();
        ParseQuery<ParseObject> q = ParseQuery.getQuery("Geofence_Member_Master").whereEqualTo("geo_id", geo.getObjectId());
        // Polls the server because the tick saves in the background. The new row holds the
        // friend's objectId and notification_trigger "1".
        idleUntil(() -> await(q.findInBackground()).size() == 1);
        ParseObject added = await(q.getFirstInBackground());
        assertEquals(friend.getObjectId(), added.getString("user_id"));
        assertEquals("1", added.getString("notification_trigger"));
        box.performClick();
        // Unticking the same box deletes that row again.
        idleUntil(() -> await(q.findInBackground()).isEmpty());
    }

    @Test
    public void ringtonePickedIsStoredForFence() {
        ParseObject user = newUser("Lior", phone());
        ParseObject geo = fence(user, unique("School"));
        openSettings(user);
        view("EditGeoFenceFragment", R.id.linear_ringtone).performClick();
        // Tapping the ringtone item starts the system picker for a result, and the test answers it
        // itself below.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Registers media info for the picked URI so that Robolectric's media player can prepare
        // it without a real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals("Success", toast());
        // DbHelper stores the picked URI locally against the fence's objectId.
        assertEquals(tone.toString(), new DbHelper(main).getRingtone(geo.getObjectId()).get(0));
    }

    @Test
    public void radiusEditUpdatesTheSameFence() {
        ParseObject user = newUser("Maya", phone());
        ParseObject geo = fence(user, unique("Gym"));
        openSettings(user);
        view("EditGeoFenceFragment", R.id.linear_radius).performClick();
        TextView max = (TextView) view("AddGeoFragment", R.id.txt_max);
        // The radius screen opens with the fence's current radius, 150, in txt_max.
        assertEquals("150", max.getText().toString());
        MapView map = (MapView) view("AddGeoFragment", R.id.mapView);
        idleUntil(() -> !map.getMap().getCircles().isEmpty());
        map.getMap().getOnMapClickListener().onMapClick(new LatLng(32.2, 34.9));
        ((SeekBar) view("AddGeoFragment", R.id.seek_radius)).setProgress(420);
        view("AddGeoFragment", R.id.btn_create).performClick();
        idleUntil(() -> "Successfully Update Radius".equals(toast()));
        ParseObject row = await(ParseQuery.getQuery("Geofence_Master").getInBackground(geo.getObjectId()));
        // The same row gets radius "420" and the new centre.
        assertEquals("420", row.getString("geo_radius"));
        assertEquals(32.2, row.getParseGeoPoint("geo_location").getLatitude(), 1e-9);
        // After the update the radius screen closes, and reopening it shows the saved latitude
        // 32.2.
        idleUntil(() -> fragment("AddGeoFragment") == null);
        view("EditGeoFenceFragment", R.id.linear_radius).performClick();
        EditText latitude = (EditText) view("AddGeoFragment", R.id.edt_latitude);
        idleUntil(() -> "32.2".equals(latitude.getText().toString()));
        // The user still has one fence, so the edit updated the row rather than inserting a new
        // one.
        assertEquals(1, await(ParseQuery.getQuery("Geofence_Master").whereEqualTo("geo_user_id", user.getObjectId()).findInBackground()).size());
    }

    @Test
    public void alertMessageIsSavedAndEditedInPlace() {
        ParseObject user = newUser("Noa", phone());
        ParseObject geo = fence(user, unique("Mall"));
        openSettings(user);
        // Saves two messages in turn through the same fence's alert screen, and each save toasts
        // and closes the screen.
        for (String text : new String[]{"Take keys", "Take phone"}) {
            view("EditGeoFenceFragment", R.id.linear_Alert).performClick();
            EditText message = (EditText) view("AddMessageFragment", R.id.edt_message);
            message.setText(text);
            ((CheckBox) view("AddMessageFragment", R.id.checkbox_repeat)).setChecked(true);
            view("AddMessageFragment", R.id.btn_save).performClick();
            assertEquals(main.getString(R.string.message_saved), toast());
            idleUntil(() -> fragment("AddMessageFragment") == null);
        }
        // The local row holds the second text with message_id "1", so the second save replaced the
        // first instead of adding a row. The ticked repeat box is stored as "1".
        MessageModel saved = new DbHelper(main).getMessage(geo.getObjectId());
        assertEquals("Take phone", saved.message);
        assertEquals("1", saved.is_repeat);
        assertEquals("1", saved.message_id);
        assertEquals("0", saved.message_time);
    }

    @Test
    public void timerSavesPickedExpiryDate() {
        ParseObject user = newUser("Omer", phone());
        ParseObject geo = fence(user, unique("Club"));
        openSettings(user);
        view("EditGeoFenceFragment", R.id.linear_timer).performClick();
        // Ticking the checkbox reveals the date and done buttons.
        view("SelectTimeFragment", R.id.checkbox).performClick();
        assertEquals(View.VISIBLE, view("SelectTimeFragment", R.id.linear_btn).getVisibility());
        view("SelectTimeFragment", R.id.txt_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar next = Calendar.getInstance();
        // The date is set three days ahead so that it lies in the future whenever the test runs.
        next.add(Calendar.DATE, 3);
        picker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected text is in day-month-year form with the English locale, matching what the
        // screen shows and what is saved as timer_date.
        String date = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH).format(next.getTime());
        assertEquals(date, ((TextView) view("SelectTimeFragment", R.id.txt_select_date)).getText().toString());
        view("SelectTimeFragment", R.id.btn_done).performClick();
        idleUntil(() -> fragment("SelectTimeFragment") == null);
        assertEquals(date, await(ParseQuery.getQuery("Geofence_Master").getInBackground(geo.getObjectId())).getString("timer_date"));
        // The list row then shows the date in its geoTimeDate view, ending with that text.
        idleUntil(() -> geoRow(0).findViewById(R.id.geoTimeDate).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) geoRow(0).findViewById(R.id.geoTimeDate)).getText().toString().endsWith(date));
    }

    @Test
    public void deleteRemovesFenceAndItsMembers() {
        ParseObject user = newUser("Roni", phone());
        ParseObject geo = fence(user, unique("Beach"));
        ParseObject member = new ParseObject("Geofence_Member_Master");
        member.put("user_id", user.getObjectId());
        member.put("geo_id", geo.getObjectId());
        // A member row that the delete must also remove.
        member.put("notification_trigger", "1");
        await(member.saveInBackground());
        openSettings(user);
        view("EditGeoFenceFragment", R.id.linear_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Successfully delete".equals(toast()));
        assertTrue(await(ParseQuery.getQuery("Geofence_Master").whereEqualTo("objectId", geo.getObjectId()).findInBackground()).isEmpty());
        assertTrue(await(ParseQuery.getQuery("Geofence_Member_Master").whereEqualTo("geo_id", geo.getObjectId()).findInBackground()).isEmpty());
        // The edit screen closes, and the list, now empty, shows its empty text.
        idleUntil(() -> fragment("EditGeoFenceFragment") == null && view("GeoFragment", R.id.txt_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void latestMessageOfAFenceIsRead() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // Runs only against the local DbHelper table, where an unknown fence gives null.
        assertNull(db.getMessage("geo1"));
        for (String text : new String[]{"First", "Second"}) {
            MessageModel message = new MessageModel();
            message.geo_id = "geo1";
            message.message = text;
            message.is_repeat = "0";
            db.insertMessage(message);
        }
        // Two inserts for one fence; getMessage returns the later one, with total_count and
        // message_time read as "0".
        MessageModel latest = db.getMessage("geo1");
        assertEquals("Second", latest.message);
        assertEquals("0", latest.total_count);
        assertEquals("0", latest.message_time);
        assertNull(db.getMessage("geo2"));
    }

    @Test
    public void newFenceTakesRadiusBeforeMapRefusesBadCoordinatesAndSavesAfterBack() {
        ParseObject user = newUser("Tal", phone());
        SecurePreferences.savePreferences(RuntimeEnvironment.getApplication(), "latitude", "32.1");
        SecurePreferences.savePreferences(RuntimeEnvironment.getApplication(), "logitude", "34.8");
        openGeofences(user);
        view("GeoFragment", R.id.fab_add_geofance).performClick();
        // Runs the pending add so that AddGeoFragment exists, then sets the radius before the map
        // is ready; the circle drawn later must still use 250.
        main.getSupportFragmentManager().executePendingTransactions();
        ((SeekBar) fragment("AddGeoFragment").getView().findViewById(R.id.seek_radius)).setProgress(250);
        MapView map = (MapView) view("AddGeoFragment", R.id.mapView);
        idleUntil(() -> !map.getMap().getCircles().isEmpty());
        assertEquals(250, map.getMap().getCircles().get(0).getRadius(), 0);
        String name = unique("Lab");
        ((EditText) view("AddGeoFragment", R.id.edt_name)).setText(name);
        EditText latitude = (EditText) view("AddGeoFragment", R.id.edt_latitude);
        // An empty, a non-numeric and an out-of-range latitude (95 is above 90) are each refused
        // with the same toast.
        for (String bad : new String[]{"", "abc", "95"}) {
            latitude.setText(bad);
            view("AddGeoFragment", R.id.btn_create).performClick();
            assertEquals("Please enter a valid latitude and longitude", toast());
        }
        latitude.setText("32.3");
        view("AddGeoFragment", R.id.btn_create).performClick();
        // Pressing back right after Create must not stop the save: the fence still appears with
        // latitude 32.3.
        main.getSupportFragmentManager().popBackStackImmediate();
        ParseQuery<ParseObject> q = ParseQuery.getQuery("Geofence_Master").whereEqualTo("geo_name", name);
        idleUntil(() -> !await(q.findInBackground()).isEmpty());
        // Settling lets late answers arrive, and they must not crash the closed screen.
        settle();
        assertEquals(32.3, await(q.getFirstInBackground()).getParseGeoPoint("geo_location").getLatitude(), 1e-9);
    }

    @Test
    public void leavingTimerOrSettingsBeforeTheServerAnswersDoesNotCrash() {
        ParseObject user = newUser("Vered", phone());
        ParseObject geo = fence(user, unique("Pier"));
        openSettings(user);
        // One query by objectId is reused to watch each change reach the server.
        ParseQuery<ParseObject> q = ParseQuery.getQuery("Geofence_Master").whereEqualTo("objectId", geo.getObjectId());
        view("EditGeoFenceFragment", R.id.linear_radius).performClick();
        ((SeekBar) view("AddGeoFragment", R.id.seek_radius)).setProgress(420);
        MapView map = (MapView) view("AddGeoFragment", R.id.mapView);
        idleUntil(() -> !map.getMap().getCircles().isEmpty());
        view("AddGeoFragment", R.id.btn_create).performClick();
        // Each step taps save or confirm and then leaves at once. The change still lands on the
        // server, and settling checks that late answers do no harm.
        main.getSupportFragmentManager().popBackStackImmediate();
        idleUntil(() -> "420".equals(await(q.getFirstInBackground()).getString("geo_radius")));
        settle();
        view("EditGeoFenceFragment", R.id.linear_timer).performClick();
        // Ticks the timer, then sets the date text directly, skipping the date dialog.
        view("SelectTimeFragment", R.id.checkbox).performClick();
        ((TextView) view("SelectTimeFragment", R.id.txt_select_date)).setText("01-01-2100");
        view("SelectTimeFragment", R.id.btn_done).performClick();
        main.getSupportFragmentManager().popBackStackImmediate();
        idleUntil(() -> "01-01-2100".equals(await(q.getFirstInBackground()).getString("timer_date")));
        settle();
        view("EditGeoFenceFragment", R.id.linear_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().popBackStackImmediate();
        idleUntil(() -> await(q.findInBackground()).isEmpty());
        settle();
        // After the delete, the settings screen is gone.
        assertNull(fragment("EditGeoFenceFragment"));
    }

    @Test
    public void recreatedFenceScreensCloseOrKeepANewFence() {
        ParseObject user = newUser("Yael", phone());
        fence(user, unique("Farm"));
        SecurePreferences.savePreferences(RuntimeEnvironment.getApplication(), "latitude", "32.1");
        SecurePreferences.savePreferences(RuntimeEnvironment.getApplication(), "logitude", "34.8");
        openSettings(user);
        // Opens the member, alert and radius screens from the settings screen in turn, ending on
        // AddGeoFragment.
        for (int id : new int[]{R.id.linear_user, R.id.linear_Alert, R.id.linear_radius}) {
            view("EditGeoFenceFragment", id).performClick();
        }
        idleUntil(() -> fragment("AddGeoFragment") != null);
        recreate();
        // After recreation the back stack is emptied, and none of the fence screens is restored.
        idleUntil(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0);
        for (String tag : new String[]{"EditGeoFenceFragment", "AddMemberGeoFragment", "AddMessageFragment", "AddGeoFragment"}) {
            assertNull(tag, fragment(tag));
        }
        geoRow(0);
        // A new-fence screen, by contrast, is kept through recreation and refills its latitude
        // from the saved 32.1.
        view("GeoFragment", R.id.fab_add_geofance).performClick();
        view("AddGeoFragment", R.id.edt_name);
        recreate();
        EditText latitude = (EditText) view("AddGeoFragment", R.id.edt_latitude);
        idleUntil(() -> "32.1".equals(latitude.getText().toString()));
    }
}
