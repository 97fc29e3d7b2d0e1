/*
 * Tests the invite flow reached from a circle's member screen: contact listing, the letter
 * sidebar, search, and sending an invite by SMS, WhatsApp or email. Each send should save one
 * Invite_Master row, unless that number already has an invite for the same circle. contacts()
 * stubs the content resolver before the screen opens. openInviteNow() walks the groups, member and
 * invite screens and stores the circle and activity in fields that later helpers read.
 * openInvite() also lets the contact load run and clears activities started on the way. The last
 * two tests drive ContactAdapter directly with no screen.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldemex.iseeu.adapter.ContactAdapter;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.model.ContactModel;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InviteTest extends CircleTestBase {

    /**
     * Both fields are set by openInviteNow, so they can only be read after it has run; main is
     * replaced when a test recreates the activity.
     */
    private ParseObject circle;
    private MainActivity main;

    /** The phone's contacts, as name and number pairs, where ContactFetcher reads them. */
    private static void contacts(String... nameNumber) {
        // Two cursors are built from one argument list. Column 0 feeds the contacts table with
        // names and column 1 the phone table with numbers, both keyed by the row index as a string
        // id, so row i of each is the same contact. Four arguments give two rows; an odd trailing
        // argument is dropped by the integer division.
        for (int column = 0; column < 2; column++) {
            Object[][] rows = new Object[nameNumber.length / 2][];
            for (int i = 0; i < rows.length; i++) rows[i] = new Object[]{"" + i, nameNumber[2 * i + column]};
            RoboCursor cursor = new RoboCursor();
            cursor.setResults(rows);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(column == 0
                    ? ContactsContract.Contacts.CONTENT_URI : ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor);
        }
        // The read permission must be granted before the invite screen opens, so every test calls
        // contacts before openInvite.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** Groups, the circle's members, then its invite screen. */
    private View openInviteNow() {
        ParseObject me = newUser("Rina", phone());
        circle = newCircle(me);
        main = openGroups(me);
        row(main.findViewById(R.id.rv_circle), 0).findViewById(R.id.linear_row).performClick();
        fragment(main, "MemberFragment").getView().findViewById(R.id.img_invite).performClick();
        return fragment(main, "InviteFragment").getView();
    }

    /** The invite screen with the contacts loaded. */
    private View openInvite() {
        View screen = openInviteNow();
        // One second of main-looper time lets the contact load finish. Started activities are then
        // cleared so later assertions see only what the invite itself launches.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(main).clearNextStartedActivities();
        return screen;
    }

    private View inviteFirstContact(View invite) {
        // Clicks the first contact row; the fragment it opens holds the number and code fields and
        // the send buttons.
        row(invite.findViewById(R.id.rec_contact), 0).findViewById(R.id.rel_row).performClick();
        return fragment(main, "SingalInviteFragment").getView();
    }

    private static List<ParseObject> invites(String number) {
        // Matches on the number without its first four characters, so rows saved with or without
        // the leading code are both found. A row holding only part of that tail does not match.
        return await(ParseQuery.getQuery("Invite_Master").whereEndsWith("phone_number", number.substring(4)).findInBackground());
    }

    private static String names(RecyclerView rows) {
        String names = "";
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
            names += ((TextView) row(rows, i).findViewById(R.id.contactName)).getText() + "|";
        return names;
    }

    @Test
    public void contactsAreListedByLetterAndSearched() {
        // The expected order puts names starting with letters first, sorted without regard to
        // case, and a name starting with a digit last.
        contacts("Bob Levi", phone(), "anna", phone(), "1-800 Flowers", phone(), "Avi", phone());
        View screen = openInvite();
        RecyclerView rows = screen.findViewById(R.id.rec_contact);

        assertEquals(View.GONE, screen.findViewById(R.id.txt_empty).getVisibility());
        assertEquals("anna|Avi|Bob Levi|1-800 Flowers|", names(rows));

        View bar = screen.findViewById(R.id.sidrbar);
        // The sidebar gets a 40 by 270 pixel layout so the touch at y 15 lands on a definite
        // letter. The test expects "B" in the dialog text. With the list laid out 40 px high, row
        // 2, the first B contact, must then be the first visible row.
        bar.layout(0, 0, 40, 270);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 15, 0));
        assertEquals("B", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 40);
        assertEquals(2, ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());

        ((EditText) screen.findViewById(R.id.edt_search)).setText("LEVI");
        // Search is applied asynchronously and ignores case, so the upper-case query still finds
        // the one matching contact.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Bob Levi|", names(rows));
    }

    @Test
    public void smsInviteIsSavedAndARepeatRefused() {
        String number = phone(), tail = number.substring(4);
        // The contact number is a leading 0 plus the tail split by a dash and a space; for
        // example, tail 501234567 becomes 050-123 4567. The screen must strip the 0 and the
        // separators, leaving only the tail in edt_number.
        contacts("Dana", "0" + tail.substring(0, 2) + "-" + tail.substring(2, 5) + " " + tail.substring(5));
        View invite = openInvite();
        View single = inviteFirstContact(invite);
        assertEquals(tail, ((EditText) single.findViewById(R.id.edt_number)).getText().toString());
        ((EditText) single.findViewById(R.id.edt_code)).setText("+972");
        single.findViewById(R.id.linear_sms).performClick();

        // Sending must close the fragment and launch a VIEW intent whose sms_body names the circle
        // and its creator. It must also save the number with the code in front and request_status
        // "0".
        gone(main, "SingalInviteFragment");
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(circle.getString("circle_name") + " created by Rina"));
        List<ParseObject> saved = invites(number);
        assertEquals(1, saved.size());
        assertEquals(number, saved.get(0).getString("phone_number"));
        assertEquals("0", saved.get(0).getString("request_status"));
        assertEquals(circle.getObjectId(), saved.get(0).getParseObject("circle_id").getObjectId());

        // The same contact is sent to the same circle again. It must be refused with a toast,
        // start no activity and leave one row, even though the code field is not filled this time.
        inviteFirstContact(invite).findViewById(R.id.linear_sms).performClick();
        idleUntil(() -> "Already Invited".equals(toast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, invites(number).size());
    }

    @Test
    public void whatsAppInviteSharesTheText() {
        // Installing a package named com.whatsapp makes the app treat WhatsApp as present. The
        // share then arrives wrapped in a chooser whose inner intent targets that package.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        String number = phone();
        contacts("Moshe", number);
        inviteFirstContact(openInvite()).findViewById(R.id.linear_whatsapp).performClick();

        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(circle.getString("circle_name")));
        assertEquals(1, invites(number).size());
    }

    @Test
    public void emailInvitePrefersGmail() {
        // Two apps that answer plain-text ACTION_SEND are registered, with Gmail second, so
        // choosing Gmail cannot come from simply taking the first match.
        for (String pkg : new String[]{"com.other.mail", "com.google.android.gm"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Compose";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        String number = phone();
        contacts("Ruth", number);
        inviteFirstContact(openInvite()).findViewById(R.id.linear_email).performClick();

        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertEquals("IseeU", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(circle.getString("circle_name")));
        assertEquals(1, invites(number).size());
    }

    @Test
    public void inviteIntoAnotherCircleIsNoRepeat() {
        String number = phone();
        contacts("Nir", number);
        View invite = openInvite();
        ParseObject other = newCircle(newUser("Gil", phone()));
        // The two invites for this number belong to another circle, one stored with the code and
        // one without. Neither may block this circle's invite, so the count ends at three.
        invite(other, number, "0");
        invite(other, number.substring(4), "0");
        View single = inviteFirstContact(invite);
        ((EditText) single.findViewById(R.id.edt_code)).setText("+972");
        single.findViewById(R.id.linear_sms).performClick();
        gone(main, "SingalInviteFragment");
        assertEquals(3, invites(number).size());
    }

    @Test
    public void repeatIsFoundAmongManyInvitesAndAShortNumberBlocksNoOther() {
        String number = phone(), tail = number.substring(4), filler = phone();
        contacts("Noa", number);
        View invite = openInvite();
        ParseObject local = invite(circle, tail.substring(2), "0"); // a 7-digit number, saved without a code
        ParseObject other = newCircle(newUser("Eden", phone())); // more invites than one page, before ours
        for (int i = 0; i < 100; i++) invite(other, filler, "0");
        View single = inviteFirstContact(invite);
        ((EditText) single.findViewById(R.id.edt_code)).setText("+972");
        single.findViewById(R.id.linear_sms).performClick();
        gone(main, "SingalInviteFragment");
        // The first send must succeed despite the short local row, and the second must still be
        // refused even though the filler rows were saved earlier. invites(number) then finds one
        // row, because the seven-digit row does not end with the full tail.
        inviteFirstContact(invite).findViewById(R.id.linear_sms).performClick();
        idleUntil(() -> "Already Invited".equals(toast()));
        assertEquals(1, invites(number).size());
        await(local.deleteInBackground());
    }

    @Test
    public void recreatedInviteScreenKeepsNumberAndCircle() {
        String number = phone(), tail = number.substring(4);
        contacts("Omer", number);
        inviteFirstContact(openInvite());
        // Recreating the activity rebuilds its fragments. The invite fragment must keep its number
        // and circle, so the SMS still names the circle and the saved row points at it.
        main = controller.recreate().get();
        View single = fragment(main, "SingalInviteFragment").getView();
        assertEquals(tail, ((EditText) single.findViewById(R.id.edt_number)).getText().toString());
        single.findViewById(R.id.linear_sms).performClick();
        gone(main, "SingalInviteFragment");
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("sms_body").contains(circle.getString("circle_name")));
        assertEquals(circle.getObjectId(), invites(number).get(0).getParseObject("circle_id").getObjectId());
    }

    @Test
    public void leavingInviteScreensEarlyDoesNotCrash() {
        String number = phone();
        contacts("Lior", number);
        // Back is pressed before the contact load has had time to run. Main-looper time is then
        // advanced so that load completes with the screen already gone.
        openInviteNow().findViewById(R.id.img_back).performClick();
        gone(main, "InviteFragment");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fragment(main, "MemberFragment").getView().findViewById(R.id.img_invite).performClick();
        View invite = fragment(main, "InviteFragment").getView();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Each send is followed by leaving the fragment at once. The test waits until the progress
        // dialog is hidden before the next attempt.
        inviteFirstContact(invite).findViewById(R.id.linear_sms).performClick();
        main.getSupportFragmentManager().popBackStackImmediate();
        idleUntil(() -> !MyProgressDailog.progressDialog.isShowing());
        inviteFirstContact(invite).findViewById(R.id.linear_sms).performClick();
        // One due task at a time, so that the user leaves between the check and the save's answer.
        long end = System.currentTimeMillis() + 20000;
        // The loop stops once the static progress dialog is a different object from the one shown
        // for the check, or after 20 seconds. It only runs a task when one is due.
        for (Object checking = MyProgressDailog.progressDialog; MyProgressDailog.progressDialog == checking && System.currentTimeMillis() < end; )
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
        main.getSupportFragmentManager().popBackStackImmediate();
        idleUntil(() -> !MyProgressDailog.progressDialog.isShowing());
        // Across both interrupted attempts, exactly one invite row must exist for the number.
        assertEquals(1, invites(number).size());
    }

    private static ContactModel model(String name, String number, String letter) {
        ContactModel model = new ContactModel();
        model.setName(name);
        model.setNumber(number);
        model.setSortLetters(letter);
        return model;
    }

    /**
     * Filtering completes through the listener rather than on return, so the flag is set there and
     * the test idles until it flips. The result is then read from adapter.list.
     */
    private static String filter(ContactAdapter adapter, String text) {
        boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        idleUntil(() -> done[0]);
        String names = "";
        for (ContactModel model : adapter.list) names += model.getName() + ";";
        return names;
    }

    @Test
    public void searchMatchesNameOrNumberIgnoringCase() {
        List<ContactModel> all = new ArrayList<>(Arrays.asList(model("Anna Cohen", "0501112222", "A"),
                model("Ben", "0527770000", "B"), model("hannah", "0539990000", "H"), model(null, "0527771111", "#")));
        ContactAdapter adapter = new ContactAdapter(null, all);
        assertEquals("Anna Cohen;hannah;", filter(adapter, "ANN"));
        assertEquals("Ben;", filter(adapter, "052777"));
        assertEquals("", filter(adapter, "zz"));
        // An empty query must put back the very list passed to the constructor, the same instance
        // rather than an equal one.
        filter(adapter, "");
        assertSame(all, adapter.list);
    }

    @Test
    public void letterFindsItsFirstContact() {
        ContactAdapter adapter = new ContactAdapter(null, Arrays.asList(model("anna", "1", "A"),
                model("Avi", "2", "A"), model("Bob", "3", "B"), model("1-800", "4", "#")));
        // Each letter maps to the first row with that sort letter; for example, "B" is at 2, after
        // the two A rows. A letter with no contact gives -1.
        assertEquals(0, adapter.getPositionForSection('A'));
        assertEquals(2, adapter.getPositionForSection('B'));
        assertEquals(3, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('C'));
    }
}
