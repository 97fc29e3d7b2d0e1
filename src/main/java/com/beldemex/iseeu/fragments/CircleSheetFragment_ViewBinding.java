/*
 * Connects CircleSheetFragment to its inflated layout for ButterKnife. The constructor looks up
 * each required view, stores it in the fragment's field and attaches click listeners that forward
 * to onPreviousClick, onNextClick and close. The clickable views are kept so unbind can later
 * detach their listeners and clear the fragment's view fields. unbind may run only once per
 * binding, and a second call throws IllegalStateException.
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

public class CircleSheetFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the bindings were already released.
   */
  private CircleSheetFragment target;

  /**
   * These three fields keep the img_previous, img_next and rel_main views so unbind can remove
   * their listeners.
   */
  private View view2131296740;

  private View view2131296739;

  private View view2131296831;

  @UiThread
  public CircleSheetFragment_ViewBinding(final CircleSheetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, so a
    // layout change surfaces when the sheet is created.
    target.txt_circle_name = Utils.findRequiredViewAsType(source, R.id.txt_circle_name, "field 'txt_circle_name'", TextView.class);
    target.txt_circle_radius = Utils.findRequiredViewAsType(source, R.id.txt_circle_radius, "field 'txt_circle_radius'", TextView.class);
    target.txt_circle_show_on_map = Utils.findRequiredViewAsType(source, R.id.txt_circle_show_on_map, "field 'txt_circle_show_on_map'", TextView.class);
    target.txt_sound_name = Utils.findRequiredViewAsType(source, R.id.txt_sound_name, "field 'txt_sound_name'", TextView.class);
    // A single lookup serves both the img_previous field and its click handler.
    view = Utils.findRequiredView(source, R.id.img_previous, "field 'img_previous' and method 'onPreviousClick'");
    target.img_previous = Utils.castView(view, R.id.img_previous, "field 'img_previous'", ImageView.class);
    view2131296740 = view;
    // The debouncing listener ignores a repeated click that arrives before the previous one has
    // been handled, so a quick double tap moves only one step.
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
    // rel_main is not stored in a fragment field. It only receives the listener that closes the
    // sheet.
    view = Utils.findRequiredView(source, R.id.rel_main, "method 'close'");
    view2131296831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleSheetFragment target = this.target;
    // Reading target into a local first lets the method null the field at once and still clear the
    // fragment's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_circle_name = null;
    target.txt_circle_radius = null;
    target.txt_circle_show_on_map = null;
    target.txt_sound_name = null;
    target.img_previous = null;
    target.img_next = null;

    // Removing each listener stops these views from keeping a reference to the fragment through
    // the handler.
    view2131296740.setOnClickListener(null);
    view2131296740 = null;
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
    view2131296831.setOnClickListener(null);
    view2131296831 = null;
  }
}
