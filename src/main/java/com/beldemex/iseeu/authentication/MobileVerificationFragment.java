/*
 * Collects a phone number and a country code, and after checks moves the login flow to a
 * VerifyOTPFragment. ButterKnife binds the views in onCreateView before initView clears the field,
 * and that binding also attaches the click handlers for back and verify. The verify step casts the
 * hosting activity to LoginActivity.
 */
package com.beldemex.iseeu.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hbb20.CountryCodePicker;
import com.beldemex.iseeu.BaseFragment;
import com.beldemex.iseeu.LoginActivity;
import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.Constans;

public class MobileVerificationFragment extends BaseFragment {

    @BindView(R.id.edt_phone)
    EditText edt_phone;
    @BindView(R.id.code_picker)
    CountryCodePicker code_picker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_verification, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void initView() {
        edt_phone.setText("");
    }


    @OnClick(R.id.lin_back)
    @Override
    public void onBack() {
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.btnVerifyMobile)
    public void onVerifyMobileClick() {

        if (isValidate()) {
            // isValidate already checks connectivity, so this second check only repeats it. The
            // number passed on is the country code directly followed by the typed text: code "91"
            // and "9876543210" give "919876543210", with no plus sign.
            if (Constans.isOnline(activity)) {
                ((LoginActivity) activity).loadFragmentLogin(new VerifyOTPFragment( code_picker.getSelectedCountryCode() + edt_phone.getText().toString()), "VerifyOTPFragment");
            }


        }

    }

    /**
     * Checks run in order: connectivity first, then a non-empty number, and only the first failing
     * check shows a toast. Any non-empty text passes.
     */
    private boolean isValidate() {
        if (!Constans.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
            return false;
        } else if (edt_phone.getText().toString().isEmpty()) {
            Toast.makeText(activity, getString(R.string.enter_phone), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
}
