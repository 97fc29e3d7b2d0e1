/*
 * Wires the three option rows of OptionFragment to its click methods and removes those listeners
 * on unbind. Each row view is looked up as required in the source view and kept in a field so
 * unbind can detach it. Each row gets a DebouncingOnClickListener that forwards the click to the
 * matching target method.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class OptionFragment_ViewBinding implements Unbinder {
  private OptionFragment target;

  /**
   * The row views are kept only so unbind can clear their listeners; they are never written to the
   * fragment.
   */
  private View view40ab;

  private View view4099;

  private View view407d;

  @UiThread
  public OptionFragment_ViewBinding(final OptionFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.linear_group, "method 'clickGroup'");
    view40ab = view;
    // The debouncing wrapper ignores a repeated tap that arrives before the earlier one has been
    // handled, so a quick double tap calls clickGroup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_geofence, "method 'clickGeofence'");
    view4099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGeofence();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_favourite, "method 'clickFavourite'");
    view407d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFavourite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Only the listeners and the held views are cleared, because this binding assigns no fragment
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view40ab.setOnClickListener(null);
    view40ab = null;
    view4099.setOnClickListener(null);
    view4099 = null;
    view407d.setOnClickListener(null);
    view407d = null;
  }
}
