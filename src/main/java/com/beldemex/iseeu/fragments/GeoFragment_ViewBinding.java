/*
 * Binds GeoFragment's add button, list view and empty-text view from the inflated layout into the
 * fragment's fields, and clears all three on unbind. Each lookup fails at bind time if its id is
 * missing or holds another view type. unbind may run only once; a second call throws because
 * target is already null.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldemex.iseeu.R;

public class GeoFragment_ViewBinding implements Unbinder {
  private GeoFragment target;

  @UiThread
  public GeoFragment_ViewBinding(GeoFragment target, View source) {
    this.target = target;

    target.fab_add_geofance = Utils.findRequiredViewAsType(source, R.id.fab_add_geofance, "field 'fab_add_geofance'", FloatingActionButton.class);
    target.rec_geo = Utils.findRequiredViewAsType(source, R.id.rec_geo, "field 'rec_geo'", RecyclerView.class);
    target.txt_empty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txt_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab_add_geofance = null;
    target.rec_geo = null;
    target.txt_empty = null;
  }
}
