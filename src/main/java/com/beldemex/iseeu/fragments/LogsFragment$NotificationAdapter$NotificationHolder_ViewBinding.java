/*
 * Copies the title, message and time text views of one notification row into the holder's fields,
 * and clears them on unbind; ButterKnife.bind in the holder's constructor creates one of these for
 * each holder.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class LogsFragment$NotificationAdapter$NotificationHolder_ViewBinding implements Unbinder {
  private LogsFragment.NotificationAdapter.NotificationHolder target;

  public LogsFragment$NotificationAdapter$NotificationHolder_ViewBinding(LogsFragment.NotificationAdapter.NotificationHolder target,
      View source) {
    this.target = target;

    // A missing or mistyped id fails here, when the holder is created, rather than later in
    // onBindViewHolder.
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txt_message = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txt_message'", TextView.class);
    target.txt_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
  }

  @Override
  public void unbind() {
    LogsFragment.NotificationAdapter.NotificationHolder target = this.target;
    // Calling unbind a second time throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_title = null;
    target.txt_message = null;
    target.txt_time = null;
  }
}
