/*
 * Connects MobileVerificationFragment to its layout. It assigns the phone field and the country
 * picker, and sends clicks on lin_back to onBack and on btnVerifyMobile to onVerifyMobileClick.
 * The clicked views are kept in fields so unbind can remove their listeners, and unbind also nulls
 * the fragment's fields. A second unbind throws IllegalStateException.
 */
package com.beldemex.iseeu.authentication;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.beldemex.iseeu.R;

public class MobileVerificationFragment_ViewBinding implements Unbinder {
  private MobileVerificationFragment target;

  private View view7f09015f;

  private View view7f090092;

  public MobileVerificationFragment_ViewBinding(final MobileVerificationFragment target,
      View source) {
    this.target = target;

    View view;
    target.edt_phone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edt_phone'", EditText.class);
    target.code_picker = Utils.findRequiredViewAsType(source, R.id.code_picker, "field 'code_picker'", CountryCodePicker.class);
    view = Utils.findRequiredView(source, R.id.lin_back, "method 'onBack'");
    view7f09015f = view;
    // A debouncing listener ignores a click that closely follows another, so a quick double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVerifyMobile, "method 'onVerifyMobileClick'");
    view7f090092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyMobileClick();
      }
    });
  }

  @Override
  public void unbind() {
    MobileVerificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_phone = null;
    target.code_picker = null;

    // The listeners are removed before the view references are dropped, so the views no longer
    // point back into the fragment.
    view7f09015f.setOnClickListener(null);
    view7f09015f = null;
    view7f090092.setOnClickListener(null);
    view7f090092 = null;
  }
}
