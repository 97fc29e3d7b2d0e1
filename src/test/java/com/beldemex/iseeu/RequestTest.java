/*
 * Tests the requests tab, where a user sees circle invitations for their phone number and accepts
 * or rejects them. openRequests opens the groups screen, selects tab 1 and waits for rv_request to
 * get an adapter. Invitations are created with invite from a circle, a phone string and a request
 * status. After each click the test waits for txt_empty to show, then reads Invite_Master and
 * Circle_Member_Master.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;

public class RequestTest extends CircleTestBase {

    private static View openRequests(ParseObject me) {
        MainActivity main = openGroups(me);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View screen = fragment(main, "RequestFragment").getView();
        idleUntil(() -> ((RecyclerView) screen.findViewById(R.id.rv_request)).getAdapter() != null);
        return screen;
    }

    @Test
    public void acceptingAnInvitationJoinsTheCircle() {
        ParseObject me = newUser("Roni", phone()), owner = newUser("Avi", phone());
        ParseObject circle = newCircle(owner);
        String myPhone = me.getString("phone_number");
        // Three invitations are made, but only one is listed: the one to the last nine digits of
        // this user's number with status "0". The one to another number and the one already at
        // status "1" for the full number are left out, so a shortened number still matches.
        ParseObject invitation = invite(circle, myPhone.substring(myPhone.length() - 9), "0");
        invite(circle, phone(), "0");
        invite(circle, myPhone, "1");

        View screen = openRequests(me);
        RecyclerView rows = screen.findViewById(R.id.rv_request);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = row(rows, 0);
        assertEquals(circle.getString("circle_name"), ((TextView) row.findViewById(R.id.txt_circle_name)).getText().toString());
        assertEquals(owner.getString("email"), ((TextView) row.findViewById(R.id.txt_circle_email)).getText().toString());
        row.findViewById(R.id.btn_accept).performClick();

        idleUntil(() -> screen.findViewById(R.id.txt_empty).getVisibility() == View.VISIBLE);
        assertEquals("1", await(ParseQuery.getQuery("Invite_Master").getInBackground(invitation.getObjectId())).getString("request_status"));
        // Accepting sets the listed invitation's request_status to "1" and adds a membership with
        // is_owner "0".
        ParseObject member = await(ParseQuery.getQuery("Circle_Member_Master").whereEqualTo("circle_id", circle)
                .whereEqualTo("member_id", me).getFirstInBackground());
        assertEquals("0", member.getString("is_owner"));
    }

    @Test
    public void rejectingAnInvitationOnlyMarksIt() {
        ParseObject me = newUser("Shir", phone()), owner = newUser("Ido", phone());
        ParseObject circle = newCircle(owner);
        // The invited number is "+972" plus the stored number without its first four characters,
        // another written form that the list must still match.
        ParseObject invitation = invite(circle, "+972" + me.getString("phone_number").substring(4), "0");

        View screen = openRequests(me);
        row(screen.findViewById(R.id.rv_request), 0).findViewById(R.id.btn_reject).performClick();

        idleUntil(() -> screen.findViewById(R.id.txt_empty).getVisibility() == View.VISIBLE);
        assertEquals("2", await(ParseQuery.getQuery("Invite_Master").getInBackground(invitation.getObjectId())).getString("request_status"));
        // Rejecting sets request_status to "2" and creates no membership for this user.
        assertEquals(0, await(ParseQuery.getQuery("Circle_Member_Master").whereEqualTo("member_id", me).countInBackground()).intValue());
    }
}
