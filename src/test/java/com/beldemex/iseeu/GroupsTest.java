/*
 * Tests the circle list screen end to end against the backend. Each test creates users and circles
 * with the base class helpers, then opens the groups screen as one user and drives its views.
 * Results are read from the rendered rows, from toasts and from queries on Circle_Master and
 * Circle_Member_Master. The dialog tests share createDialog, which opens the create-circle dialog
 * through the floating add button. Background saves and screen updates are waited for with
 * idleUntil and settle rather than fixed sleeps.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldemex.iseeu.helper.SecurePreferences;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class GroupsTest extends CircleTestBase {

    @Test
    public void listsOwnAndJoinedCirclesButNotDeleted() {
        ParseObject me = newUser("Gal", phone()), other = newUser("Omer", phone());
        ParseObject mine = newCircle(me), joined = newCircle(other, me), gone = newCircle(me);
        // A circle whose status is "2" must be left out of the list. That is why the expected
        // count is two: the owned circle and the one joined through another user.
        gone.put("status", "2");
        await(gone.saveInBackground());

        MainActivity main = openGroups(me);
        RecyclerView circles = main.findViewById(R.id.rv_circle);
        assertEquals(2, circles.getAdapter().getItemCount());
        // Rows are joined as name|label pairs so each circle can be matched with its own label
        // whatever order the rows come in. Names are upper-cased before comparing because the row
        // shows them that way.
        String text = "";
        for (int i = 0; i < 2; i++) {
            text += ((TextView) row(circles, i).findViewById(R.id.txt_circle_name)).getText() + "|"
                    + ((TextView) row(circles, i).findViewById(R.id.txt_member_type)).getText() + "|";
        }
        assertTrue(text, text.contains(mine.getString("circle_name").toUpperCase() + "|" + main.getString(R.string.youareadmin)));
        assertTrue(text, text.contains(joined.getString("circle_name").toUpperCase() + "|" + main.getString(R.string.youaremember)));
    }

    /**
     * Clicks the add button and returns the dialog Robolectric saw shown last, so the screen
     * passed in must be showing the add button.
     */
    private static Dialog createDialog(MainActivity main) {
        main.findViewById(R.id.fab_add_circle).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void createsCircleWithOwnerMembership() {
        ParseObject me = newUser("Noa", phone());
        MainActivity main = openGroups(me);
        Dialog dialog = createDialog(main);
        String name = unique("family");
        ((EditText) dialog.findViewById(R.id.edt_circle_name)).setText(name);
        dialog.findViewById(R.id.btn_create).performClick();

        // The toast marks the end of the create flow. Only after it are the circle and membership
        // rows read, so both saves must be finished before it shows.
        idleUntil(() -> "Successfully Create Circle".equals(toast()));
        ParseObject circle = await(ParseQuery.getQuery("Circle_Master").whereEqualTo("circle_name", name).getFirstInBackground());
        assertEquals("1", circle.getString("status"));
        assertEquals(me.getObjectId(), circle.getParseObject("user_id").getObjectId());
        // The creator must also get a Circle_Member_Master row marked as owner. The list must then
        // refresh to exactly one row without reopening the screen.
        ParseObject member = await(ParseQuery.getQuery("Circle_Member_Master").whereEqualTo("circle_id", circle).getFirstInBackground());
        assertEquals(me.getObjectId(), member.getParseObject("member_id").getObjectId());
        assertEquals("1", member.getString("is_owner"));
        RecyclerView circles = main.findViewById(R.id.rv_circle);
        idleUntil(() -> circles.getAdapter() != null && circles.getAdapter().getItemCount() == 1);
    }

    @Test
    public void emptyCircleNameIsRefused() {
        ParseObject me = newUser("Tal", phone());
        Dialog dialog = createDialog(openGroups(me));
        dialog.findViewById(R.id.btn_create).performClick();

        assertEquals("Please enter Circle Name", toast());
        assertTrue(dialog.isShowing());
        // Lets pending background work finish before counting, so a save started despite the
        // warning would still show up in the count.
        settle();
        assertEquals(0, await(ParseQuery.getQuery("Circle_Master").whereEqualTo("user_id", me).countInBackground()).intValue());
    }

    @Test
    public void viewOnMapShowsTheCircleMembers() {
        ParseObject me = newUser("Lior", phone()), other = newUser("Yael", phone());
        for (ParseObject user : new ParseObject[]{me, other}) {
            // Both users get stored locations 0.01 degrees of longitude apart, because the map
            // should place a marker for each member of the circle.
            user.put("location", new ParseGeoPoint(32.08, user == me ? 34.78 : 34.79));
            await(user.saveInBackground());
        }
        ParseObject circle = newCircle(me, other);
        MainActivity main = openGroups(me);
        row(main.findViewById(R.id.rv_circle), 0).findViewById(R.id.img_view_map).performClick();

        GoogleMap map = ((MapView) fragment(main, "MapFragment").getView().findViewById(R.id.mapView)).getMap();
        // Opening the map from a row stores that circle's id under ALWAYS_CIRCLE_ID in secure
        // preferences.
        assertEquals(circle.getObjectId(), SecurePreferences.getStringPreference(main, "ALWAYS_CIRCLE_ID"));
        // Markers are added through work on the main looper, so each check advances it by 200 ms
        // until both exist. Titles carry the users' object ids and may come in either order.
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return map.getMarkers().size() == 2;
        });
        String titles = map.getMarkers().get(0).getTitle() + map.getMarkers().get(1).getTitle();
        assertTrue(titles, titles.contains(other.getObjectId()) && titles.contains(me.getObjectId()));
    }
}
