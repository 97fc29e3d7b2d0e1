/*
 * Collects a new account's details, creates a Parse user from the email and password, and then
 * saves a matching Users_Master row. onCreate binds the views and reads the phone number from the
 * launching Intent. A signup tap runs Validation and then callApi. The row is written only after
 * signUpInBackground succeeds, and the screen closes only after that save succeeds. The progress
 * dialog shown at the start is hidden on every callback path.
 */
package com.beldemex.iseeu;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

public class RegistrationActivity extends AppCompatActivity {

    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.edt_lastname)
    EditText edt_lastname;
    @BindView(R.id.edt_email)
    EditText edt_email;
    @BindView(R.id.edt_password)
    EditText edt_password;
    @BindView(R.id.edt_confirm_password)
    EditText edt_confirm_password;
    @BindView(R.id.edt_address)
    EditText edt_address;
    @BindView(R.id.radio_male)
    RadioButton radio_male;
    @BindView(R.id.radio_female)
    RadioButton radio_female;
    @BindView(R.id.radio_group)
    RadioGroup radio_group;

    /**
     * Filled from the Intent's mobile_number extra and saved as phone_number; it is null when the
     * extra is absent.
     */
    String mobile_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        ButterKnife.bind(this);
        getUserPhoneNo();
    }


    @OnClick(R.id.btn_signup)
    public void onBtnSignupClick() {
        if (Validation()) {
            callApi();
        }
    }

    private void callApi() {
        MyProgressDailog.showProgressDailog(this);
        ParseUser user = new ParseUser();
        // The trimmed email becomes the Parse username, as it is stored in Users_Master "email".
        // Login matches Users_Master "email" against it.
        user.setUsername(edt_email.getText().toString().trim());
        // The password is sent as typed, matching how LoginActivity sends it, so the same string
        // works at login.
        user.setPassword(edt_password.getText().toString());
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    ParseObject parseObject = new ParseObject("Users_Master");
                    // First name and email are trimmed, while last name and address are stored as
                    // typed.
                    parseObject.put("first_name", edt_name.getText().toString().trim());
                    parseObject.put("last_name",edt_lastname.getText().toString());
                    parseObject.put("email", edt_email.getText().toString().trim());
                    parseObject.put("phone_number", mobile_no);
                    parseObject.put("address", edt_address.getText().toString());
                    parseObject.put("device_type", "None");

                    // Gender is stored as 0 for male and 1 otherwise. Validation has already
                    // required one radio to be checked, so 1 means female, and LoginActivity reads
                    // it back as an int.
                    if (radio_male.isChecked()) {
                        parseObject.put("gender", 0);
                    } else {
                        parseObject.put("gender", 1);
                    }
                    parseObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                MyProgressDailog.hideProgressDailog();
                                ToastMessages.showToast(getApplicationContext(), "Successfully Registraiton");
                                // Closing returns to whichever screen launched registration.
                                finish();
                            } else {
                                // On a failed save the screen stays open, although the Parse user
                                // from signup already exists.
                                ToastMessages.showToast(getApplicationContext(), e.getMessage());
                                MyProgressDailog.hideProgressDailog();
                            }
                        }
                    });

                } else {
                    // A failed signup hides the dialog, ends any Parse session and shows the
                    // server's message.
                    MyProgressDailog.hideProgressDailog();
                    ParseUser.logOut();
                    ToastMessages.showToast(getApplicationContext(), e.getMessage());
                }
            }
        });


    }

    /**
     * Fields are checked top to bottom, and the first failure shows its toast and stops. The
     * password comparison is exact and case-sensitive. Connectivity is checked last, after every
     * local field check has passed.
     */
    private boolean Validation() {
        if (edt_name.getText().toString().isEmpty()) {
            ToastMessages.showToast(getApplicationContext(), "Please enter First Name");
            return false;
        } else if (edt_lastname.getText().toString().isEmpty()) {
            ToastMessages.showToast(getApplicationContext(), "Please enter Last Name");
            return false;
        } else if (edt_email.getText().toString().isEmpty()) {
            ToastMessages.showToast(getApplicationContext(), "Please enter Email");
            return false;
        } else if (edt_password.getText().toString().isEmpty()) {
            ToastMessages.showToast(getApplicationContext(), "Please enter Password");
            return false;
        } else if (edt_confirm_password.getText().toString().isEmpty()) {
            ToastMessages.showToast(getApplicationContext(), "Please enter Confirm password");
            return false;
        } else if (!edt_password.getText().toString().equals(edt_confirm_password.getText().toString())) {
            ToastMessages.showToast(getApplicationContext(), "Password and Confirm password not Match");
            return false;
        } else if (edt_address.getText().toString().isEmpty()) {
            ToastMessages.showToast(getApplicationContext(), "Please enter address");
            return false;
        } else if (!radio_male.isChecked() && !radio_female.isChecked()) {
            ToastMessages.showToast(getApplicationContext(), "Please select gender");
            return false;
        } else if (!SecurePreferences.isOnline(getApplicationContext())) {
            ToastMessages.showToast(getApplicationContext(), "Please check internet connection");
            return false;
        } else {
            return true;
        }


    }

    /**
     * Called from onCreate, so mobile_no is set before any signup tap can use it.
     */
    private void getUserPhoneNo() {
        mobile_no = getIntent().getStringExtra("mobile_number");
    }
}
