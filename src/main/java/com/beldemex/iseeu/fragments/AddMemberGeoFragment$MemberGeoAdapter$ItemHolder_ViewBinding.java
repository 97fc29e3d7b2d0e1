/*
 * Looks up a member row's name, phone and check box views for its holder, and sets them back to
 * null on unbind.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

/**
 * Binds the name, phone and check box of a member row.
 */
public class AddMemberGeoFragment$MemberGeoAdapter$ItemHolder_ViewBinding implements Unbinder {
  private AddMemberGeoFragment.MemberGeoAdapter.ItemHolder target;

  @UiThread
  public AddMemberGeoFragment$MemberGeoAdapter$ItemHolder_ViewBinding(
      AddMemberGeoFragment.MemberGeoAdapter.ItemHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, when the holder is created, rather than
    // later at bind time.
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.txt_phone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txt_phone'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMemberGeoFragment.MemberGeoAdapter.ItemHolder target = this.target;
    // Only one unbind is allowed per binding; a second call finds target null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_name = null;
    target.txt_phone = null;
    target.checkbox = null;
  }
}
