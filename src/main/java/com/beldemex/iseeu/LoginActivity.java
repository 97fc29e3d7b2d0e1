/*
 * Drives the email and password sign-in screen against a Parse backend, and opens the
 * mobile-verification step for new accounts. onCreate binds the views, restores the last saved
 * email and the terms-accepted flag from SecurePreferences, and builds the clickable terms text. A
 * login tap runs Validiation, then a Parse login, then a Users_Master lookup. Only after both
 * succeed does it write the profile into SecurePreferences and move to MainActivity. Each failure
 * path hides the progress dialog shown at the start and shows a toast, and most of them also end
 * the Parse session.
 */
package com.beldemex.iseeu;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.beldemex.iseeu.authentication.MobileVerificationFragment;
import com.beldemex.iseeu.helper.Constans;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LoginActivity extends AppCompatActivity {

    /**
     * onActivityResult acts only on results that come back with this request code; results with
     * any other code go to the superclass and nothing more.
     */
    public static int APP_REQUEST_CODE = 99;//any positive number

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they are null before that call
     * and again after the binding's unbind.
     */
    @BindView(R.id.checkbox_privacy)
    CheckBox checkbox_privacy;
    @BindView(R.id.edt_email)
    EditText edt_email;
    @BindView(R.id.edt_password)
    EditText edt_password;
    @BindView(R.id.txt_privacy_policy)
    TextView txt_privacy_policy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // Binding must come after setContentView, because the views are looked up in the layout
        // just set; a view missing from that layout makes the binding throw.
        ButterKnife.bind(this);
        Constans.loadLanguage(this);

        AccountKit.getCurrentAccessToken();

        // A stored email that is empty leaves the field as the layout set it; a non-empty one
        // pre-fills the field for a returning user.
        if (!SecurePreferences.getStringPreference(getApplicationContext(), "email").isEmpty()) {
            edt_email.setText(SecurePreferences.getStringPreference(getApplicationContext(), "email"));
        }
        // Logs the hash of the app's signing certificates each time the screen is created;
        // failures inside are caught so onCreate carries on.
        printHashKey();

        setPrivacyPolicyText();
        // IS_AGREE is written as true by Validiation once all checks pass, so anyone who has
        // logged in past that point sees the box already ticked.
        if (SecurePreferences.getBooleanPreference(this, "IS_AGREE", false)) {
            checkbox_privacy.setChecked(true);
        } else {
            checkbox_privacy.setChecked(false);
        }

    }

    private void setPrivacyPolicyText() {
        // Each span covers exactly the text just appended: its start is the builder length minus
        // that string's length. For example, "View our " (9 chars) plus "Terms" (5) gives length
        // 14 and a span over 9 to 14. So each setSpan must follow its own append, before the next
        // append moves the end.
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.viewour) + " ");
        builder.append(getResources().getString(R.string.termsofservice));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/terms-of-service/"));
                startActivity(browserIntent);
            }
        }, builder.length() - getResources().getString(R.string.termsofservice).length(), builder.length(), 0);
        builder.append(" " + getResources().getString(R.string.and) + " ");
        builder.append(getResources().getString(R.string.privacypolicy));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/privacy-policy/"));
                startActivity(browserIntent);
            }
        }, builder.length() - getResources().getString(R.string.privacypolicy).length(), builder.length(), 0);
        // LinkMovementMethod is what lets taps on ClickableSpan text reach onClick; the
        // transparent highlight hides the background normally drawn on the pressed link.
        txt_privacy_policy.setMovementMethod(LinkMovementMethod.getInstance());
        txt_privacy_policy.setText(builder, TextView.BufferType.SPANNABLE);
        txt_privacy_policy.setHighlightColor(Color.TRANSPARENT);
    }


    @OnClick(R.id.btn_login)
    public void onBtnLoginClick() {
        if (Validiation()) {
            // Shown before the async calls; each callback branch below hides it again, so every
            // new branch must do the same.
            MyProgressDailog.showProgressDailog(this);
            // The email is trimmed but the password is sent exactly as typed, so spaces around a
            // password count as part of it.
            ParseUser.logInInBackground(edt_email.getText().toString().trim(),
                    edt_password.getText().toString(), new LogInCallback() {
                        @Override
                        public void done(final ParseUser user, ParseException e) {
                            // A failed login comes back with a null user, and the else branch
                            // reads the message of the exception passed with it.
                            if (user != null) {
                                ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Users_Master");
                                // After a successful login the current user's username is the
                                // trimmed email that was typed. That email is the key into Users_Master.
                                parseQuery.whereEqualTo("email", ParseUser.getCurrentUser().getUsername());
                                parseQuery.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> objects, ParseException e) {
                                        if (e == null) {
                                            // Several rows could share the email; only the first
                                            // one is read, both for the status check and for the
                                            // saved profile.
                                            if (objects.size() > 0) {
                                                MyProgressDailog.hideProgressDailog();
                                                // Only user_status 0 lets the user in. Any other
                                                // value ends the Parse session and gets the failure toast.
                                                if (objects.get(0).getInt("user_status") == 0) {

                                                    ToastMessages.showToast(getApplicationContext(), "Successfully Login");
                                                    // Stores the session flag and the row's fields.
                                                    // user_id_actual holds the Parse user's id, while
                                                    // users_id holds the Users_Master row's id; gender
                                                    // is stored as an int.
                                                    SecurePreferences.savePreferences(getApplicationContext(), "is_login", true);
                                                    SecurePreferences.savePreferences(LoginActivity.this, "user_id_actual", user.getObjectId());
                                                    SecurePreferences.savePreferences(LoginActivity.this, "users_id", objects.get(0).getObjectId());
                                                    SecurePreferences.savePreferences(LoginActivity.this, "first_name", objects.get(0).getString("first_name"));
                                                    SecurePreferences.savePreferences(LoginActivity.this, "last_name", objects.get(0).getString("last_name"));
                                                    SecurePreferences.savePreferences(LoginActivity.this, "email", objects.get(0).getString("email"));
                                                    SecurePreferences.savePreferences(LoginActivity.this, "phone_number", objects.get(0).getString("phone_number"));
                                                    SecurePreferences.savePreferences(LoginActivity.this, "address", objects.get(0).getString("address"));
                                                    SecurePreferences.savePreferences(LoginActivity.this, "gender", objects.get(0).getInt("gender"));
                                                    SecurePreferences.savePreferences(LoginActivity.this, "facebook_profile", objects.get(0).getString("facebook_profile"));
                                                    SecurePreferences.savePreferences(LoginActivity.this, "instagram_profile", objects.get(0).getString("instagram_profile"));
                                                    SecurePreferences.savePreferences(LoginActivity.this, "device_type", objects.get(0).getString("device_type"));
                                                    // finish removes the login screen, so Back from
                                                    // MainActivity does not return here.
                                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                                    finish();
                                                } else {
                                                    ParseUser.logOut();
                                                    ToastMessages.showToast(getApplicationContext(), "Faild to Login");
                                                }

                                            } else {
                                                MyProgressDailog.hideProgressDailog();
                                                ParseUser.logOut();
                                                ToastMessages.showToast(getApplicationContext(), "Faild to Login");

                                            }
                                        } else {
                                            // Unlike the other failure branches, a query error
                                            // shows the exception text and leaves the Parse
                                            // session logged in.
                                            MyProgressDailog.hideProgressDailog();
                                            ToastMessages.showToast(getApplicationContext(), e.getMessage());
                                        }
                                    }
                                });

                            } else {
                                MyProgressDailog.hideProgressDailog();
                                ParseUser.logOut();
                                ToastMessages.showToast(getApplicationContext(), e.getMessage());
                            }

                        }
                    });
        }
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows its toast and returns false,
     * so at most one message appears per tap. IS_AGREE is saved only when every check passes,
     * including the ticked box.
     */
    private boolean Validiation() {
        if (edt_email.getText().toString().isEmpty()) {
            ToastMessages.showToast(getApplicationContext(), "Please enter Email");
            return false;
        } else if (edt_password.getText().toString().isEmpty()) {
            ToastMessages.showToast(getApplicationContext(), "Please enter Password");
            return false;
        } else if (!SecurePreferences.isOnline(getApplicationContext())) {
            ToastMessages.showToast(getApplicationContext(), "Please check internet connection");
            return false;
        } else if (!checkbox_privacy.isChecked()) {
            ToastMessages.showToast(getApplicationContext(), "Accept Terms And Condition");
            return false;
        } else {
            SecurePreferences.savePreferences(this, "IS_AGREE", true);
            return true;
        }
    }

    /**
     * Builds a SHA-1 digest of each signing signature, Base64-encodes it and logs it at info
     * level. Any exception is logged and swallowed, so the caller never sees a failure.
     */
    public void printHashKey() {

        try {

            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest for each signature keeps every logged hash limited to a single
                // certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("TAG", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));

            }
        } catch (NoSuchAlgorithmException e) {

            Log.e("TAG", "printHashKey()", e);

        } catch (Exception e) {

            Log.e("TAG", "printHashKey()", e);

        }

    }


    @OnClick(R.id.txt_regitraion)
    public void onRegistrationClick() {
        // The tag lets the fragment be found later by its name through the fragment manager.
        loadFragmentLogin(new MobileVerificationFragment(), "MobileVerificationFragment");

    }

    /**
     * add, not replace, stacks the fragment over the login form inside frameLogin. addToBackStack
     * makes Back pop the fragment and show the form again.
     */
    public void loadFragmentLogin(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frameLogin, fragment, tag)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An error is checked first, then a cancel; only a result that is neither goes on to open
        // registration.
        if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
            AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
            if (loginResult.getError() != null) {
                ToastMessages.showToast(getApplicationContext(), loginResult.getError().getErrorType().getMessage());

            } else if (!loginResult.wasCancelled()) {
                if (loginResult.getAccessToken() != null) {
                    loginResult.getAccessToken().getAccountId();
                } else {
                    String.format(
                            "Success:%s...",
                            loginResult.getAuthorizationCode().substring(0, 10));
                }

                // This activity is not finished here, so it stays beneath RegistrationActivity on
                // the back stack.
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }

        }
    }
}
