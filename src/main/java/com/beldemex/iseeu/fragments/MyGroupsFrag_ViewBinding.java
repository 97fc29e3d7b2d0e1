/*
 * Attaches the group list fragment's RecyclerView and floating add button from its inflated
 * layout, failing at bind time if either id is missing or is another view type, and sets both
 * fields back to null on unbind.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldemex.iseeu.R;

public class MyGroupsFrag_ViewBinding implements Unbinder {
  private MyGroupsFrag target;

  @UiThread
  public MyGroupsFrag_ViewBinding(MyGroupsFrag target, View source) {
    this.target = target;

    target.rv_circle = Utils.findRequiredViewAsType(source, R.id.rv_circle, "field 'rv_circle'", RecyclerView.class);
    target.fab_add_circle = Utils.findRequiredViewAsType(source, R.id.fab_add_circle, "field 'fab_add_circle'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupsFrag target = this.target;
    // Unbind is allowed once; after that the target is null and any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_circle = null;
    target.fab_add_circle = null;
  }
}
