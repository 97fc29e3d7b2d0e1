/*
 * Binds PremiumFeaturesFrag's subscribe button as both a field and a click target, and its back
 * image as a click target only, then undoes both on unbind. Each view is looked up as required,
 * and its listener is a debouncing wrapper that forwards to the fragment method. Each view is kept
 * in a field so unbind can clear its listener.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class PremiumFeaturesFrag_ViewBinding implements Unbinder {
  private PremiumFeaturesFrag target;

  /**
   * The held views exist so unbind can remove their listeners; only the subscribe view is also
   * stored in the fragment.
   */
  private View view407e;

  private View view416b;

  /**
   * @param target Target view for binding.
   * @param source Source view that causes the bind operation. In most cases, this serves as the target.
   */
  @UiThread
  public PremiumFeaturesFrag_ViewBinding(final PremiumFeaturesFrag target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'btn_subscribe' and method 'onSubscribeClick'");
    // The same found view is checked to be a Button before it is stored in the fragment, so the
    // field and the click target are one view.
    target.btn_subscribe = Utils.castView(view, R.id.btn_subscribe, "field 'btn_subscribe'", Button.class);
    view407e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    view416b = view;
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
    PremiumFeaturesFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind throws. The fragment field and both
    // listeners are released after that.
    this.target = null;

    target.btn_subscribe = null;

    view407e.setOnClickListener(null);
    view407e = null;
    view416b.setOnClickListener(null);
    view416b = null;
  }
}
