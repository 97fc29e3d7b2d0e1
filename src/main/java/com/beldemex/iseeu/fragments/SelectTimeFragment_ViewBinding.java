/*
 * Connects SelectTimeFragment's annotated fields and click methods to the views in its layout. The
 * constructor looks up each required view, assigns it to the target's field, and attaches
 * debouncing click listeners that call onSelectDateClick, onDoneClick and onBackPress. unbind
 * undoes this: it nulls the fields and detaches the listeners, and may run only once.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class SelectTimeFragment_ViewBinding implements Unbinder {
  private SelectTimeFragment target;

  /**
   * These references are kept only so unbind can remove the listeners later.
   */
  private View selectDateView;

  private View doneView;

  private View backView;

  public SelectTimeFragment_ViewBinding(final SelectTimeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.linear_btn = Utils.findRequiredViewAsType(source, R.id.linear_btn, "field 'linear_btn'", LinearLayout.class);
    // txt_select_date is both a bound field and a click target, so the view is looked up once,
    // then cast and given a listener.
    view = Utils.findRequiredView(source, R.id.txt_select_date, "field 'txt_select_date' and method 'onSelectDateClick'");
    target.txt_select_date = Utils.castView(view, R.id.txt_select_date, "field 'txt_select_date'", TextView.class);
    selectDateView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier click is still being
    // handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onDoneClick'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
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
    SelectTimeFragment target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.linear_btn = null;
    target.txt_select_date = null;

    selectDateView.setOnClickListener(null);
    selectDateView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
