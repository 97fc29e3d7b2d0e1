// Stand-in for Google Maps' CircleOptions: keeps the radius; the map draws nothing.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    private double radius;

    /**
     * Center, colours, stroke width and clickable are ignored; Google Maps keeps them.
     */
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions clickable(boolean clickable) {
        return this;
    }

    public double getRadius() {
        return radius;
    }
}
