/*
 * Connects a SettingFragment to its inflated layout. The constructor finds four spinners, a switch
 * and a ringtone text view in the source view and stores them in the fragment's fields. It also
 * attaches debounced click listeners that call pickRington and onPremiumClick. unbind reverses all
 * of this, so it can run only after construction and only once.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Holds the ringtone text view so unbind can detach its click listener after the fragment's own
   * field has been nulled.
   */
  private View view7f0900c8;

  /**
   * The premium-features view has no field in the fragment, so this reference is the only way
   * unbind can reach it to clear its listener.
   */
  private View view7f0900ca;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.spinner_language = Utils.findRequiredViewAsType(source, R.id.spinner_language, "field 'spinner_language'", Spinner.class);
    target.spinner_location = Utils.findRequiredViewAsType(source, R.id.spinner_location, "field 'spinner_location'", Spinner.class);
    target.spinner_accuracy = Utils.findRequiredViewAsType(source, R.id.spinner_accuracy, "field 'spinner_accuracy'", Spinner.class);
    target.spinner_map = Utils.findRequiredViewAsType(source, R.id.spinner_map, "field 'spinner_map'", Spinner.class);
    target.switch_geo = Utils.findRequiredViewAsType(source, R.id.switch_geo, "field 'switch_geo'", Switch.class);
    // The untyped lookup is used because one view serves both the field and a click handler;
    // castView then checks that it is a TextView before it is stored.
    view = Utils.findRequiredView(source, R.id.txt_ringtone, "field 'txt_ringtone' and method 'pickRington'");
    target.txt_ringtone = Utils.castView(view, R.id.txt_ringtone, "field 'txt_ringtone'", TextView.class);
    view7f0900c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickRington();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_premium_features, "method 'onPremiumClick'");
    view7f0900ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPremiumClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A null target means unbind already ran, so a second call stops here with an exception
    // instead of touching the cleared view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that any repeat call fails at the check above.
    this.target = null;

    target.spinner_language = null;
    target.spinner_location = null;
    target.spinner_accuracy = null;
    target.spinner_map = null;
    target.switch_geo = null;
    target.txt_ringtone = null;

    view7f0900c8.setOnClickListener(null);
    view7f0900c8 = null;
    view7f0900ca.setOnClickListener(null);
    view7f0900ca = null;
  }
}
