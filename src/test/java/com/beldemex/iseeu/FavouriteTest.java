/*
 * Checks the favourites list against the backend. Each test saves one favourite_master row for a
 * new user, logs in, opens the screen from the drawer and waits for the first row to be bound. One
 * test deletes through the confirm dialog, and the other deletes the row on the server first to
 * check the failure path.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseGeoPoint;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FavouriteTest extends BackendTest {

    /**
     * Holds the favourite saved by openFavourites, kept so tests can read its user id or delete it
     * behind the app's back.
     */
    private ParseObject place;

    /** Saves a favourite of a new user, logs in and opens Favourites from the drawer; returns its list. */
    private RecyclerView openFavourites(String title) {
        // The digits after "+97250" run from 1000000 to just under 9999999, giving a random
        // mobile-style number.
        ParseObject user = newUser("Tal", "+97250" + (1000000 + (long) (Math.random() * 8999999)));
        place = new ParseObject("favourite_master");
        place.put("fav_title", title);
        // The owner is stored as an objectId string, and the delete check queries by that same
        // string.
        place.put("fav_user_id", user.getObjectId());
        place.put("fav_location", new ParseGeoPoint(32.07, 34.77));
        await(place.saveInBackground());
        loginAs(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the progress dialog to hide lets the startup load finish before drawer
        // position 3 is tapped.
        idleUntil(() -> !MyProgressDailog.progressDialog.isShowing());
        ((RecyclerView) main.findViewById(R.id.rec_left_drawer)).findViewHolderForAdapterPosition(3).itemView.performClick();
        // The favourites list uses the rec_geo id, and waiting for holder 0 means the saved row
        // has been bound.
        idleUntil(() -> main.findViewById(R.id.rec_geo) != null
                && ((RecyclerView) main.findViewById(R.id.rec_geo)).findViewHolderForAdapterPosition(0) != null);
        return main.findViewById(R.id.rec_geo);
    }

    private static void confirmDelete(RecyclerView list) {
        // Tapping the row's img_fav_location opens the confirm dialog, whose positive button is
        // pressed next.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_fav_location).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listShowsPlacesAndDeleteRemovesOne() {
        String title = unique("Cafe");
        RecyclerView list = openFavourites(title);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(title, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_title)).getText().toString());

        confirmDelete(list);
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(await(ParseQuery.getQuery("favourite_master").whereEqualTo("fav_user_id", place.getString("fav_user_id")).findInBackground()).isEmpty());
    }

    @Test
    public void deletingAPlaceAlreadyGoneClosesTheDialogAndSaysSo() {
        RecyclerView list = openFavourites(unique("Gone"));

        // Another device deletes the place after the list has shown it.
        await(place.deleteInBackground());
        confirmDelete(list);
        idleUntil(() -> !MyProgressDailog.progressDialog.isShowing());
        assertEquals("Failed to delete", toast());
        // After the failed delete, the progress dialog is hidden, the toast says so, and the list
        // still holds its one row.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
