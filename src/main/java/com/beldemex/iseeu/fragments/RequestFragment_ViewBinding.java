/*
 * ButterKnife.bind calls this in RequestFragment.onCreateView before the layout manager is set, so
 * both fields are ready for callApi and showList. Each lookup throws IllegalStateException naming
 * the field when the id is missing or the view has another type. unbind nulls the fields once and
 * throws on a second call.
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

/**
 * Fills RequestFragment's list and empty-text fields from the inflated layout.
 */
public class RequestFragment_ViewBinding implements Unbinder {
  private RequestFragment target;

  @UiThread
  public RequestFragment_ViewBinding(RequestFragment target, View source) {
    this.target = target;

    target.rv_request = Utils.findRequiredViewAsType(source, R.id.rv_request, "field 'rv_request'", RecyclerView.class);
    target.txt_empty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txt_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_request = null;
    target.txt_empty = null;
  }
}
