/*
 * Connects an InviteFragment to the views of its inflated layout. The constructor looks up seven
 * views by id, stores each in a field of the fragment, and wires the back image to onBackClick.
 * unbind undoes all of this and works only once, because it sets target to null and a second call
 * then throws.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.SideBar;

public class InviteFragment_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; a null value here marks the bindings as already cleared.
   */
  private InviteFragment target;

  /**
   * The fragment has no field for the back image, so the binding keeps this reference to detach
   * its listener in unbind.
   */
  private View imgBackView;

  public InviteFragment_ViewBinding(final InviteFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails, naming the quoted field in its message, if the id is absent from the
    // layout or the view has another type, so a mismatched layout fails here at bind time.
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sideBar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    target.rec_contact = Utils.findRequiredViewAsType(source, R.id.rec_contact, "field 'rec_contact'", RecyclerView.class);
    target.txt_empty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txt_empty'", TextView.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", EditText.class);
    target.relative_progress = Utils.findRequiredViewAsType(source, R.id.relative_progress, "field 'relative_progress'", RelativeLayout.class);
    target.rele_more = Utils.findRequiredViewAsType(source, R.id.rele_more, "field 'rele_more'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    imgBackView = view;
    // The debouncing listener ignores repeat taps that come before its posted re-enable runs on
    // the main thread, so a fast double tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    InviteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sideBar = null;
    target.dialog = null;
    target.rec_contact = null;
    target.txt_empty = null;
    target.edt_search = null;
    target.relative_progress = null;
    target.rele_more = null;

    // The anonymous listener holds the final target, so removing it stops the view from keeping
    // the fragment reachable after unbind.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
