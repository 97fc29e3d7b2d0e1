/*
 * Fills GroupTabFrag's tabLayout from the inflated view and throws IllegalStateException if that
 * id is missing or is not a TabLayout. unbind nulls the field again and throws if called a second
 * time.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.beldemex.iseeu.R;

public class GroupTabFrag_ViewBinding implements Unbinder {
  private GroupTabFrag target;

  @UiThread
  public GroupTabFrag_ViewBinding(GroupTabFrag target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupTabFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
  }
}
