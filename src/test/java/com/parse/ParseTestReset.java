/*
 * Logs the user out first, while Parse's plugins still exist, then drops the static queue and
 * resets both plugin registries.
 */
package com.parse;

/** Lets each Robolectric test's MyApplication initialise Parse again with its own context. */
public class ParseTestReset {
    public static void reset() {
        ParseUser.logOut();
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
