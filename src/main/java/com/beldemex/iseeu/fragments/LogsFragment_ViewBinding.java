/*
 * Binds LogsFragment's list, empty text and clear bar, and sends taps on the clear bar to
 * clearLog. The clear bar is looked up once and serves as both a field and a click target. unbind
 * nulls the three fields, removes the listener, and throws if it is called twice.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class LogsFragment_ViewBinding implements Unbinder {
  private LogsFragment target;

  private View linearBottomView;

  public LogsFragment_ViewBinding(final LogsFragment target, View source) {
    this.target = target;

    View view;
    target.rec_logs = Utils.findRequiredViewAsType(source, R.id.rec_logs, "field 'rec_logs'", RecyclerView.class);
    target.txt_empty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txt_empty'", TextView.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both for the error message.
    view = Utils.findRequiredView(source, R.id.linear_bottom, "field 'linear_bottom' and method 'clearLog'");
    // castView checks that the view found is a RelativeLayout and fails with the quoted field name
    // if it is not.
    target.linear_bottom = Utils.castView(view, R.id.linear_bottom, "field 'linear_bottom'", RelativeLayout.class);
    linearBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearLog();
      }
    });
  }

  @Override
  public void unbind() {
    LogsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rec_logs = null;
    target.txt_empty = null;
    target.linear_bottom = null;

    // The listener holds the fragment, so removing it lets the clear bar stop referencing it.
    linearBottomView.setOnClickListener(null);
    linearBottomView = null;
  }
}
