/*
 * Exercises the settings screen, and the premium screen reached from it, on a MainActivity that
 * openMain opens for a freshly logged-in user with fine location granted. Choices are read back
 * through SecurePreferences. Service starts and stops are read from the shadow application, which
 * openMain clears first so that only the test's own effects show. Purchases are recorded through
 * BillingClient.recordPurchase and show up in the static MyApplication.is_purchased flag, which is
 * shared and is reset by hand where a new app start is simulated. openSettings clicks drawer row
 * 5, and openPremium goes one step further to btn_subscribe.
 */
package com.beldemex.iseeu;

import static com.beldemex.iseeu.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.service.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class SettingsTest extends BackendTest {

    /**
     * Product id of the subscription. A purchase of any other product leaves the app unpaid.
     */
    private static final String SKU = "com.beldemex.iseeu.subscription";

    @Test
    public void settingsAreSavedForTheServiceAndTheMap() {
        MainActivity main = openMain();
        View settings = openSettings(main);
        Application app = RuntimeEnvironment.getApplication();
        // The accuracy preference starts empty, so any value stored afterwards comes from the
        // spinner.
        assertEquals("", SecurePreferences.getStringPreference(app, "accuracy"));

        ((Spinner) settings.findViewById(R.id.spinner_accuracy)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.spinner_map)).setSelection(1);
        // Advancing 1600 ms covers the delayed service restart, which the last test shows is not
        // done after 100 ms. NotificationService is stopped and then started again with
        // start_foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("high", SecurePreferences.getStringPreference(app, "accuracy"));
        assertEquals("hybrid", SecurePreferences.getStringPreference(app, "map_type"));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("start_foreground", shadowOf(app).getNextStartedService().getAction());

        ((Spinner) settings.findViewById(R.id.spinner_location)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Location position 2 stores a delay of 30; the default 60 passed here would show if
        // nothing had been saved. Unlike accuracy, this change starts the service again after a
        // plain idle, with no wait.
        assertEquals(30, SecurePreferences.getIntegerPreference(app, "location_delay", 60));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());

        click(settings.findViewById(R.id.switch_geo));
        assertFalse(SecurePreferences.getBooleanPreference(app, "geo_on_off_on_map", true));

        click(settings.findViewById(R.id.txt_ringtone));
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // Registering 1000 ms of media info for the URI lets ShadowMediaPlayer accept it. The
        // screen then shows a title other than Default Ringtone and saves that title as
        // ringtone_title.
        Uri tone = Uri.parse("content://media/internal/audio/media/12");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), SecurePreferences.getStringPreference(app, "ringtone"));
        String title = ((TextView) settings.findViewById(R.id.txt_ringtone)).getText().toString();
        assertNotEquals("Default Ringtone", title);
        assertEquals(title, SecurePreferences.getStringPreference(app, "ringtone_title"));
    }

    @Test
    public void choosingHebrewReopensMainInHebrew() {
        MainActivity main = openMain();
        Spinner language = openSettings(main).findViewById(R.id.spinner_language);
        // The language spinner starts on English. Choosing position 1 stores "iw" and finishes
        // MainActivity so it can be reopened.
        assertEquals("English", language.getSelectedItem());
        language.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("iw", SecurePreferences.getStringPreference(main, "language"));
        assertTrue(main.isFinishing());

        // The new MainActivity is built from the intent the old one started. Drawer row 5, the
        // settings row, must then show its title in the new language.
        MainActivity hebrew = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView menu = hebrew.findViewById(R.id.rec_left_drawer);
        TextView row = menu.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.txt_drawer);
        assertEquals("\u05d4\u05d2\u05d3\u05e8\u05d5\u05ea", row.getText().toString());
    }

    @Test
    public void premiumStaysUnpaidUntilTheSubscriptionIsPurchased() {
        MainActivity main = openMain();
        // The premium text is checked in the default resources before any purchase.
        assertTrue(main.getString(R.string.premium_text).contains("who entered or left"));
        Button subscribe = openPremium(main);
        String unpaid = subscribe.getText().toString();
        // Clicking with no purchase yields Purchase Cancelled. A purchase of another product then
        // leaves is_purchased false and the button text unchanged.
        click(subscribe);
        assertEquals("Purchase Cancelled", toast());
        BillingClient.recordPurchase("other.product", BillingClient.SkuType.SUBS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyApplication.is_purchased);
        assertEquals(unpaid, subscribe.getText().toString());

        // Only a purchase of SKU sets the static flag and changes the button text.
        BillingClient.recordPurchase(SKU, BillingClient.SkuType.SUBS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApplication.is_purchased);
        assertEquals("Already subscribed", subscribe.getText().toString());
    }

    @Test
    public void anEarlierPurchaseIsFoundWhenPremiumOpensAgain() {
        MainActivity main = openMain();
        openPremium(main);
        BillingClient.recordPurchase(SKU, BillingClient.SkuType.SUBS);
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication.is_purchased = false; // as after a new start of the app
        // Popping and then reopening the premium screen finds the earlier purchase, which sets the
        // flag back.
        main.getSupportFragmentManager().popBackStackImmediate();

        Button subscribe = openPremium(main);
        assertTrue(MyApplication.is_purchased);
        assertEquals("Already subscribed", subscribe.getText().toString());
        click(subscribe);
        // A click while already subscribed gives its own toast, not the cancelled one.
        assertEquals("Already Purchased Made", toast());
    }

    @Test
    public void leavingRightAfterAChangeStillRestartsTheService() {
        MainActivity main = openMain();
        View settings = openSettings(main);
        Application app = RuntimeEnvironment.getApplication();
        ((Spinner) settings.findViewById(R.id.spinner_accuracy)).setSelection(2);
        // Only 100 ms pass, so the preference is written but the restart is still pending when
        // drawer row 4 replaces SettingFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("high", SecurePreferences.getStringPreference(app, "accuracy"));
        click(((RecyclerView) main.findViewById(R.id.rec_left_drawer)).findViewHolderForAdapterPosition(4).itemView);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SettingFragment") == null);
        // Clearing recorded starts means the start checked below must come from the pending
        // restart that runs after leaving the screen.
        shadowOf(app).clearStartedServices();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("start_foreground", shadowOf(app).getNextStartedService().getAction());
    }

    private static Button openPremium(MainActivity main) {
        click(openSettings(main).findViewById(R.id.txt_premium_features));
        return main.getSupportFragmentManager().findFragmentByTag("PremiumFeaturesFrag").getView().findViewById(R.id.btn_subscribe);
    }

    private MainActivity openMain() {
        // The phone is "+97250" plus up to seven digits from nanoTime, so each run gets a new
        // user.
        loginAs(newUser("Rina", "+97250" + System.nanoTime() % 10000000));
        // Location permission is granted before setup. Services started while opening are then
        // cleared, so later checks see only what the test itself causes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return main;
    }

    private static View openSettings(MainActivity main) {
        RecyclerView menu = main.findViewById(R.id.rec_left_drawer);
        // Drawer row 5 is the settings entry; setup has already laid out the drawer, so its view
        // holder exists.
        click(menu.findViewHolderForAdapterPosition(5).itemView);
        return main.getSupportFragmentManager().findFragmentByTag("SettingFragment").getView();
    }
}
