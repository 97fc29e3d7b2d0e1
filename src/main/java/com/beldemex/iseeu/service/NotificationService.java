/*
 * Runs as a foreground service that takes fused location updates from Google Play services, pushes
 * the device's position and battery level to the current user's Parse "Users_Master" row, and
 * checks that user's geofences against their members' stored positions. onCreate posts the ongoing
 * notification, onStartCommand builds and connects a location client, onConnected registers this
 * service as the listener, and onLocationChanged throttles its work with timestamps kept in
 * SecurePreferences. Uploads happen no more often than the "location_delay" preference allows, and
 * geofence checks at most once a minute. A geofence check chains asynchronous Parse queries
 * (geofences, then their members, then each member's user row). On a boundary crossing it posts a
 * local notification, records it through DbHelper and flips the member's "notification_trigger"
 * flag on the server.
 */
package com.beldemex.iseeu.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.beldemex.iseeu.MainActivity;
import com.beldemex.iseeu.MyApplication;
import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.Constans;
import com.beldemex.iseeu.helper.DbHelper;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.model.GeoModel;
import com.beldemex.iseeu.model.MemberModel;
import com.beldemex.iseeu.model.MessageModel;
import com.beldemex.iseeu.model.NotificationModel;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the connection callback and the location listener for its own GoogleApiClient, so one
 * instance handles the client from onStartCommand through onDestroy.
 */
