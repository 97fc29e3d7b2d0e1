/*
 * Connects UserSheetFragment to its layout in one constructor pass. Eight views land in the
 * fragment's fields, and ten views get debouncing click listeners that call the fragment's
 * handlers, such as onNextClick, close, onCall and markFavourite. Every clicked view is also kept
 * in a field of this class so unbind can detach its listener later. unbind nulls the fragment's
 * fields and then clears each listener; it works once and throws IllegalStateException when called
 * again.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

/**
 * Binds UserSheetFragment's views and click handlers; the numeric ids are pinned in public.xml.
 */
public class UserSheetFragment_ViewBinding implements Unbinder {
  private UserSheetFragment target;

  /**
   * Going by the constructor, view2131296740 holds img_previous and view2131296739 holds img_next.
   * unbind clears each by its field, so the pairing matters when adding or moving a binding.
   */
  private View view2131296740;

  private View view2131296739;

  private View view2131296694;

  private View view2131296620;

  private View view2131296645;

  private View view2131296630;

  private View view2131296624;

  /**
   * Holds linear_whatsapp, the one click-only view looked up through its R.id name rather than a
   * bare number.
   */
  private View viewLinearWhatsapp;

  private View view2131296406;

  private View view2131296410;

  @UiThread
  public UserSheetFragment_ViewBinding(final UserSheetFragment target, View source) {
    this.target = target;

    View view;
    // img_next is both a field and a click target, so it is found once with findRequiredView and
    // then cast with castView. A wrong view type throws IllegalStateException naming the field.
    view = Utils.findRequiredView(source, R.id.img_next, "field 'img_next' and method 'onNextClick'");
    target.img_next = Utils.castView(view, R.id.img_next, "field 'img_next'", ImageView.class);
    view2131296739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_previous, "field 'img_previous' and method 'onPreviousClick'");
    target.img_previous = Utils.castView(view, R.id.img_previous, "field 'img_previous'", ImageView.class);
    view2131296740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousClick();
      }
    });
    // These six views are display-only: each is found and cast in one step and gets no listener,
    // so unbind only has to null them.
    target.img_user_profile = Utils.findRequiredViewAsType(source, R.id.img_user_profile, "field 'img_user_profile'", ImageView.class);
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.txt_mobile = Utils.findRequiredViewAsType(source, R.id.txt_mobile, "field 'txt_mobile'", TextView.class);
    target.btn_mark_favourite = Utils.findRequiredViewAsType(source, R.id.btn_mark_favourite, "field 'btn_mark_favourite'", Button.class);
    target.txt_battery_status = Utils.findRequiredViewAsType(source, R.id.txt_battery_status, "field 'txt_battery_status'", TextView.class);
    target.txt_last_seen = Utils.findRequiredViewAsType(source, R.id.txt_last_seen, "field 'txt_last_seen'", TextView.class);
    // This view is found by a bare numeric id and never stored in the fragment. The lookup throws
    // IllegalStateException naming close when no view in source has that id.
    view = Utils.findRequiredView(source, 2131296694, "method 'close'");
    view2131296694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, 2131296620, "method 'onCall'");
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall();
      }
    });
    view = Utils.findRequiredView(source, 2131296645, "method 'onWaze'");
    view2131296645 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWaze();
      }
    });
    view = Utils.findRequiredView(source, 2131296630, "method 'onInstagram'");
    view2131296630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagram();
      }
    });
    view = Utils.findRequiredView(source, 2131296624, "method 'onFacebook'");
    view2131296624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebook();
      }
    });
    // The debouncing wrapper drops a click that comes before the main thread has handled the
    // previous one, which keeps a quick double tap from running onWhatsapp twice.
    view = Utils.findRequiredView(source, R.id.linear_whatsapp, "method 'onWhatsapp'");
    viewLinearWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhatsapp();
      }
    });
    // createGeoFence and markFavourite, below, follow the same pattern as close: a numeric lookup,
    // a stored view and one handler.
    view = Utils.findRequiredView(source, 2131296406, "method 'createGeoFence'");
    view2131296406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createGeoFence();
      }
    });
    view = Utils.findRequiredView(source, 2131296410, "method 'markFavourite'");
    view2131296410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.markFavourite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag. It is nulled first, so a repeated unbind throws before
    // touching any field.
    UserSheetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_next = null;
    target.img_previous = null;
    target.img_user_profile = null;
    target.txt_name = null;
    target.txt_mobile = null;
    target.btn_mark_favourite = null;
    target.txt_battery_status = null;
    target.txt_last_seen = null;

    // Every stored clicked view loses its listener, which holds the final target, before its
    // reference is dropped. A clicked view added to the constructor needs the same pair of lines
    // here.
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
    view2131296740.setOnClickListener(null);
    view2131296740 = null;
    view2131296694.setOnClickListener(null);
    view2131296694 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296645.setOnClickListener(null);
    view2131296645 = null;
    view2131296630.setOnClickListener(null);
    view2131296630 = null;
    view2131296624.setOnClickListener(null);
    view2131296624 = null;
    viewLinearWhatsapp.setOnClickListener(null);
    viewLinearWhatsapp = null;
    view2131296406.setOnClickListener(null);
    view2131296406 = null;
    view2131296410.setOnClickListener(null);
    view2131296410 = null;
  }
}
