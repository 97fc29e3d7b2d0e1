/*
 * Sends a one-time code to the given number each time the view is built, then checks what the user
 * types against that same number. A wrong or empty code only shows a toast. A match clears the
 * fragment back stack and starts RegistrationActivity with the number.
 */
package com.beldemex.iseeu.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.accountkit.AccountKit;
import com.beldemex.iseeu.BaseFragment;
import com.beldemex.iseeu.R;
import com.beldemex.iseeu.RegistrationActivity;
import com.beldemex.iseeu.helper.ToastMessages;

/**
 * Sends a code to the number through Account Kit, then opens registration once the typed code is right.
 */
public class VerifyOTPFragment extends BaseFragment {

    @BindView(R.id.edt_otp)
    EditText edt_otp;

    /**
     * Set only by the constructor and used by both sendCode and verifyCode, so the code is checked
     * against the number it was sent to.
     */
    String mobile_number;

    public VerifyOTPFragment(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_otp, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void initView() {
        edt_otp.setText("");
        // Runs on every onCreateView, so coming back to this screen clears the field and sends a
        // fresh code.
        AccountKit.sendCode(activity, mobile_number);
    }

    @OnClick(R.id.lin_back)
    @Override
    public void onBack() {
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.btn_verify_otp)
    public void onVerifyOTPClick() {
        // Surrounding spaces are trimmed, so a code made only of spaces counts as empty.
        String code = edt_otp.getText().toString().trim();
        if (code.isEmpty()) {
            ToastMessages.showToast(activity, getString(R.string.enter_otp));
        } else if (AccountKit.verifyCode(mobile_number, code).getError() != null) {
            ToastMessages.showToast(activity, getString(R.string.wrong_otp));
        } else {
            // The verification screens are popped first, so registration returns to the login form.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Intent intent = new Intent(activity, RegistrationActivity.class);
            // RegistrationActivity receives the verified number under the key mobile_number.
            intent.putExtra("mobile_number", mobile_number);
            activity.startActivity(intent);
        }
    }
}
