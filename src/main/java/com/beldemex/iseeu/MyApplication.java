/*
 * Starts the Parse client once per process, before any activity runs, using the application id,
 * client key and server URL from string resources, so every Parse query in the app goes to that
 * server.
 */
package com.beldemex.iseeu;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects Parse to the server named in the settings resources.
 */
public class MyApplication extends Application {

    /**
     * False until a purchase is made.
     */
    public static boolean is_purchased = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
