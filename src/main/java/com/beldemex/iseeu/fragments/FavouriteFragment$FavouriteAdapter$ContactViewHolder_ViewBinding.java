/*
 * Binds the two views of a favourite list row into a ContactViewHolder's fields and clears them
 * again. The constructor looks up fav_title and img_fav_location in the row view and fails if
 * either id is missing or holds another view type. unbind nulls both fields and may run only once
 * per binding.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class FavouriteFragment$FavouriteAdapter$ContactViewHolder_ViewBinding implements Unbinder {
  private FavouriteFragment.FavouriteAdapter.ContactViewHolder target;

  @UiThread
  public FavouriteFragment$FavouriteAdapter$ContactViewHolder_ViewBinding(
      FavouriteFragment.FavouriteAdapter.ContactViewHolder target, View source) {
    this.target = target;

    target.fav_title = Utils.findRequiredViewAsType(source, R.id.fav_title, "field 'fav_title'", TextView.class);
    target.img_fav_location = Utils.findRequiredViewAsType(source, R.id.img_fav_location, "field 'img_fav_location'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavouriteFragment.FavouriteAdapter.ContactViewHolder target = this.target;
    // A second unbind call throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fav_title = null;
    target.img_fav_location = null;
  }
}
