/*
 * Connects EditGeoFenceFragment's layout to its click handlers for ButterKnife. The constructor
 * finds seven required views: the user, ringtone, radius, alert, timer and delete rows and the
 * back arrow. It attaches a debouncing listener to each that calls the matching fragment method.
 * No views are assigned to fragment fields. The views are kept only so unbind can detach their
 * listeners. unbind may be called once, and a second call throws IllegalStateException.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class EditGeoFenceFragment_ViewBinding implements Unbinder {
  /**
   * A null value means unbind has already run.
   */
  private EditGeoFenceFragment target;

  /**
   * These seven fields keep the clickable views in the order they are bound, so unbind can clear
   * each listener.
   */
  private View view2131296641;

  private View view2131296638;

  private View view2131296639;

  private View view2131296635;

  private View view2131296640;

  private View view2131296637;

  private View view2131296400;

  @UiThread
  public EditGeoFenceFragment_ViewBinding(final EditGeoFenceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, so every row listed here must exist in
    // fragment_edit_geofence.
    view = Utils.findRequiredView(source, R.id.linear_user, "method 'onUsersClick'");
    view2131296641 = view;
    // Debouncing drops a second tap that arrives before the first has been handled, so one tap
    // opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsersClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_ringtone, "method 'onRingtoneClick'");
    view2131296638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRingtoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_radius, "method 'onRadiusClick'");
    view2131296639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadiusClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_Alert, "method 'onEditAlertClick'");
    view2131296635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditAlertClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_timer, "method 'onTimerClick'");
    view2131296640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimerClick();
      }
    });
    // A quick double tap on delete is filtered here, so only one confirmation dialog appears.
    view = Utils.findRequiredView(source, R.id.linear_delete, "method 'onDeleteClick'");
    view2131296637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    // The back arrow calls onBackPress, the same method deleteGeo calls after a successful delete.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackPress'");
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGeoFenceFragment target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is removed and its view reference dropped, so these views no longer hold
    // handlers that point at the fragment.
    view2131296641.setOnClickListener(null);
    view2131296641 = null;
    view2131296638.setOnClickListener(null);
    view2131296638 = null;
    view2131296639.setOnClickListener(null);
    view2131296639 = null;
    view2131296635.setOnClickListener(null);
    view2131296635 = null;
    view2131296640.setOnClickListener(null);
    view2131296640 = null;
    view2131296637.setOnClickListener(null);
    view2131296637 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
  }
}
