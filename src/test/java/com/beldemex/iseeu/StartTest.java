/*
 * With no member logged in, launching MainActivity must start LoginActivity as its next activity.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends BackendTest {

    @Test
    public void newUserIsSentToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
