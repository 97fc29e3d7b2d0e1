/*
 * Binds AddDeviceMemberFragment's views. The constructor looks up the device name field and the
 * two text views by id. It also wires the add-member button and the back image to the fragment's
 * click handlers, keeping those two views so unbind can detach them. unbind clears every assigned
 * field and listener and may run once; a second call throws.
 */
package com.beldemex.iseeu.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class AddDeviceMemberFragment_ViewBinding implements Unbinder {
    private AddDeviceMemberFragment target;
    private View addMemberView;
    private View backView;

    public AddDeviceMemberFragment_ViewBinding(AddDeviceMemberFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field when the id is absent or the
        // view has another type.
        target.edt_device_name = Utils.findRequiredViewAsType(source, R.id.edt_device_name, "field 'edt_device_name'", EditText.class);
        target.txt_id = Utils.findRequiredViewAsType(source, R.id.txt_id, "field 'txt_id'", TextView.class);
        target.txt_circle_name = Utils.findRequiredViewAsType(source, R.id.txt_circle_name, "field 'txt_circle_name'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_add_member, "method 'onAddMemberClick'");
        addMemberView = view;
        // The debouncing listener drops repeat taps that arrive before the first is handled, so a
        // quick double tap does not start two add chains.
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View clickedView) {
                                        target.onAddMemberClick();
                                    }
                                }

        );
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View clickedView) {
                                        target.onBackClick();
                                    }
                                }

        );
    }

    @Override
    public void unbind() {
        AddDeviceMemberFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edt_device_name = null;
        target.txt_id = null;
        target.txt_circle_name = null;

        // Removing the listeners ends their hold on the fragment, which they reach through the
        // captured target.
        addMemberView.setOnClickListener(null);
        addMemberView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
