/*
 * Binds FavouriteFragment's list view and empty-text view from its inflated layout into the
 * fragment's fields, and clears them on unbind. Lookup fails at bind time if either id is absent
 * or of another type. A second unbind throws because target is already null.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class FavouriteFragment_ViewBinding implements Unbinder {
  private FavouriteFragment target;

  @UiThread
  public FavouriteFragment_ViewBinding(FavouriteFragment target, View source) {
    this.target = target;

    target.rec_geo = Utils.findRequiredViewAsType(source, R.id.rec_geo, "field 'rec_geo'", RecyclerView.class);
    target.txt_empty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txt_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavouriteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rec_geo = null;
    target.txt_empty = null;
  }
}
