/*
 * Every method opens the same private file named "secure_preferences", so keys from all callers
 * share one namespace, including "phone_number", "users_id" and "language". The setters use apply,
 * which updates the in-memory values at once and writes the file in the background. isOnline and
 * toastMsg don't touch the store.
 */
package com.beldemex.iseeu.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Key-value settings of the app, kept in one private SharedPreferences file.
 */
public class SecurePreferences {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("secure_preferences", Context.MODE_PRIVATE);
    }

    public static void savePreferences(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Keys are typed: reading a key written as a boolean through getStringPreference throws
     * ClassCastException.
     */
    public static void savePreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void savePreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getStringPreference(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getStringLanguagePreference(Context context, String key) {
        return getStringPreference(context, key);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getIntegerPreference(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    /**
     * Removes every key at once, the saved language and phone number included.
     */
    public static void clearSecurepreference(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no active network, which counts as offline. A
        // network that exists but is not yet connected also gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void toastMsg(Context context, String message) {
        ToastMessages.showToast(context, message);
    }
}
