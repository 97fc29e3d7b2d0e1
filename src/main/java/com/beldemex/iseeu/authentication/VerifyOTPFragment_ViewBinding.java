/*
 * Fills VerifyOTPFragment's code field and sets click handlers on the back area and the verify
 * button, keeping both views so that unbind can detach them.
 */
package com.beldemex.iseeu.authentication;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

/**
 * Binds the code field and routes the back and verify clicks to the fragment.
 */
public class VerifyOTPFragment_ViewBinding implements Unbinder {
  private VerifyOTPFragment target;

  private View backView;

  private View verifyView;

  /**
   * Needs the fragment's inflated view as source; each required lookup throws if its id is missing
   * or the view has the wrong type.
   */
  public VerifyOTPFragment_ViewBinding(final VerifyOTPFragment target, View source) {
    this.target = target;

    View view;
    target.edt_otp = Utils.findRequiredViewAsType(source, R.id.edt_otp, "field 'edt_otp'", EditText.class);
    view = Utils.findRequiredView(source, R.id.lin_back, "method 'onBack'");
    backView = view;
    // Repeat taps that arrive before the earlier one is handled are dropped, so one tap pops the
    // stack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verify_otp, "method 'onVerifyOTPClick'");
    verifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyOTPClick();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyOTPFragment target = this.target;
    // The first unbind sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_otp = null;

    backView.setOnClickListener(null);
    backView = null;
    verifyView.setOnClickListener(null);
    verifyView = null;
  }
}
