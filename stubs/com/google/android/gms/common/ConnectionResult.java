// Stand-in for Google Play services' ConnectionResult: the reason a client could not connect.
package com.google.android.gms.common;

/**
 * Carries no error code, unlike Play services' ConnectionResult.
 */
public final class ConnectionResult {
}
