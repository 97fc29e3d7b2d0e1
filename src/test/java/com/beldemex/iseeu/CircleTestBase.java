/*
 * Adds circle, invite and member-row builders plus screen navigation to the backend helpers.
 * phone() records the tail of each number so that the after-test hook can delete every
 * Invite_Master row made for it. openGroups keeps its activity controller in a static field so
 * that tests can recreate the activity. The fragment, gone and row helpers wait or lay out before
 * they read views, since the app fills those views asynchronously.
 */
package com.beldemex.iseeu;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

abstract class CircleTestBase extends BackendTest {

    /**
     * Holds the tails handed out during one test and is emptied by dropInvites after it.
     */
    private static final List<String> tails = new ArrayList<>();

    static String phone() {
        // The tail is "50" plus a seven-digit number from 1000000 to 9999999, so 1234567 gives
        // "+972501234567".
        String tail = "50" + (1000000 + new Random().nextInt(9000000));
        tails.add(tail);
        return "+972" + tail;
    }

    /** Tests leave no Invite_Master rows behind. */
    @After
    public void dropInvites() {
        for (String tail : tails) {
            // Rows are matched by the recorded tail as a suffix, so an invite stored under the
            // same number with another prefix is also removed.
            for (ParseObject row : await(ParseQuery.getQuery("Invite_Master").whereEndsWith("phone_number", tail).findInBackground()))
                await(row.deleteInBackground());
        }
        tails.clear();
    }

    static ParseObject save(String table, Object... keysAndValues) {
        ParseObject row = new ParseObject(table);
        // Arguments alternate key and value, and an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        await(row.saveInBackground());
        return row;
    }

    /** A circle as MyGroupsFrag creates it, with its owner and the other members as RequestFragment adds them. */
    static ParseObject newCircle(ParseObject owner, ParseObject... members) {
        // Status and is_owner are stored as the strings "1" and "0", not as numbers.
        ParseObject circle = save("Circle_Master", "circle_name", unique("circle"), "user_id", owner, "status", "1");
        save("Circle_Member_Master", "circle_id", circle, "member_id", owner, "is_owner", "1");
        for (ParseObject member : members) save("Circle_Member_Master", "circle_id", circle, "member_id", member, "is_owner", "0");
        return circle;
    }

    static ParseObject invite(ParseObject circle, String phone, String status) {
        return save("Invite_Master", "phone_number", phone, "request_status", status, "circle_id", circle);
    }

    /** The last activity openGroups started, kept so that a test can re-create it. */
    static ActivityController<MainActivity> controller;

    /** Logs in, opens Groups from the left drawer and waits for the circle list. */
    static MainActivity openGroups(ParseObject user) {
        loginAs(user);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        row(main.findViewById(R.id.rec_left_drawer), 1).performClick();
        RecyclerView circles = fragment(main, "MyGroupsFrag").getView().findViewById(R.id.rv_circle);
        // A toast also ends the wait, so a failed circle load returns instead of timing out.
        idleUntil(() -> circles.getAdapter() != null || toast() != null);
        return main;
    }

    static Fragment fragment(MainActivity main, String tag) {
        // Both the fragment and its view must exist, because a transaction can add the fragment
        // before its view is created.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void gone(MainActivity main, String tag) {
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 1920 makes the list bind the holders that fit, and a
        // position outside them yields null and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
