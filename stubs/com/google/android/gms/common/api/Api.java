// Stand-in for Google Play services' Api: marks a service a client is built for.
package com.google.android.gms.common.api;

public final class Api {
}
