// Stand-in for Google Maps' UiSettings: keeps the toolbar setting.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
