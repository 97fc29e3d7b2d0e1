// Stand-in for Google Maps' Circle: a circle kept by the map with its current radius and tag.
package com.google.android.gms.maps.model;

public final class Circle {

    private double radius;
    private Object tag;

    public Circle(CircleOptions options) {
        this.radius = options.getRadius();
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getRadius() {
        return radius;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
