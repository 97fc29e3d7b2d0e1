/*
 * Assigns the five row views of a GeoAdapter.ContactViewHolder by looking each one up by id under
 * the source view. unbind nulls them again along with its own target, and a second unbind throws
 * IllegalStateException.
 */
package com.beldemex.iseeu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class GeoAdapter$ContactViewHolder_ViewBinding implements Unbinder {
  private GeoAdapter.ContactViewHolder target;

  public GeoAdapter$ContactViewHolder_ViewBinding(GeoAdapter.ContactViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, if the id is missing or the view has
    // the wrong class.
    target.geoname = Utils.findRequiredViewAsType(source, R.id.geoname, "field 'geoname'", TextView.class);
    target.georange = Utils.findRequiredViewAsType(source, R.id.georange, "field 'georange'", TextView.class);
    target.geomember = Utils.findRequiredViewAsType(source, R.id.geomember, "field 'geomember'", TextView.class);
    target.img_edit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'img_edit'", ImageView.class);
    target.geoTimeDate = Utils.findRequiredViewAsType(source, R.id.geoTimeDate, "field 'geoTimeDate'", TextView.class);
  }

  @Override
  public void unbind() {
    GeoAdapter.ContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.geoname = null;
    target.georange = null;
    target.geomember = null;
    target.img_edit = null;
    target.geoTimeDate = null;
  }
}
