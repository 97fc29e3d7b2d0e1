/*
 * Drives LoginActivity end to end against the backend under Robolectric: typing credentials and
 * clicking login, feeding Account Kit verification results into onActivityResult, and following
 * the terms and privacy links. Each test builds a fresh activity with buildActivity().setup(),
 * fills its views, clicks, then polls with idleUntil on the latest toast, because the backend
 * answers asynchronously. Only after that toast does it assert on the next started activity and
 * the stored preferences. Accounts are made by signUp, which logs out again so that the activity
 * itself performs the login.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.beldemex.iseeu.helper.SecurePreferences;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends BackendTest {

    @Test
    public void registeredUserLogsInAndMainOpens() {
        // The profile row carries the email, and signUp registers an account whose username is
        // that email with password "secret1", the same password typed below.
        ParseObject profile = newUser("Dana", "+972501112233");
        signUp(profile.getString("email"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Typed with the trailing space that keyboard autocomplete leaves.
        ((EditText) login.findViewById(R.id.edt_email)).setText(profile.getString("email") + " ");
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
        ((CheckBox) login.findViewById(R.id.checkbox_privacy)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();

        // Success is known only from the toast, so the test waits for it before looking for the
        // started activity.
        idleUntil(() -> "Successfully Login".equals(toast()));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The stored users_id is the profile row's object id, not the account's, so login resolves
        // the account to its profile.
        assertEquals(profile.getObjectId(), SecurePreferences.getStringPreference(login, "users_id"));

        // Next time the email is prefilled and the terms box stays ticked.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The stored and prefilled email has no trailing space, so the activity trims what was
        // typed.
        assertEquals(profile.getString("email"), ((EditText) again.findViewById(R.id.edt_email)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_privacy)).isChecked());
    }

    @Test
    public void accountKitLoginResultOpensRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // "97250" plus the clock modulo 10,000,000 gives up to seven more digits, so each run uses
        // a fresh number that no earlier run has registered.
        String phone = "97250" + System.nanoTime() % 10000000;
        AccountKit.sendCode(login, phone);
        // The code has to be read back from the posted notification, because verifyCode needs the
        // exact digits.
        String code = sentCode(login, phone);

        // A result holding the wrong code must start nothing, which also leaves the
        // started-activity queue empty for the next assertion.
        login.onActivityResult(LoginActivity.APP_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, AccountKit.verifyCode(phone, wrong(code))));
        assertNull(shadowOf(login).getNextStartedActivity());

        login.onActivityResult(LoginActivity.APP_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, AccountKit.verifyCode(phone, code)));
        // A verified phone leads to registration rather than to the main screen.
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginChecksInOrderAndReportsTheFirstFailure() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.btn_login);
        // Each click reports only the first failed check, in the order email, password,
        // connectivity, terms.
        click(button);
        assertEquals("Please enter Email", toast());
        ((EditText) login.findViewById(R.id.edt_email)).setText(unique("nobody") + "@example.com");
        click(button);
        assertEquals("Please enter Password", toast());
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be put back once the offline case has been seen.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(button);
        assertEquals("Please check internet connection", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        click(button);
        assertEquals("Accept Terms And Condition", toast());
        // With the box unticked, the agreement is never stored.
        assertFalse(SecurePreferences.getBooleanPreference(login, "IS_AGREE", false));

        ((CheckBox) login.findViewById(R.id.checkbox_privacy)).setChecked(true);
        click(button);
        // The email has no account, so the backend refuses it, yet by then IS_AGREE has been
        // saved, which shows agreement is stored before the server answers.
        idleUntil(() -> "Invalid username/password.".equals(toast()));
        assertTrue(SecurePreferences.getBooleanPreference(login, "IS_AGREE", false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginIsRefusedWithoutAnActiveProfile() {
        ParseObject blocked = newUser("Omer", "+97250" + System.nanoTime() % 10000000);
        // A user_status of 1 marks this profile as one that must not log in.
        blocked.put("user_status", 1);
        await(blocked.saveInBackground());
        signUp(blocked.getString("email"));
        String noProfile = unique("noprofile") + "@example.com";
        signUp(noProfile);

        // There are two refusals: a profile with user_status 1, and an account that has no profile
        // row at all. Both end in the same toast, with no next screen and is_login unset.
        for (String email : new String[]{blocked.getString("email"), noProfile}) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.edt_email)).setText(email);
            ((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
            ((CheckBox) login.findViewById(R.id.checkbox_privacy)).setChecked(true);
            login.findViewById(R.id.btn_login).performClick();
            idleUntil(() -> "Faild to Login".equals(toast()));
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(SecurePreferences.getBooleanPreference(login, "is_login", false));
            // Drops any current user the attempt left, so the next email starts from no session.
            ParseUser.logOut();
        }
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView links = login.findViewById(R.id.txt_privacy_policy);
        assertTrue(links.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The loop below expects the spans in the order terms first, then privacy.
        assertEquals(2, spans.length);
        String[][] expected = {{login.getString(R.string.termsofservice), "http://www.vendor.example/terms-of-service/"},
                {login.getString(R.string.privacypolicy), "http://www.vendor.example/privacy-policy/"}};
        for (int i = 0; i < 2; i++) {
            // Each span must cover exactly its string resource text, not the whole line.
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            // Clicking a span must fire ACTION_VIEW with its page address as the data.
            spans[i].onClick(links);
            Intent browser = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(expected[i][1], browser.getDataString());
        }
    }

    /** Clicks and idles, as ButterKnife's click debounce is released by a posted task. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signUp(String email) {
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword("secret1");
        // Waits for the sign-up task to finish, then logs out so LoginActivity starts with no
        // current user.
        await(user.signUpInBackground());
        ParseUser.logOut();
    }

    /** The code the Account Kit stand-in posted for the number, read from its notification. */
    static String sentCode(Context ctx, String phone) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Notifications are matched by a title equal to the phone number, so codes sent to
            // other numbers in the same run are ignored.
            if (phone.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                // The code is the last six characters of the text; for example, a text ending in
                // "483920" yields "483920".
                return text.substring(text.length() - 6);
            }
        }
        // If no notification matched, the test fails here rather than later with a null code.
        throw new AssertionError("no code sent to " + phone);
    }

    static String wrong(String code) {
        // Only the first digit changes: '0' becomes '1' and any other digit becomes '0'. So
        // "123456" gives "023456" and "012345" gives "112345", which always differs from the code
        // and keeps its length.
        return (code.charAt(0) == '0' ? "1" : "0") + code.substring(1);
    }
}
