/*
 * Gives every test a clean start and end, plus helpers that drive an asynchronous app
 * synchronously. idleUntil drains the main looper until a condition holds, and await and settle
 * build on it. newUser and loginAs prepare a saved user and the local login preferences. Static
 * purchase state is cleared before each test, and after each test posted work runs before Parse is
 * reset.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.parse.ParseObject;
import com.parse.ParseTestReset;
import com.beldemex.iseeu.helper.SecurePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import bolts.Task;

/** Base of the tests: the app under Robolectric against the local parse-server that .ci/run starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    @Before
    public void resetStatics() {
        // Static purchase state outlives a single test in the same JVM, so it is reset before each
        // one.
        MyApplication.is_purchased = false;
        BillingClient.clearPurchases();
    }

    @After
    public void resetParse() {
        // Runs what is posted, such as ButterKnife's re-enabling of clicks, before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        ParseTestReset.reset();
    }

    /** Runs the main looper until the condition holds, as the backend's answers arrive there. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is 20 seconds of wall time, and the check after each idle turns a stuck
        // wait into a failed assertion instead of a hang.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before the check means posted work runs at least once even when the condition
            // is already true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads time to deliver answers for the next
                // idle to run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles for a while so that answers that should not change anything have arrived. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // The condition turns true only after 1.5 seconds, well inside the 20-second deadline, so
        // settle never fails and simply keeps idling.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    public static <T> T await(Task<T> task) {
        idleUntil(task::isCompleted);
        // A faulted task is rethrown wrapped in a RuntimeException, so a backend error fails the
        // test at the call.
        if (task.isFaulted()) throw new RuntimeException(task.getError());
        return task.getResult();
    }

    public static String unique(String prefix) {
        // The nanoTime suffix keeps names from colliding across tests and runs that share one
        // backend.
        return prefix + System.nanoTime();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A Users_Master row as registration writes it. */
    public static ParseObject newUser(String firstName, String phone) {
        ParseObject user = new ParseObject("Users_Master");
        user.put("first_name", firstName);
        user.put("last_name", "Test");
        user.put("email", unique(firstName.toLowerCase()) + "@example.com");
        user.put("phone_number", phone);
        user.put("address", "Street 1");
        user.put("device_type", "None");
        user.put("gender", 0);
        // Saving through await means the row exists with an objectId before the user is returned.
        await(user.saveInBackground());
        return user;
    }

    /** The profile a successful login leaves in SecurePreferences. */
    public static void loginAs(ParseObject user) {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        SecurePreferences.savePreferences(ctx, "is_login", true);
        SecurePreferences.savePreferences(ctx, "users_id", user.getObjectId());
        SecurePreferences.savePreferences(ctx, "first_name", user.getString("first_name"));
        SecurePreferences.savePreferences(ctx, "last_name", user.getString("last_name"));
        SecurePreferences.savePreferences(ctx, "email", user.getString("email"));
        SecurePreferences.savePreferences(ctx, "phone_number", user.getString("phone_number"));
    }
}
