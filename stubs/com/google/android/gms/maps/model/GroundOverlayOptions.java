// Stand-in for Google Maps' GroundOverlayOptions: keeps the width in metres; the map draws nothing.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {

    private float width;

    public GroundOverlayOptions position(LatLng location, float width) {
        this.width = width;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        return this;
    }

    public float getWidth() {
        return width;
    }
}
