// Stand-in for Google Maps' GroundOverlay: an image kept by the map with its current width in metres and tag.
package com.google.android.gms.maps.model;

public final class GroundOverlay {

    private float width;
    private Object tag;

    public GroundOverlay(GroundOverlayOptions options) {
        this.width = options.getWidth();
    }

    public void setDimensions(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
