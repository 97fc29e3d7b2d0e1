/*
 * Fills RegistrationActivity's view fields from its layout and routes the sign-up button to
 * onBtnSignupClick; unbind clears both and can run only once.
 */
package com.beldemex.iseeu;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires RegistrationActivity's fields and its sign-up click to the views in its layout.
 */
public class RegistrationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private RegistrationActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View btnSignupView;

  public RegistrationActivity_ViewBinding(RegistrationActivity target) {
    // When only the activity is given, the lookups search its whole window through the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RegistrationActivity_ViewBinding(final RegistrationActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view isn't of the given
    // class; the text names the field in that error.
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.edt_lastname = Utils.findRequiredViewAsType(source, R.id.edt_lastname, "field 'edt_lastname'", EditText.class);
    target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
    target.edt_password = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edt_password'", EditText.class);
    target.edt_confirm_password = Utils.findRequiredViewAsType(source, R.id.edt_confirm_password, "field 'edt_confirm_password'", EditText.class);
    target.edt_address = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edt_address'", EditText.class);
    target.radio_male = Utils.findRequiredViewAsType(source, R.id.radio_male, "field 'radio_male'", RadioButton.class);
    target.radio_female = Utils.findRequiredViewAsType(source, R.id.radio_female, "field 'radio_female'", RadioButton.class);
    target.radio_group = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radio_group'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_signup, "method 'onBtnSignupClick'");
    btnSignupView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so one tap starts one sign-up.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSignupClick();
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationActivity target = this.target;
    // A second unbind throws IllegalStateException, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_name = null;
    target.edt_lastname = null;
    target.edt_email = null;
    target.edt_password = null;
    target.edt_confirm_password = null;
    target.edt_address = null;
    target.radio_male = null;
    target.radio_female = null;
    target.radio_group = null;

    // Removing the listener drops the button's reference to the activity held by the click
    // handler.
    btnSignupView.setOnClickListener(null);
    btnSignupView = null;
  }
}
