/*
 * Wires LoginActivity's views and click handlers, doing the work that ButterKnife.bind does for
 * it. A constructor looks up each required view under the given root, assigns it to the activity's
 * field, and attaches debounced listeners that call onBtnLoginClick and onRegistrationClick.
 * unbind undoes all of this, and it works once only.
 */
package com.beldemex.iseeu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private LoginActivity target;

  /**
   * Kept only so that unbind can detach the listener from this view.
   */
  private View btnLoginView;

  private View txtRegistrationView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Using the decor view as the root searches the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
    target.edt_password = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edt_password'", EditText.class);
    target.checkbox_privacy = Utils.findRequiredViewAsType(source, R.id.checkbox_privacy, "field 'checkbox_privacy'", CheckBox.class);
    target.txt_privacy_policy = Utils.findRequiredViewAsType(source, R.id.txt_privacy_policy, "field 'txt_privacy_policy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onBtnLoginClick'");
    btnLoginView = view;
    // The debouncing listener keeps a quick double tap from starting two logins at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_regitraion, "method 'onRegistrationClick'");
    txtRegistrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegistrationClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws instead of failing quietly on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_email = null;
    target.edt_password = null;
    target.checkbox_privacy = null;
    target.txt_privacy_policy = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    txtRegistrationView.setOnClickListener(null);
    txtRegistrationView = null;
  }
}
