/*
 * Connects AddGeoFragment's fields and click methods to its layout. The constructor finds each
 * required view by id, checks its type and assigns it, then routes taps on the create and back
 * views to createGeofance and goBack. Its listeners ignore quick repeat taps. unbind undoes all of
 * this once.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.beldemex.iseeu.R;

public class AddGeoFragment_ViewBinding implements Unbinder {
  private AddGeoFragment target;

  private View btnCreateView;

  private View imgBackView;

  public AddGeoFragment_ViewBinding(final AddGeoFragment target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.txt_max = Utils.findRequiredViewAsType(source, R.id.txt_max, "field 'txt_max'", TextView.class);
    target.seek_radius = Utils.findRequiredViewAsType(source, R.id.seek_radius, "field 'seek_radius'", SeekBar.class);
    target.edt_latitude = Utils.findRequiredViewAsType(source, R.id.edt_latitude, "field 'edt_latitude'", EditText.class);
    target.edt_longitude = Utils.findRequiredViewAsType(source, R.id.edt_longitude, "field 'edt_longitude'", EditText.class);
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.show_switch = Utils.findRequiredViewAsType(source, R.id.show_switch, "field 'show_switch'", Switch.class);
    target.txt_header = Utils.findRequiredViewAsType(source, R.id.txt_header, "field 'txt_header'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'btn_create' and method 'createGeofance'");
    target.btn_create = Utils.castView(view, R.id.btn_create, "field 'btn_create'", Button.class);
    btnCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createGeofance();
      }
    });
    // The back view has no field; it is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'goBack'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind() {
    AddGeoFragment target = this.target;
    // Clearing target below makes a second unbind throw instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.txt_max = null;
    target.seek_radius = null;
    target.edt_latitude = null;
    target.edt_longitude = null;
    target.edt_name = null;
    target.show_switch = null;
    target.txt_header = null;
    target.btn_create = null;

    // Removing the listeners stops the views from calling into the fragment after unbind.
    btnCreateView.setOnClickListener(null);
    btnCreateView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
