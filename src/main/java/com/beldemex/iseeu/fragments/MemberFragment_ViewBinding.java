/*
 * Wires MemberFragment's layout to the fragment. The constructor finds each required view by id,
 * stores five of them in the fragment's fields, and attaches debounced click listeners that call
 * the invite, scanner, delete and back handlers. unbind undoes all of this once; a second call
 * throws.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class MemberFragment_ViewBinding implements Unbinder {
  private MemberFragment target;

  /**
   * The clickable views are kept here only so that unbind can detach their listeners.
   */
  private View imgInviteView;

  private View imgScannerView;

  private View btnDeleteView;

  private View imgBackView;

  @UiThread
  public MemberFragment_ViewBinding(final MemberFragment target, View source) {
    this.target = target;

    View view;
    target.rv_member = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rv_member'", RecyclerView.class);
    target.txt_circle_name = Utils.findRequiredViewAsType(source, R.id.txt_circle_name, "field 'txt_circle_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_invite, "field 'img_invite' and method 'onInviteClick'");
    target.img_invite = Utils.castView(view, R.id.img_invite, "field 'img_invite'", ImageView.class);
    imgInviteView = view;
    // DebouncingOnClickListener ignores a repeated click that arrives before the previous one is
    // released, so a double tap runs onInviteClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_scanner, "field 'img_scanner' and method 'onScannerClick'");
    target.img_scanner = Utils.castView(view, R.id.img_scanner, "field 'img_scanner'", ImageView.class);
    imgScannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScannerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onBtnDeleteClick'");
    target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDeleteClick();
      }
    });
    // The back icon gets no fragment field; only its listener is attached, and the view is kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberFragment target = this.target;
    // Fails on a second unbind, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_member = null;
    target.txt_circle_name = null;
    target.img_invite = null;
    target.img_scanner = null;
    target.btn_delete = null;

    // The listeners are removed because their anonymous classes hold the fragment; clearing them
    // breaks that link from the views.
    imgInviteView.setOnClickListener(null);
    imgInviteView = null;
    imgScannerView.setOnClickListener(null);
    imgScannerView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
