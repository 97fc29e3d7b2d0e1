// Stand-in for Google Maps' PatternItem: one dash or gap of a line's stroke pattern; nothing is drawn.
package com.google.android.gms.maps.model;

public class PatternItem {

    PatternItem() {
    }
}
