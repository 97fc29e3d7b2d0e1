// Stand-in for Google Maps' UiSettings: there is no map toolbar to show or hide.
package com.google.android.gms.maps;

public class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
