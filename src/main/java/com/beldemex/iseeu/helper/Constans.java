/*
 * Static helpers with no state of their own. The language and connectivity calls pass through to
 * LocaleHelper and SecurePreferences, the date helpers share the dd-MM-yyyy pattern, and
 * getDistance converts the metres from Location.distanceBetween.
 */
package com.beldemex.iseeu.helper;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: saved language, connectivity, dates in dd-MM-yyyy form, distances and logging.
 */
public class Constans {

    private static final String DATE_FORMAT = "dd-MM-yyyy";

    /**
     * Applies the language saved under "language". Nothing changes while none is saved.
     */
    public static void loadLanguage(Context context) {
        String language = SecurePreferences.getStringLanguagePreference(context, "language");
        if (!language.isEmpty()) {
            LocaleHelper.setLocale(context, language);
        }
    }

    public static boolean isOnline(Context context) {
        return SecurePreferences.isOnline(context);
    }

    public static String getCurrentdate() {
        // Locale.ENGLISH keeps the digits Western whatever language loadLanguage applied, so
        // strings written here parse again in isLessOrEquals.
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    public static String getCurrentdate_notification() {
        return getCurrentdate();
    }

    /**
     * True while currentDate is not after timerDate, both dd-MM-yyyy. An unreadable date gives
     * false.
     */
    public static boolean isLessOrEquals(String timerDate, String currentDate) {
        // A new formatter is made per call, because SimpleDateFormat keeps parse state and must
        // not be shared across threads. Two equal days give true.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        try {
            return !format.parse(currentDate).after(format.parse(timerDate));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Distance between the two points in kilometres.
     */
    public static double getDistance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        // Example: 2500 m comes back as 2.5.
        return results[0] / 1000.0;
    }

    public static void addLog(String message) {
        // Prefixing "" turns a null message into the text "null", since Log.d refuses a null
        // message.
        Log.d("Constans", "" + message);
    }
}
