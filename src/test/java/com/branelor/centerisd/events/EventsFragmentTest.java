/*
 * Opens the Events list and follows the first event through its buttons: a calendar insert with
 * begin and end times, a share chooser, expanding the details to map the address, and a link in
 * the description that opens the in-app web page. After going back, a second dropdown tap
 * collapses the details again.
 */
package com.branelor.centerisd.events;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsFragmentTest extends AppTest {

    @Test
    public void eventOpensDetailsAndGoesToCalendarShareMapAndLink() throws Exception {
        RecyclerView list = openList("Events");
        View item = list.getChildAt(0);
        assertEquals("Dec 12, 2026 Winter Band Concert", text(item, R.id.tv_events_item_date) + " " + text(item, R.id.tv_events_item_title));
        // The second event has no details to show, so its dropdown arrow is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_events_item_dropdown).getVisibility());

        item.findViewById(R.id.iv_events_item_calendar).performClick();
        Intent calendar = next();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Winter Band Concert", calendar.getStringExtra(CalendarContract.Events.TITLE));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // Times are parsed in the default time zone; the event runs from 6 to 8 PM.
        assertEquals(format.parse("2026-12-12 18:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(format.parse("2026-12-12 20:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // The calendar location is the place name, a newline, then the address on one line, while
        // the details view splits it over more lines.
        assertEquals("Center High School Auditorium\n658 Roughrider Dr, Center, TX 75935", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        item.findViewById(R.id.iv_events_item_share).performClick();
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Winter Band Concert\nDec 12, 2026\n"));

        item.findViewById(R.id.iv_events_item_dropdown).performClick();
        waitFor(() -> list.getChildAt(0).findViewById(R.id.ll_events_item_details).getVisibility() == View.VISIBLE);
        // Expanding rebinds the row, so the child view is fetched again.
        item = list.getChildAt(0);
        assertEquals("Center High School Auditorium\n658 Roughrider Dr\nCenter, TX, 75935", text(item, R.id.tv_events_item_address));
        item.findViewById(R.id.iv_events_item_map).performClick();
        assertEquals("google.navigation:q=31.7915,-94.1791", next().getDataString());
        // what a tap on the link runs
        TextView description = item.findViewById(R.id.tv_events_item_description);
        ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class)[0].onClick(description);
        // The action bar shows the title of the web screen opened for the link.
        assertEquals("Events URL", text(activity.getWindow().getDecorView(), R.id.tv_action_bar_title));
        assertEquals("https://www.centerisd.org/events/1", shadowOf((WebView) activity.findViewById(R.id.wv_web_view_fragment)).getLastLoadedUrl());

        // Back returns to the list, whose first row is still expanded.
        activity.onBackPressed();
        list.getChildAt(0).findViewById(R.id.iv_events_item_dropdown).performClick();
        waitFor(() -> list.getChildAt(0).findViewById(R.id.ll_events_item_details).getVisibility() == View.GONE);
    }

    /**
     * Each call takes the oldest started intent not yet read, so calls must follow the order of
     * the clicks.
     */
    private Intent next() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}
