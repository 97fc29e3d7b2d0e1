/*
 * Binds MapFragment's map view and battery text and hooks up two taps: the stop-tracking image
 * calls onStopTrakingClick and the circle view calls onGeoFenceClick. Both clickable views are
 * kept here so that unbind, after clearing the three fragment fields, can remove their listeners.
 * A second call to unbind throws.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.beldemex.iseeu.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  /**
   * The fragment has no field for the circle view, so only this reference lets unbind reach its
   * listener.
   */
  private View relCircleView;

  private View imgStopTrakingView;

  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.txt_battery_per = Utils.findRequiredViewAsType(source, R.id.txt_battery_per, "field 'txt_battery_per'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_stop_traking, "field 'img_stop_traking' and method 'onStopTrakingClick'");
    target.img_stop_traking = Utils.castView(view, R.id.img_stop_traking, "field 'img_stop_traking'", ImageView.class);
    imgStopTrakingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopTrakingClick();
      }
    });
    // The local view is reused for this second lookup once the first view has been saved in
    // imgStopTrakingView.
    view = Utils.findRequiredView(source, R.id.rel_circle, "method 'onGeoFenceClick'");
    relCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGeoFenceClick();
      }
    });
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.txt_battery_per = null;
    target.img_stop_traking = null;

    // Each anonymous listener holds the fragment, so both are removed to keep the views from
    // holding it after unbind.
    imgStopTrakingView.setOnClickListener(null);
    imgStopTrakingView = null;
    relCircleView.setOnClickListener(null);
    relCircleView = null;
  }
}
