/*
 * Runs from ItemHolder's constructor, so it binds once per inflated row view rather than on every
 * onBindViewHolder. Recycled holders keep the same four references.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

/**
 * Binds the four row views of a request row.
 */
public class RequestFragment$RequestAdapter$ItemHolder_ViewBinding implements Unbinder {
  private RequestFragment.RequestAdapter.ItemHolder target;

  @UiThread
  public RequestFragment$RequestAdapter$ItemHolder_ViewBinding(
      RequestFragment.RequestAdapter.ItemHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when row_item_request lacks the id
    // or holds another view type.
    target.txt_circle_name = Utils.findRequiredViewAsType(source, R.id.txt_circle_name, "field 'txt_circle_name'", TextView.class);
    target.txt_circle_email = Utils.findRequiredViewAsType(source, R.id.txt_circle_email, "field 'txt_circle_email'", TextView.class);
    target.btn_accept = Utils.findRequiredViewAsType(source, R.id.btn_accept, "field 'btn_accept'", Button.class);
    target.btn_reject = Utils.findRequiredViewAsType(source, R.id.btn_reject, "field 'btn_reject'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestFragment.RequestAdapter.ItemHolder target = this.target;
    // A second unbind throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_circle_name = null;
    target.txt_circle_email = null;
    target.btn_accept = null;
    target.btn_reject = null;
  }
}
