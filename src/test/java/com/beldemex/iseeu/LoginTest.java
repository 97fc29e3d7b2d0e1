package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.beldemex.iseeu.helper.SecurePreferences;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends BackendTest {

    @Test
    public void registeredUserLogsInAndMainOpens() {
        ParseObject profile = newUser("Dana", "+972501112233");
        ParseUser user = new ParseUser();
        user.setUsername(profile.getString("email"));
        user.setPassword("secret1");
        await(user.signUpInBackground());
        ParseUser.logOut();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_email)).setText(profile.getString("email"));
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
        ((CheckBox) login.findViewById(R.id.checkbox_privacy)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();

        idleUntil(() -> "Successfully Login".equals(toast()));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(profile.getObjectId(), SecurePreferences.getStringPreference(login, "users_id"));
    }
}
