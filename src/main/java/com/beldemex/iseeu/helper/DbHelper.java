/*
 * Stores geofence alert messages, per-geofence ringtones and a notification log in a local SQLite
 * database opened through SQLiteOpenHelper. Each insert tags rows with the user id read from
 * SecurePreferences under "users_id", but only viewNotification filters on it; the other reads
 * match on geofence id alone. Message and ringtone writes are upserts keyed on message_id or
 * geofence id. getMessage returns the newest message for a geofence, and updateMessage stamps a
 * count and time on it. Cursors are read by column position, so the column order in onCreate is
 * part of the contract.
 */
package com.beldemex.iseeu.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beldemex.iseeu.model.MessageModel;
import com.beldemex.iseeu.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Used for the SecurePreferences lookup of the current user id.
     */
    Context context;

    public DbHelper(Context context) {
        // Schema version 1. onCreate runs only when the database file is first created, and
        // onUpgrade has no body, so a higher version would leave existing tables unchanged.
        super(context, "life360.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // viewNotification reads these columns by position: 2 title, 3 message, 4 type, 5 time.
        db.execSQL("create table notification_master(notification_id integer primary key autoincrement,user_id text,notification_title text,notification_message text,notification_type text,notification_time text)");
        // getRingtone_Title reads position 2, and getRingtone reads position 3 (ringtone_url).
        db.execSQL("create table ringtone_master(ringtone_id integer primary key autoincrement,user_id text,ringtone_title text,ringtone_url text,ringtone_geo_id text)");
        // getMessage reads positions 0, 3, 4, 5 and 6; counts and times are stored as text.
        db.execSQL("create table message_master(message_id integer primary key autoincrement,user_id text,geofence_id text,message_title text,is_repeat text,total_count text,message_time text)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Updates the row with model.message_id when it is set, otherwise inserts a new row. Both
     * paths reset total_count to "0" and store "0" as the time, so the alert fires at once.
     * Returns the updated row count (0 if no id matched), or the new row id (-1
     * on failure).
     */
    public long insertMessage(MessageModel model) {
        long result;
        if (model.message_id!=null) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("user_id", SecurePreferences.getStringPreference(context, "users_id"));
            cv.put("geofence_id", model.geo_id);
            cv.put("message_title", model.message);
            cv.put("is_repeat", model.is_repeat);
            cv.put("total_count", "0");
            cv.put("message_time", "0");
            result = db.update("message_master", cv, "message_id=?",new String[]{model.message_id});
        } else {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("user_id", SecurePreferences.getStringPreference(context, "users_id"));
            cv.put("geofence_id", model.geo_id);
            cv.put("message_title", model.message);
            cv.put("is_repeat", model.is_repeat);
            cv.put("total_count", "0");
            cv.put("message_time", "0");
            result = db.insert("message_master", null, cv);
        }
        return result;
    }

    public long insertNotification(NotificationModel model) {
        long result;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("user_id", SecurePreferences.getStringPreference(context, "users_id"));
        cv.put("notification_title", model.title);
        cv.put("notification_message", model.message);
        cv.put("notification_type", model.type);
        cv.put("notification_time", model.time);
        // Returns the new row id, or -1 if the insert fails; the time is stored exactly as the
        // model gives it.
        result = db.insert("notification_master", null, cv);
        return result;
    }


    public long insertUpdateRingtone(String title, String ringtone, String geo_id) {
        long result;
        SQLiteDatabase db1 = getReadableDatabase();
        // Only an existence check: any row with this geofence id sends the call down the update
        // path. For example, a second call for "g1" rewrites the title and url in place rather
        // than adding a row.
        Cursor c = db1.query("ringtone_master", null, "ringtone_geo_id=?", new String[]{geo_id}, null, null, null);
        if (c.getCount() > 0) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("ringtone_title", title);
            cv.put("ringtone_url", ringtone);
            // Changes every row for the geofence and returns how many changed; user_id keeps the
            // value first stored.
            result = db.update("ringtone_master", cv, "ringtone_geo_id=?",new String[]{geo_id});
        } else {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("user_id", SecurePreferences.getStringPreference(context, "users_id"));
            cv.put("ringtone_title", title);
            cv.put("ringtone_url", ringtone);
            cv.put("ringtone_geo_id", geo_id);
            result = db.insert("ringtone_master", null, cv);
        }
        c.close();
        return result;
    }

    public List<NotificationModel> viewNotification() {
        SQLiteDatabase db = getReadableDatabase();
        List<NotificationModel> list = new ArrayList<>();
        // Reads only the current user's rows, newest id first, and returns an empty list if there
        // are none; the id and user_id columns are not copied into the model.
        Cursor c = db.query("notification_master", null, "user_id=?", new String[]{SecurePreferences.getStringPreference(context, "users_id")}, null, null, "notification_id DESC");
        while (c.moveToNext()) {
            NotificationModel model = new NotificationModel();
            model.title = c.getString(2);
            model.message = c.getString(3);
            model.type = c.getString(4);
            model.time = c.getString(5);
            list.add(model);
        }
        c.close();
        return list;
    }


    public List<String> getRingtone(String geo_id) {
        SQLiteDatabase db = getReadableDatabase();
        List<String> list = new ArrayList<>();
        Cursor c = db.query("ringtone_master", null, "ringtone_geo_id=?", new String[]{geo_id}, null, null, null);
        while (c.moveToNext()) {
            // An empty list means no ringtone is stored for the geofence.
            list.add(c.getString(3));
        }
        c.close();
        return list;
    }

    public MessageModel getMessage(String geo_id) {
        SQLiteDatabase db = getReadableDatabase();
        MessageModel model = null;
        // The LIMIT is appended after the sort, so only the newest row is read. The loop runs at
        // most once, and the method returns null when the geofence has no message.
        Cursor c = db.query("message_master", null, "geofence_id=?", new String[]{geo_id}, null, null, "message_id DESC LIMIT 1");
        while (c.moveToNext()) {
            model = new MessageModel();
            model.message_id = c.getString(0);
            model.message = c.getString(3);
            model.is_repeat = c.getString(4);
            model.total_count = c.getString(5);
            model.message_time = c.getString(6);
        }
        c.close();
        return model;
    }

    public List<String> getRingtone_Title(String geo_id) {
        SQLiteDatabase db = getReadableDatabase();
        List<String> list = new ArrayList<>();
        Cursor c = db.query("ringtone_master", null, "ringtone_geo_id=?", new String[]{geo_id}, null, null, null);
        while (c.moveToNext()) {
            list.add(c.getString(2));
        }
        c.close();
        return list;
    }

    public long updateMessage(String geo_id, String count) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("total_count", count);
        cv.put("message_time", Constans.getCurrentdate());
        // Writes to every message row of the geofence and returns the count of rows changed, which
        // is 0 when none match.
        long result = db.update("message_master", cv, "geofence_id=?",new String[]{geo_id});
        return result;
    }

    public void clearLogs() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row, for all users, not only the current one.
        db.delete("notification_master", null, null);
    }
}
