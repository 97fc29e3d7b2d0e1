/*
 * Drives a circle's member screen from the groups list and checks both what it shows and what it
 * writes to the backend. Each test creates users and a circle with helpers from CircleTestBase and
 * opens the groups list as one user. It then clicks the first circle row to reach MemberFragment.
 * Results of removing, deleting and exiting are read back by counting Circle_Member_Master rows
 * and by reading the Circle_Master status. The confirm, yes and failed helpers must follow a click
 * that opened an AlertDialog, because they act on the latest dialog Robolectric recorded.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beldemex.iseeu.helper.MyProgressDailog;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MemberTest extends CircleTestBase {

    /**
     * Clicks the first circle row and returns MemberFragment's view. It waits until rv_member has
     * an adapter, since the list is filled asynchronously, so callers can read rows right away.
     */
    private static View openMembers(MainActivity main) {
        row(main.findViewById(R.id.rv_circle), 0).findViewById(R.id.linear_row).performClick();
        View screen = fragment(main, "MemberFragment").getView();
        idleUntil(() -> ((RecyclerView) screen.findViewById(R.id.rv_member)).getAdapter() != null);
        return screen;
    }

    /** Confirms the dialog; the member screen closes and the groups list reloads without the circle. */
    private static void confirm(MainActivity main, int title) {
        // Takes the dialog most recently shown. The title check proves it is the dialog the
        // preceding click opened: deletegroup for an owner, exit_from_group for a member.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(title), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        gone(main, "MemberFragment");
        idleUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_circle)).getAdapter() == null);
    }

    /**
     * Counts Circle_Member_Master rows whose key column points to the given object. Tests pass
     * circle_id to get a circle's size and member_id to get one user's memberships.
     */
    private static int count(String key, ParseObject value) {
        return await(ParseQuery.getQuery("Circle_Member_Master").whereEqualTo(key, value).countInBackground());
    }

    @Test
    public void ownerSeesMembersAndRemovesOne() {
        // The first user passed to newCircle is the owner, so this user sees the invite and
        // scanner icons and a remove icon on the other member's row.
        ParseObject me = newUser("Maya", phone()), other = newUser("Eli", phone());
        ParseObject circle = newCircle(me, other);
        View screen = openMembers(openGroups(me));

        assertEquals(circle.getString("circle_name"), ((TextView) screen.findViewById(R.id.txt_circle_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_invite).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_scanner).getVisibility());
        RecyclerView rows = screen.findViewById(R.id.rv_member);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 0 is the owner itself, whose remove icon stays hidden. Row 1 is the other member,
        // checked by shown name and phone before removal.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.img_remove_member).getVisibility());
        View second = row(rows, 1);
        assertEquals("Eli Test", ((TextView) second.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(other.getString("phone_number"), ((TextView) second.findViewById(R.id.txt_phone)).getText().toString());
        second.findViewById(R.id.img_remove_member).performClick();

        // Removal is asynchronous. Once the list is down to one row, the circle keeps only the
        // owner's membership and the removed user has no membership left in any circle.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, count("circle_id", circle));
        assertEquals(0, count("member_id", other));
    }

    @Test
    public void ownerDeleteMarksCircleDeleted() {
        ParseObject me = newUser("Ella", phone());
        ParseObject circle = newCircle(me, newUser("Ben", phone()));
        MainActivity main = openGroups(me);
        openMembers(main).findViewById(R.id.btn_delete).performClick();
        confirm(main, R.string.deletegroup);

        // An owner's delete only sets the Circle_Master status to "2". Both membership rows stay,
        // so the count is still 2.
        assertEquals("2", await(ParseQuery.getQuery("Circle_Master").getInBackground(circle.getObjectId())).getString("status"));
        assertEquals(2, count("circle_id", circle));
    }

    @Test
    public void memberExitsCircle() {
        ParseObject me = newUser("Adi", phone());
        // The current user is passed second here, so it is a plain member. Invite is invisible,
        // scanner is gone and btn_delete carries the exit_from_group text.
        ParseObject circle = newCircle(newUser("Dor", phone()), me);
        MainActivity main = openGroups(me);
        View screen = openMembers(main);

        assertEquals(View.INVISIBLE, screen.findViewById(R.id.img_invite).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_scanner).getVisibility());
        // Row 1 is the current user, and as a member it has no remove icon.
        assertEquals(View.GONE, row(screen.findViewById(R.id.rv_member), 1).findViewById(R.id.img_remove_member).getVisibility());
        Button exit = screen.findViewById(R.id.btn_delete);
        assertEquals(main.getString(R.string.exit_from_group), exit.getText().toString());
        exit.performClick();
        confirm(main, R.string.exit_from_group);

        // Exiting removes only this user's membership. Unlike the owner's delete, the circle keeps
        // status "1" and one member.
        assertEquals(1, count("circle_id", circle));
        assertEquals(0, count("member_id", me));
        assertEquals("1", await(ParseQuery.getQuery("Circle_Master").getInBackground(circle.getObjectId())).getString("status"));
    }

    /** Confirms the latest dialog; its click runs on the main looper. */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click handler and the work it posted run before the
        // caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the failure toast; the progress dialog is hidden and the member screen stays. */
    private static void failed(MainActivity main) {
        // Waits for both the toast and the hidden progress dialog, so the assertions see the state
        // after the failure path has finished.
        idleUntil(() -> toast() != null && !MyProgressDailog.progressDialog.isShowing());
        settle();
        assertEquals("Failed to delete", toast());
        // The member screen is still present, unlike after a successful confirm, where it goes
        // away.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("MemberFragment"));
    }

    @Test
    public void deleteOrExitOfAMissingRowFails() {
        ParseObject me = newUser("Gil", phone());
        ParseObject circle = newCircle(me, newUser("Ron", phone()));
        MainActivity main = openGroups(me);
        View screen = openMembers(main);
        // Deleting the circle after its screen is open makes the owner's delete act on a row that
        // no longer exists.
        await(circle.deleteInBackground());
        screen.findViewById(R.id.btn_delete).performClick();
        yes();
        failed(main);

        // The second case uses a new user who is a plain member of a different circle, so
        // btn_delete runs the exit path.
        ParseObject other = newUser("Lior", phone());
        newCircle(newUser("Omer", phone()), other);
        ShadowToast.reset(); // openGroups waits for the list or a toast
        main = openGroups(other);
        screen = openMembers(main);
        // The owner removed me meanwhile: the exit query finds no row.
        await(await(ParseQuery.getQuery("Circle_Member_Master").whereEqualTo("member_id", other).getFirstInBackground()).deleteInBackground());
        screen.findViewById(R.id.btn_delete).performClick();
        yes();
        failed(main);
    }

    /** Going back right after confirming: the answers arrive after the screen is gone. */
    @Test
    public void leavingBeforeTheAnswerDoesNotCrash() {
        // Two separate circles: the first user owns one, for the delete path; the second user is a
        // plain member of the other, for the exit path.
        ParseObject owner = newUser("Yael", phone()), me = newUser("Dana", phone());
        ParseObject circle = newCircle(owner);
        newCircle(newUser("Avi", phone()), me);
        MainActivity main = openGroups(owner);
        openMembers(main).findViewById(R.id.btn_delete).performClick();
        yes();
        // Popping the back stack right after confirming removes MemberFragment before the backend
        // replies. Polling the status shows the delete still reached the backend.
        main.getSupportFragmentManager().popBackStackImmediate();
        idleUntil(() -> "2".equals(await(ParseQuery.getQuery("Circle_Master").getInBackground(circle.getObjectId())).getString("status")));
        settle();

        main = openGroups(me);
        openMembers(main).findViewById(R.id.btn_delete).performClick();
        yes();
        main.getSupportFragmentManager().popBackStackImmediate();
        // For the exit path, a membership count of zero marks completion. The progress dialog must
        // not be left showing once the screen is gone.
        idleUntil(() -> count("member_id", me) == 0);
        settle();
        assertFalse(MyProgressDailog.progressDialog.isShowing());
    }
}
