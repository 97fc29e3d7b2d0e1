/*
 * Fills AddMemberGeoFragment's list and empty-text fields from its layout and sends taps on the
 * back image to onBackClick; unbind clears both and can run only once.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

/**
 * Binds AddMemberGeoFragment's list and empty text, and routes the back click.
 */
public class AddMemberGeoFragment_ViewBinding implements Unbinder {
  private AddMemberGeoFragment target;

  private View backView;

  /**
   * Runs against the fragment's inflated view; a missing id or a view of the wrong type throws at
   * this point.
   */
  @UiThread
  public AddMemberGeoFragment_ViewBinding(final AddMemberGeoFragment target, View source) {
    this.target = target;

    View view;
    target.rv_member = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rv_member'", RecyclerView.class);
    target.txt_empty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txt_empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    backView = view;
    // Rapid repeat taps are dropped, so one tap pops the back stack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMemberGeoFragment target = this.target;
    // target is null after the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_member = null;
    target.txt_empty = null;

    // The listener is removed so the image no longer holds the fragment through its handler.
    backView.setOnClickListener(null);
    backView = null;
  }
}
