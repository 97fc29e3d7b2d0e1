// Stand-in for Google Maps' Polyline: a line kept by the map with its options.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    /**
     * The pattern is dropped, unlike in Google Maps.
     */
    public void setPattern(List<PatternItem> pattern) {
    }

    public PolylineOptions getOptions() {
        return options;
    }
}
