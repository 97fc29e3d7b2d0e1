/*
 * Binds a SingalInviteFragment to its layout. The constructor fills the two EditText fields and
 * hooks debounced click listeners on four views to openWhatsApp, openSMSApp, openEmailApp and
 * onBackClick. unbind clears the fields, detaches all four listeners and drops the references, and
 * throws if called a second time.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class SingalInviteFragment_ViewBinding implements Unbinder {
  private SingalInviteFragment target;

  /**
   * This and the three view fields below exist only so unbind can reach the clickable views; the
   * fragment has no fields for them.
   */
  private View view7f090142;

  private View view7f090162;

  private View view7f090156;

  private View view7f09012d;

  @UiThread
  public SingalInviteFragment_ViewBinding(final SingalInviteFragment target, View source) {
    this.target = target;

    View view;
    // Both lookups fail with an exception if the layout lacks the id or the view is not an
    // EditText.
    target.edt_code = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'edt_code'", EditText.class);
    target.edt_number = Utils.findRequiredViewAsType(source, R.id.edt_number, "field 'edt_number'", EditText.class);
    view = Utils.findRequiredView(source, R.id.linear_whatsapp, "method 'openWhatsApp'");
    view7f090142 = view;
    // The debouncing listener ignores a click that comes right after another, so a fast double tap
    // does not start two invite checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWhatsApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_sms, "method 'openSMSApp'");
    view7f090162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSMSApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_email, "method 'openEmailApp'");
    view7f090156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openEmailApp();
      }
    });
    // The back view is bound like the share rows, so onBackClick is debounced too.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    view7f09012d = view;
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
    SingalInviteFragment target = this.target;
    // A null target means the bindings were already cleared; failing here keeps the listener views
    // from being touched twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so that a repeat call stops at the check above.
    this.target = null;

    target.edt_code = null;
    target.edt_number = null;

    view7f090142.setOnClickListener(null);
    view7f090142 = null;
    view7f090162.setOnClickListener(null);
    view7f090162 = null;
    view7f090156.setOnClickListener(null);
    view7f090156 = null;
    view7f09012d.setOnClickListener(null);
    view7f09012d = null;
  }
}
