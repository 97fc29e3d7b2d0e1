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

    @Test
    public void listShowsPlacesAndDeleteRemovesOne() {
        ParseObject user = newUser("Tal", "+97250" + (1000000 + (long) (Math.random() * 8999999)));
        String title = unique("Cafe");
        ParseObject place = new ParseObject("favourite_master");
        place.put("fav_title", title);
        place.put("fav_user_id", user.getObjectId());
        place.put("fav_location", new ParseGeoPoint(32.07, 34.77));
        await(place.saveInBackground());
        loginAs(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> !MyProgressDailog.progressDialog.isShowing());
        ((RecyclerView) main.findViewById(R.id.rec_left_drawer)).findViewHolderForAdapterPosition(3).itemView.performClick();
        idleUntil(() -> main.findViewById(R.id.rec_geo) != null
                && ((RecyclerView) main.findViewById(R.id.rec_geo)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView list = main.findViewById(R.id.rec_geo);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(title, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_title)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_fav_location).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(await(ParseQuery.getQuery("favourite_master").whereEqualTo("fav_user_id", user.getObjectId()).findInBackground()).isEmpty());
    }

    @Test
    public void deletingAPlaceAlreadyGoneClosesTheDialogAndSaysSo() {
        ParseObject user = newUser("Tal", "+97250" + (1000000 + (long) (Math.random() * 8999999)));
        String title = unique("Gone");
        ParseObject gone = new ParseObject("favourite_master");
        gone.put("fav_title", title);
        gone.put("fav_user_id", user.getObjectId());
        gone.put("fav_location", new ParseGeoPoint(32.07, 34.77));
        await(gone.saveInBackground());
        loginAs(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> !MyProgressDailog.progressDialog.isShowing());
        ((RecyclerView) main.findViewById(R.id.rec_left_drawer)).findViewHolderForAdapterPosition(3).itemView.performClick();
        idleUntil(() -> main.findViewById(R.id.rec_geo) != null
                && ((RecyclerView) main.findViewById(R.id.rec_geo)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView list = main.findViewById(R.id.rec_geo);

        // Another device deletes the place after the list has shown it.
        await(gone.deleteInBackground());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_fav_location).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !MyProgressDailog.progressDialog.isShowing());
        assertEquals("Failed to delete", toast());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
