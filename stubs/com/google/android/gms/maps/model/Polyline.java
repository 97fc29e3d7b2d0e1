// Stand-in for Google Maps' Polyline: a line kept by the map with its options and stroke pattern.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final PolylineOptions options;
    private List<PatternItem> pattern;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public PolylineOptions getOptions() {
        return options;
    }
}
