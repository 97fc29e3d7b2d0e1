/*
 * Connects one row holder of the circle list to the four views of its row layout, and clears those
 * references again on unbind. The constructor looks up each id in the given source view and
 * requires it to exist with the expected view type, so a layout without one of these ids fails as
 * soon as the holder is bound.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class MyGroupsFrag$ViewCircleAdpter$ItemHolder_ViewBinding implements Unbinder {
  private MyGroupsFrag.ViewCircleAdpter.ItemHolder target;

  @UiThread
  public MyGroupsFrag$ViewCircleAdpter$ItemHolder_ViewBinding(
      MyGroupsFrag.ViewCircleAdpter.ItemHolder target, View source) {
    this.target = target;

    target.txt_circle_name = Utils.findRequiredViewAsType(source, R.id.txt_circle_name, "field 'txt_circle_name'", TextView.class);
    target.txt_member_type = Utils.findRequiredViewAsType(source, R.id.txt_member_type, "field 'txt_member_type'", TextView.class);
    target.linear_row = Utils.findRequiredViewAsType(source, R.id.linear_row, "field 'linear_row'", LinearLayout.class);
    target.img_view_map = Utils.findRequiredViewAsType(source, R.id.img_view_map, "field 'img_view_map'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupsFrag.ViewCircleAdpter.ItemHolder target = this.target;
    // Unbind may run only once: a second call finds the target already null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_circle_name = null;
    target.txt_member_type = null;
    target.linear_row = null;
    target.img_view_map = null;
  }
}
