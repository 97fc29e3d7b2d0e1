/*
 * Covers sign-up, from the phone check on LoginActivity to the profile that RegistrationActivity
 * stores. The first test walks MobileVerificationFragment and VerifyOTPFragment: it reads the sent
 * code through LoginTest.sentCode, has an altered code rejected, then accepts the real one. The
 * other tests start RegistrationActivity directly with a mobile_number extra via open, fill fields
 * with fill, and check toasts, the current ParseUser and the Users_Master row. Phone numbers and
 * emails are made unique from System.nanoTime or unique, so repeated runs against the same backend
 * do not collide.
 */
package com.beldemex.iseeu;

import static com.beldemex.iseeu.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.hbb20.CountryCodePicker;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class RegistrationTest extends BackendTest {

    @Test
    public void phoneIsVerifiedByTheSentCodeThenRegistrationOpens() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.txt_regitraion));
        View mobile = login.getSupportFragmentManager().findFragmentByTag("MobileVerificationFragment").getView();
        // nanoTime modulo 10000000 gives at most seven digits; for example, 1234567 yields
        // 501234567. The picker supplies country code 972 separately, so the number the code was
        // sent to is "972" + phone.
        String phone = "50" + System.nanoTime() % 10000000;
        ((CountryCodePicker) mobile.findViewById(R.id.code_picker)).setCountryForPhoneCode(972);
        ((EditText) mobile.findViewById(R.id.edt_phone)).setText(phone);
        click(mobile.findViewById(R.id.btnVerifyMobile));

        View otp = login.getSupportFragmentManager().findFragmentByTag("VerifyOTPFragment").getView();
        String code = LoginTest.sentCode(login, "972" + phone);
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(LoginTest.wrong(code));
        click(otp.findViewById(R.id.btn_verify_otp));
        assertEquals(login.getString(R.string.wrong_otp), toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) otp.findViewById(R.id.edt_otp)).setText(code);
        click(otp.findViewById(R.id.btn_verify_otp));
        // After the right code, RegistrationActivity starts with the full number as its extra. The
        // back stack is emptied, so VerifyOTPFragment is gone.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("972" + phone, next.getStringExtra("mobile_number"));
        assertEquals(0, login.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("VerifyOTPFragment"));
    }

    @Test
    public void registrationSignsUpAndStoresTheProfile() {
        // The number already carries its country code, because open passes it straight through as
        // mobile_number and it must come back unchanged in phone_number.
        String phone = "97250" + System.nanoTime() % 10000000;
        String email = unique("noa") + "@example.com";
        RegistrationActivity reg = open(phone);
        fill(reg, R.id.edt_name, "Noa");
        fill(reg, R.id.edt_lastname, "Levi");
        // The trailing space checks trimming: both the username and the Users_Master email are
        // compared with the address without the space.
        fill(reg, R.id.edt_email, email + " ");
        fill(reg, R.id.edt_password, "secret1");
        fill(reg, R.id.edt_confirm_password, "secret1");
        fill(reg, R.id.edt_address, "Street 2");
        ((RadioButton) reg.findViewById(R.id.radio_female)).setChecked(true);
        reg.findViewById(R.id.btn_signup).performClick();

        // Sign-up is asynchronous. This exact toast marks success, and after it the activity is
        // finishing.
        idleUntil(() -> "Successfully Registraiton".equals(toast()));
        assertTrue(reg.isFinishing());
        assertEquals(email, ParseUser.getCurrentUser().getUsername());
        List<ParseObject> rows = await(ParseQuery.getQuery("Users_Master").whereEqualTo("email", email).findInBackground());
        assertEquals(1, rows.size());
        assertEquals(phone, rows.get(0).getString("phone_number"));
        assertEquals("Noa", rows.get(0).getString("first_name"));
        // Checking radio_female is stored as gender 1.
        assertEquals(1, rows.get(0).getInt("gender"));
    }

    @Test
    public void registrationChecksInOrderAndReportsTheFirstFailure() {
        RegistrationActivity reg = open("97250" + System.nanoTime() % 10000000);
        View button = reg.findViewById(R.id.btn_signup);
        // Each step puts its value into the field at the same index in fields, clicks, and expects
        // the toast for the next missing or wrong field. Step 0 fills nothing (fields[0] is 0) and
        // expects the first-name message. Step 5 sets confirm password to secret2 to trigger the
        // mismatch, and step 6 sets it back to secret1 so the address check is reached.
        String[][] steps = {{"", "Please enter First Name"}, {"Noa", "Please enter Last Name"},
                {"Levi", "Please enter Email"}, {"taken", "Please enter Password"},
                {"secret1", "Please enter Confirm password"}, {"secret2", "Password and Confirm password not Match"},
                {"secret1", "Please enter address"}, {"Street 2", "Please select gender"}};
        int[] fields = {0, R.id.edt_name, R.id.edt_lastname, R.id.edt_email, R.id.edt_password,
                R.id.edt_confirm_password, R.id.edt_confirm_password, R.id.edt_address};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) fill(reg, fields[i], steps[i][0]);
            click(button);
            assertEquals(steps[i][1], toast());
        }
        ((RadioButton) reg.findViewById(R.id.radio_male)).setChecked(true);
        ConnectivityManager cm = (ConnectivityManager) reg.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, every field check passes and the connection toast appears
        // instead. The original network info is kept so it can be restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(button);
        assertEquals("Please check internet connection", toast());

        // Every check passes; a sign-up the backend refuses leaves no profile row.
        String email = unique("taken") + "@example.com";
        // Signing up a user with this email first makes the activity's sign-up hit an existing
        // username. logOut ends the session this sign-up opened, so the later check for no current
        // user means something.
        ParseUser existing = new ParseUser();
        existing.setUsername(email);
        existing.setPassword("other1");
        await(existing.signUpInBackground());
        ParseUser.logOut();
        shadowOf(cm).setActiveNetworkInfo(network);
        // The email field still holds "taken" from the steps, so it is replaced by the already
        // registered address.
        fill(reg, R.id.edt_email, email);
        click(button);
        idleUntil(() -> "Account already exists for this username.".equals(toast()));
        // A refused sign-up leaves no logged-in user and writes no Users_Master row.
        assertNull(ParseUser.getCurrentUser());
        assertEquals(0, (int) await(ParseQuery.getQuery("Users_Master").whereEqualTo("email", email).countInBackground()));
    }

    /**
     * Starts RegistrationActivity with the number as the mobile_number extra, as the verification
     * flow passes it. setup runs the activity to its resumed state.
     */
    private static RegistrationActivity open(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
                .putExtra("mobile_number", phone);
        return Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
    }

    private static void fill(RegistrationActivity reg, int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }
}