public class NotificationService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String TAG = NotificationService.class.getSimpleName();

    /**
     * Created once per service instance and reused across starts; onStartCommand rewrites its
     * interval and priority each time, before the client connects.
     */
    private LocationRequest mLocationRequest = new LocationRequest();

    /**
     * Null until the first onStartCommand; onConnected and stopLocationUpdates act on whichever
     * client was built most recently.
     */
    private GoogleApiClient mLocationClient;

    /**
     * Posting the foreground notification at creation, before any start command is handled, puts
     * the service in the foreground as soon as it exists.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //NOTIFICATION CREATE
        showNotification();
    }

    /**
     * Each start rebuilds the client from the current preferences, so starting the service again
     * after "location_delay" or "accuracy" changes applies the new settings. Returning
     * START_STICKY asks the system to recreate the service after it is killed, which runs this
     * method again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // a new start replaces the client of an earlier one
        stopLocationUpdates();

        //LOCATION CLIECK CONNECTION API
        mLocationClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        //FREQUENTLY UPDATES
        mLocationRequest.setInterval(SecurePreferences.getIntegerPreference(NotificationService.this, "location_delay", 60) * 1000);
        // "location_delay" is read in seconds with a default of 60 and turned into milliseconds,
        // so 60 becomes 60000. The fastest interval equals the normal one, so updates are not
        // delivered to this listener faster than the delay even when other requests produce fixes
        // more often.
        mLocationRequest.setFastestInterval(SecurePreferences.getIntegerPreference(NotificationService.this, "location_delay", 60) * 1000);

        //PRIORITY
        int priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;

        //LOW
        if (SecurePreferences.getStringLanguagePreference(getApplicationContext(), "accuracy").equalsIgnoreCase("low")) {
            priority = LocationRequest.PRIORITY_LOW_POWER;

        } else if (SecurePreferences.getStringLanguagePreference(getApplicationContext(), "accuracy").equalsIgnoreCase("medium")) {

            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;

        } else if (SecurePreferences.getStringLanguagePreference(getApplicationContext(), "accuracy").equalsIgnoreCase("high")) {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
        }

        // Any "accuracy" value other than low, medium or high keeps the balanced priority chosen
        // above.
        mLocationRequest.setPriority(priority);

        // CONNECT TO LOCATION API
        mLocationClient.connect();

        return START_STICKY;
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Either fine or coarse permission is enough. With neither, the method only logs and
        // returns: the client stays connected but no updates are requested until a later start
        // reconnects and runs this again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Log.d(TAG, "== Error On onConnected() Permission not granted");

            return;
        }

        // Registers this service as the listener, so each fix reaches onLocationChanged with the
        // interval and priority set in onStartCommand.
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);

        Log.d(TAG, "Connected to Google API");
    }

    /**
     * Only logs; no reconnection or re-request of updates is made here.
     */
    @Override
    public void onConnectionSuspended(int i) {

        Log.d(TAG, "Connection suspended");
    }

    //to get latitude and longitude
    @Override
    public void onLocationChanged(Location location) {

        // Each fix passes through two separate throttles. One governs the upload of position and
        // battery, the other the geofence check, and each keeps its own timestamp string in
        // preferences.
        Log.d(TAG, "Location changed");

        if (location != null) {

            // An empty "location_last_update" means no upload has been made yet, so the first fix
            // is stored and uploaded at once.
            if (SecurePreferences.getStringPreference(this, "location_last_update").isEmpty()) {

                // The coordinates are saved as strings before callApi runs because callApi reads
                // them back from preferences rather than from this Location.
                SecurePreferences.savePreferences(this, "location_last_update", String.valueOf(System.currentTimeMillis()));
                SecurePreferences.savePreferences(getApplicationContext(), "latitude", String.valueOf("" + location.getLatitude()));
                SecurePreferences.savePreferences(getApplicationContext(), "logitude", String.valueOf("" + location.getLongitude()));

                callApi();

            } else {

                //FREQUENTLY UPDATES
                long diff = SecurePreferences.getIntegerPreference(NotificationService.this, "location_delay", 60) * 1000;

                // With a delay of 60, if the stored time is T, a fix at T + 45000 ms is dropped,
                // while one at T + 60000 ms or later saves the new time and coordinates and
                // uploads them.
                long updateTime = Long.valueOf(SecurePreferences.getStringPreference(NotificationService.this, "location_last_update"));

                // The timestamp is refreshed before the upload starts, so the next window counts
                // from this attempt even if the Parse update later fails.
                if (System.currentTimeMillis() - updateTime >= diff) {
                    //UPDATE TIME
                    SecurePreferences.savePreferences(this, "location_last_update", String.valueOf(System.currentTimeMillis()));
                    SecurePreferences.savePreferences(getApplicationContext(), "latitude", String.valueOf("" + location.getLatitude()));
                    SecurePreferences.savePreferences(getApplicationContext(), "logitude", String.valueOf("" + location.getLongitude()));

                    callApi();
                }
            }

            //GEOFANCE LOCATION
            if (SecurePreferences.getStringPreference(NotificationService.this, "last_geo_update").isEmpty()) {

                // The geofence check runs on the first fix and then at most once per 60000 ms,
                // whatever the upload delay. With a delay above one minute, it still runs only
                // when a fix arrives.
                SecurePreferences.savePreferences(this, "last_geo_update", String.valueOf(System.currentTimeMillis()));

                onCheck();

            } else {

                //FREQUENTLY UPDATES (one min)
                long diff = 1000 * 60;
                long updateTime = Long.valueOf(SecurePreferences.getStringPreference(NotificationService.this, "last_geo_update"));

                if (System.currentTimeMillis() - updateTime >= diff) {

                    //UPDATE TIME
                    SecurePreferences.savePreferences(this, "last_geo_update", String.valueOf(System.currentTimeMillis()));

                    onCheck();
                }
            }
        }
    }

    /**
     * Fetches the "Users_Master" row whose id is stored under "users_id". It then sets "location"
     * from the stored "latitude" and "logitude" strings and "battery_status" from
     * getBatteryPercentage. The save runs in the background with an empty callback, so the "TRUE"
     * log line means only that the fetch succeeded and the save was started.
     */
    private void callApi() {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Users_Master");
        query.getInBackground(SecurePreferences.getStringPreference(getApplicationContext(), "users_id"), new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    object.put("location", new ParseGeoPoint(Double.parseDouble(SecurePreferences.getStringPreference(getApplicationContext(), "latitude")), Double.parseDouble(SecurePreferences.getStringPreference(getApplicationContext(), "logitude"))));
                    object.put("battery_status", getBatteryPercentage(getApplicationContext()));
                    object.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {

                        }
                    });

                    Log.d("UPDATE SUCCESS= ", "TRUE");
                    Log.d("BATTERY_PER", "" + getBatteryPercentage(getApplicationContext()));
                } else {
                    Log.d("UPDATE SUCCESS= ", "FALSE");
                }
            }
        });
    }

    /**
     * Only logs; no retry is made, so location updates stay off until the service is started
     * again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Log.d(TAG, "Failed to connect to Google API");
    }

    /**
     * Returning null means callers can start this service but not bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Only writes its argument to the debug log.
     */
    public void parseData(String s) {

        Log.d("SERVICE", "" + s);
    }

    /**
     * Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the last
     * battery intent without leaving a receiver registered. A level of 45 on a scale of 100 gives
     * 0.45 and returns 45. The int cast truncates, so a level of 2 on a scale of 3 returns 66.
     */
    public static int getBatteryPercentage(Context context) {

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, iFilter);

        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        float batteryPct = level / (float) scale;

        return (int) (batteryPct * 100);
    }

    /**
     * Adds a new "User_Location_History_Master" row that points at the current user's
     * "Users_Master" object and holds the coordinates last saved in preferences. The save runs in
     * the background with no callback.
     */
    private void setDefualtGeoPoint() {

        ParseGeoPoint location = new ParseGeoPoint(Double.parseDouble(SecurePreferences.getStringPreference(getApplicationContext(), "latitude")), Double.parseDouble(SecurePreferences.getStringPreference(getApplicationContext(), "logitude")));
        ParseObject parseObject = new ParseObject("User_Location_History_Master");

        parseObject.put("user_id", ParseObject.createWithoutData("Users_Master", SecurePreferences.getStringPreference(getApplicationContext(), "users_id")));
        parseObject.put("last_location", location);

        parseObject.saveInBackground();

    }

    /**
     * Builds the ongoing notification that keeps the service in the foreground. Tapping it opens
     * MainActivity with action "main_action" in a fresh task, because NEW_TASK is combined with
     * CLEAR_TASK.
     */
    private void showNotification() {

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("main_action");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int NOTIFICATION_ID = 333;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later require a channel. Creating "channel-02" again on each service
            // creation has no effect once the channel exists with the same values.
            NotificationChannel notificationChannel = new NotificationChannel("channel-02", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle("IseeU is ON")
                .setTicker("IseeU is ON")
                .setContentText(getResources().getString(R.string.IseeU_service))
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                .setContentIntent(pendingIntent)
                .setOngoing(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("channel-02");
        }

        Notification notification = builder.build();

        // Ties the notification to the service, so it stays visible for as long as the service
        // runs in the foreground.
        startForeground(NOTIFICATION_ID, notification);
    }

    //GEO FANCE NOTIFICATION
    void onCheck() {

        // Loads the current user's geofences. whereMatches applies the stored "users_id" as a
        // regular expression to "geo_user_id".
        final ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Geofence_Master");

        parseQuery.whereMatches("geo_user_id", SecurePreferences.getStringPreference(NotificationService.this, "users_id"));
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> objects, ParseException e) {

                // Any exception raised while building the geofence list or starting member queries
                // is printed and ends this check. The next attempt comes with a fix after the
                // one-minute window.
                try {

                    // An error or an empty result ends the check with nothing sent.
                    if (e == null && objects.size() > 0) {

                        List<GeoModel> list = new ArrayList<>();

                        for (int i = 0; i < objects.size(); i++) {

                            GeoModel geoModel = new GeoModel();

                            geoModel.geo_id = objects.get(i).getObjectId();
                            geoModel.geo_name = objects.get(i).getString("geo_name");
                            geoModel.geo_radius = objects.get(i).getString("geo_radius");
                            geoModel.geo_show_on_map = objects.get(i).getString("geo_show_on_map");
                            geoModel.geo_user_id = objects.get(i).getString("geo_user_id");
                            geoModel.geo_location = objects.get(i).getParseGeoPoint("geo_location");
                            geoModel.geo_timer_date = objects.get(i).getString("timer_date");
                            geoModel.member_count = 0;

                            // A geofence with no "timer_date" is always checked. One with a date
                            // is checked only when Constans.isLessOrEquals accepts it against
                            // Constans.getCurrentdate_notification().
                            if (geoModel.geo_timer_date == null || geoModel.geo_timer_date.isEmpty()) {

                                list.add(geoModel);

                            } else {

                                //compair date
                                if (Constans.isLessOrEquals(geoModel.geo_timer_date, Constans.getCurrentdate_notification())) {
                                    list.add(geoModel);
                                }
                            }
                        }

                        //GEOFANCE CALL
                        if (list.size() > 0) {

                            for (int i = 0; i < list.size(); i++) {

                                final GeoModel geoModel = list.get(i);
                                // Each geofence starts its own member query, so member callbacks
                                // for different geofences can arrive in any order.
                                final ParseQuery<ParseObject> memberQuery = ParseQuery.getQuery("Geofence_Member_Master");

                                memberQuery.whereMatches("geo_id", geoModel.geo_id);
                                memberQuery.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> objects, ParseException e) {

                                        if (e == null) {

                                            List<MemberModel> memberModelList = new ArrayList<>();

                                            for (int j = 0; j < objects.size(); j++) {

                                                MemberModel memberModel = new MemberModel();

                                                memberModel.member_u_id = objects.get(j).getString("user_id");
                                                memberModel.memaber_f_name = objects.get(j).getString("first_name");
                                                memberModel.member_l_name = objects.get(j).getString("last_name");
                                                // The trigger flag is kept as the string read from
                                                // the server at this moment; callApi decides the
                                                // crossing direction from it.
                                                memberModel.notification_trigger = objects.get(j).getString("notification_trigger");

                                                memberModelList.add(memberModel);
                                            }

                                            //MEMBER LIST
                                            if (memberModelList.size() > 0) {

                                                // Each member starts a separate lookup of that
                                                // user's last uploaded position.
                                                for (int j = 0; j < memberModelList.size(); j++) {

                                                    MemberModel memberModel = memberModelList.get(j);
                                                    callApi(geoModel, memberModel);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }

                } catch (Exception e1) {

                    e1.printStackTrace();

                }
            }
        });
    }

    /**
     * Compares one member's last uploaded "location" with the geofence centre.
     * "notification_trigger" works as a one-shot latch: "1" lets an entry notify once and then
     * sets "0", and "0" lets an exit notify once and then sets "1". Any other value sends nothing
     * in either direction.
     */
    private void callApi(final GeoModel geoModel, final MemberModel memberModel) {

        final ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Users_Master");

        parseQuery.whereEqualTo("objectId", memberModel.member_u_id);
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {

                if (e == null) {

                    // A member with no location yet is skipped in this check.
                    if (objects.size() > 0 && objects.get(0).getParseGeoPoint("location") != null) {

                        ParseGeoPoint point = objects.get(0).getParseGeoPoint("location");
                        LatLng latLng1 = new LatLng(Double.parseDouble("" + geoModel.geo_location.getLatitude()), Double.parseDouble("" + geoModel.geo_location.getLongitude()));
                        LatLng latLng2 = new LatLng(Double.parseDouble("" + point.getLatitude()), Double.parseDouble("" + point.getLongitude()));

                        // Constans.getDistance's result is multiplied by 1000 and compared with
                        // "geo_radius" parsed as a double. A member exactly on the radius counts
                        // as inside.
                        double meters = (Constans.getDistance(latLng1, latLng2)) * 1000;

                        if (meters <= Double.parseDouble(geoModel.geo_radius)) {

                            // The flag tested is the value read when onCheck loaded the members,
                            // not any save still in flight from an earlier check.
                            if ("1".equalsIgnoreCase(memberModel.notification_trigger)) {

                                String message = memberModel.memaber_f_name + " " + memberModel.member_l_name + " is now in " + geoModel.geo_name + " Area";

                                // An entry sends the generic geofence notification and, when
                                // DbHelper holds a message for this geofence that passes its
                                // checks, the alert from sendAlertNotification too. An exit sends
                                // only the generic one.
                                sendNotification(message, "in", geoModel.geo_id);
                                sendAlertNotification(message, "in", geoModel.geo_id);

                                final ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Geofence_Member_Master");

                                parseQuery.whereEqualTo("user_id", memberModel.member_u_id);
                                parseQuery.whereMatches("geo_id", geoModel.geo_id);
                                parseQuery.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> objects, ParseException e) {

                                        // The flag changes only when exactly one membership row
                                        // matches this user and geofence. Zero or several matches
                                        // leave it unchanged, so the same crossing notifies again
                                        // on the next check.
                                        if (e == null && objects.size() == 1) {

                                            objects.get(0).put("notification_trigger", "0");
                                            objects.get(0).saveInBackground();

                                        }
                                    }
                                });
                            }

                        } else {

                            // An exit notifies only while the flag is "0", which an earlier entry
                            // set. A member already marked "1" is outside and gets no repeated
                            // exit message.
                            if ("0".equalsIgnoreCase(memberModel.notification_trigger)) {

                                String message = memberModel.memaber_f_name + " " + memberModel.member_l_name + " is now out " + geoModel.geo_name + " Area";

                                sendNotification(message, "out", geoModel.geo_id);

                                final ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Geofence_Member_Master");

                                parseQuery.whereEqualTo("user_id", memberModel.member_u_id);
                                parseQuery.whereMatches("geo_id", geoModel.geo_id);
                                parseQuery.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> objects, ParseException e) {

                                        if (e == null && objects.size() == 1) {

                                            objects.get(0).put("notification_trigger", "1");
                                            objects.get(0).saveInBackground();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Saves the entry to the local notification table through DbHelper, then posts a notification
     * on "channel-01" that opens MainActivity with "is_geo" set. When MyApplication.is_purchased
     * is false, the visible text is a generic line, but the full message is still stored locally.
     */
    private void sendNotification(String message, String type, String geo_id) {

        final DbHelper dbHelper = new DbHelper(getApplicationContext());
        final NotificationModel notificationModel = new NotificationModel();

        notificationModel.title = "GeoFance Notification";
        notificationModel.message = message;
        notificationModel.type = type;
        notificationModel.time = "" + System.currentTimeMillis();

        dbHelper.insertNotification(notificationModel);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        intent.putExtra("is_geo", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle("GeoFance Notification")
                .setContentText(!MyApplication.is_purchased ? "New geofence notification" : message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.app_icon);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.app_icon);
        }

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("channel-01");
        }

        Notification notification = notificationBuilder.build();

        // The sound is chosen in order. A ringtone URI stored for this geofence in DbHelper is
        // played directly. Otherwise an empty "ringtone" preference adds the default sound and
        // vibration flags to the notification. Otherwise the preference's URI is played directly.
        // A direct ringtone plays apart from the notification, and a failure to play it is only
        // printed.
        List<String> list = dbHelper.getRingtone(geo_id);

        if (list.size() > 0) {
            try {

                Uri notificationSound = Uri.parse(list.get(0));
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
                r.play();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            if (SecurePreferences.getStringPreference(getApplicationContext(), "ringtone").isEmpty()) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_SOUND;

            } else {
                try {

                    Uri notificationSound = Uri.parse(SecurePreferences.getStringPreference(getApplicationContext(), "ringtone"));
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
                    r.play();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The current time in milliseconds, cast to int, is used as the id, so notifications
        // posted in different milliseconds normally get different ids and don't replace one
        // another.
        notificationManager.notify((int) new Date().getTime(), notification);
    }

    /**
     * Acts only for an "in" crossing, and only when DbHelper has a message for this geofence whose
     * "total_count" is "0" and whose "message_time" differs from Constans.getCurrentdate(). In
     * every other case it returns without posting anything.
     */
    private void sendAlertNotification(String message, String type, String geo_id) {

        final DbHelper dbHelper = new DbHelper(getApplicationContext());
        final MessageModel messageModel = dbHelper.getMessage(geo_id);

        if (messageModel != null) {

            if (type.equalsIgnoreCase("in") && messageModel.total_count.equalsIgnoreCase("0") && !messageModel.message_time.equalsIgnoreCase(Constans.getCurrentdate())) {

                // The value passed to updateMessage follows "is_repeat": "0" passes "1", and any
                // other value passes "0".
                if (messageModel.is_repeat.equalsIgnoreCase("0")) {

                    dbHelper.updateMessage(geo_id, "1");

                } else {

                    dbHelper.updateMessage(geo_id, "0");
                }

                // Unlike sendNotification, this shows the stored message text whatever
                // MyApplication.is_purchased holds, and the intent carries no "is_geo" extra.
                String MESSAGE = messageModel.message;

                final NotificationModel notificationModel = new NotificationModel();

                notificationModel.title = "GeoFance Notification";
                notificationModel.message = MESSAGE;
                notificationModel.type = type;
                notificationModel.time = "" + System.currentTimeMillis();

                dbHelper.insertNotification(notificationModel);

                Log.d("NOTIFICATION", "INSERT SUCCESS");

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(
                        getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);

                Uri defaultSoundUri = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                        getApplicationContext())
                        .setContentTitle("GeoFance Notification")
                        .setContentText(MESSAGE).setAutoCancel(true).setContentIntent(
                                pendingIntent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notificationBuilder.setSmallIcon(R.drawable.app_icon);
                } else {
                    notificationBuilder.setSmallIcon(R.drawable.app_icon);
                }

                NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder.setChannelId("channel-01");
                }

                Notification notification = notificationBuilder.build();

                // Chooses the sound with the same order of rules as sendNotification: geofence
                // ringtone, then the default sound and vibration, then the "ringtone" preference.
                List<String> list = dbHelper.getRingtone(geo_id);

                if (list.size() > 0) {
                    try {

                        Uri notificationSound = Uri.parse(list.get(0));

                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
                        r.play();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    if (SecurePreferences.getStringPreference(getApplicationContext(), "ringtone").isEmpty()) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    } else {
                        try {

                            Uri notificationSound = Uri.parse(SecurePreferences.getStringPreference(getApplicationContext(), "ringtone"));
                            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
                            r.play();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                notificationManager.notify((int) new Date().getTime(), notification);
            }
        }
    }

    /**
     * Removing the app's task from recents stops the service, which leads to onDestroy and the
     * release of the location client.
     */
    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // no location updates outlive the service
        stopLocationUpdates();

        Log.d("Destroyed", "destroyed");
    }

    /**
     * Removes updates only while the client is connected, then disconnects it. With no client yet,
     * as on the first start, it does nothing. The field keeps the disconnected client until
     * onStartCommand replaces it.
     */
    private void stopLocationUpdates() {
        if (mLocationClient != null) {
            if (mLocationClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            mLocationClient.disconnect();
        }
    }
}
