/*
 * Connects FavSheetFragment to its inflated layout for ButterKnife. The previous and next arrows
 * are both stored in fragment fields and wired to their handlers. The profile image and title text
 * become plain fields. The root layout and the Waze row only get listeners that call close and
 * onWaze. The four clickable views are kept so unbind can detach their listeners and clear the
 * fragment's fields. unbind works once, and a second call throws IllegalStateException.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class FavSheetFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks a released binding.
   */
  private FavSheetFragment target;

  /**
   * These fields keep img_previous, img_next, rel_main and linear_waze so unbind can remove each
   * listener.
   */
  private View view2131296740;

  private View view2131296739;

  private View view2131296831;

  private View view2131296638;

  @UiThread
  public FavSheetFragment_ViewBinding(final FavSheetFragment target, View source) {
    this.target = target;

    View view;
    // One required lookup feeds both the img_previous field and its click handler, and it throws
    // if the id is missing.
    view = Utils.findRequiredView(source, R.id.img_previous, "field 'img_previous' and method 'onPreviousClick'");
    target.img_previous = Utils.castView(view, R.id.img_previous, "field 'img_previous'", ImageView.class);
    view2131296740 = view;
    // Debouncing ignores a repeated tap that arrives before the previous one has been handled, so
    // the sheet moves one step per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next, "field 'img_next' and method 'onNextClick'");
    target.img_next = Utils.castView(view, R.id.img_next, "field 'img_next'", ImageView.class);
    view2131296739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    // These two views are bound without listeners. They only receive content from the fragment.
    target.img_user_profile = Utils.findRequiredViewAsType(source, R.id.img_user_profile, "field 'img_user_profile'", ImageView.class);
    target.txt_last_seen = Utils.findRequiredViewAsType(source, R.id.txt_last_seen, "field 'txt_last_seen'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_main, "method 'close'");
    view2131296831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // The Waze row gets only a listener, with no matching fragment field.
    view = Utils.findRequiredView(source, R.id.linear_waze, "method 'onWaze'");
    view2131296638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWaze();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FavSheetFragment target = this.target;
    // Keeping a local copy lets unbind mark the binding released at once and still clear the
    // fragment's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_previous = null;
    target.img_next = null;
    target.img_user_profile = null;
    target.txt_last_seen = null;

    // Removing each listener stops the clickable views from holding references to the fragment
    // after unbind.
    view2131296740.setOnClickListener(null);
    view2131296740 = null;
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
    view2131296831.setOnClickListener(null);
    view2131296831 = null;
    view2131296638.setOnClickListener(null);
    view2131296638 = null;
  }
}
