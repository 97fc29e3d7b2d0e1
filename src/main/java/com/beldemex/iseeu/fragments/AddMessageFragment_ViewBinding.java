/*
 * ButterKnife.bind builds this in the fragment's onCreateView. Each lookup throws
 * IllegalStateException naming the field or method when the view is missing or has the wrong type.
 * unbind reverses the constructor and can run only once.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

/**
 * Binds the message field and repeat box, and routes the save and back clicks.
 */
public class AddMessageFragment_ViewBinding implements Unbinder {
  private AddMessageFragment target;

  private View saveView;

  private View backView;

  public AddMessageFragment_ViewBinding(final AddMessageFragment target, View source) {
    this.target = target;

    View view;
    target.edt_message = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edt_message'", EditText.class);
    target.checkbox_repeat = Utils.findRequiredViewAsType(source, R.id.checkbox_repeat, "field 'checkbox_repeat'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
    saveView = view;
    // The debouncing listener ignores clicks that arrive before the main thread has re-enabled it
    // after the previous one, so a quick double tap runs onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackPress'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPress();
      }
    });
  }

  @Override
  public void unbind() {
    AddMessageFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of failing on the
    // nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_message = null;
    target.checkbox_repeat = null;

    // Clearing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listener classes.
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
