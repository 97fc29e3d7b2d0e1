// Stand-in for Google Maps' PatternItem: one dash or gap of a line's stroke pattern, its length in pixels.
package com.google.android.gms.maps.model;

public class PatternItem {

    public final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
