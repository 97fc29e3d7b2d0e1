/*
 * Checks the Logs screen against rows written straight into the local notification table through
 * DbHelper. After login and the main screen's first load, it opens Logs from the left drawer. It
 * then checks that the later row is listed first and how the time is formatted. Finally it clears
 * the list and confirms that both the adapter and the database are empty.
 */
package com.beldemex.iseeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldemex.iseeu.helper.DbHelper;
import com.beldemex.iseeu.model.NotificationModel;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class LogsTest extends BackendTest {

    @Test
    public void logsListNewestFirstAndClearEmptiesThem() {
        // This picks a seven-digit suffix from 1000000 to 9999998, so the phone number is new on
        // each run.
        ParseObject user = newUser("Uri", "+97250" + (1000000 + (long) (Math.random() * 8999999)));
        loginAs(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DbHelper db = new DbHelper(main);
        Calendar afternoon = Calendar.getInstance();
        // Both rows get this same millisecond value, so listing the "out" row first rests on
        // insertion order, with the later row first.
        afternoon.set(2026, Calendar.MARCH, 4, 14, 5, 9);
        for (String text : new String[]{"Uri Test is now in Home Area", "Uri Test is now out Home Area"}) {
            NotificationModel log = new NotificationModel();
            log.title = "GeoFance Notification";
            log.message = text;
            log.type = "in";
            log.time = "" + afternoon.getTimeInMillis();
            db.insertNotification(log);
        }
        // The drawer is clicked only once the main screen's loading dialog has closed.
        idleUntil(() -> !MyProgressDailog.progressDialog.isShowing());
        ((RecyclerView) main.findViewById(R.id.rec_left_drawer)).findViewHolderForAdapterPosition(4).itemView.performClick();
        // Waits until the logs list exists and has bound its second row, so both inserted rows are
        // on screen before they are read.
        idleUntil(() -> main.findViewById(R.id.rec_logs) != null
                && ((RecyclerView) main.findViewById(R.id.rec_logs)).findViewHolderForAdapterPosition(1) != null);
        RecyclerView list = main.findViewById(R.id.rec_logs);
        assertEquals("Uri Test is now out Home Area",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_message)).getText().toString());
        // The stored millis appear as day-month-year with a 24-hour clock, so the 14:05:09 set
        // above shows as 14:05:09.
        assertEquals("04-03-2026 14:05:09",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_time)).getText().toString());
        View clear = main.findViewById(R.id.linear_bottom);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        // Runs the clear action's posted work before the list and the database are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_empty).getVisibility());
        // Clearing deletes the rows from the database, not only from the adapter.
        assertTrue(db.viewNotification().isEmpty());
    }
}
