/*
 * Connects one member row's layout to its holder: the constructor finds the name text, phone text
 * and remove icon by id and stores them in the holder's fields, and unbind sets those fields back
 * to null.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class MemberFragment$MemberAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MemberFragment.MemberAdapter.ItemViewHolder target;

  @UiThread
  public MemberFragment$MemberAdapter$ItemViewHolder_ViewBinding(
      MemberFragment.MemberAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.txt_phone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txt_phone'", TextView.class);
    target.img_remove_member = Utils.findRequiredViewAsType(source, R.id.img_remove_member, "field 'img_remove_member'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberFragment.MemberAdapter.ItemViewHolder target = this.target;
    // A second unbind call fails here, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_name = null;
    target.txt_phone = null;
    target.img_remove_member = null;
  }
}
