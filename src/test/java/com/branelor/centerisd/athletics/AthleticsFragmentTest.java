/*
 * Opens the Athletics list and checks how a game and a meet are shown, then the intents a game's
 * buttons start: a calendar insert, a share chooser and a navigation link. Choosing the second
 * filter in the spinner reloads the list with that filter's id in the request and a different
 * single item.
 */
package com.branelor.centerisd.athletics;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AthleticsFragmentTest extends AppTest {

    @Test
    public void scoresGoToCalendarShareAndMapUnderTheFilterName() throws Exception {
        RecyclerView list = openList("Athletics");
        View game = list.getChildAt(0);
        // Date, both team names and both scores joined with spaces; the date text itself carries
        // two spaces before the dash.
        assertEquals("20 Nov  - 7:00 PM Center Roughriders Jasper Bulldogs 28 14", text(game, R.id.tv_athletics_item_date) + " " + text(game, R.id.tv_athletics_item_home_team)
                + " " + text(game, R.id.tv_athletics_item_away_team) + " " + text(game, R.id.tv_athletics_item_home_score) + " " + text(game, R.id.tv_athletics_item_away_score));
        View meet = list.getChildAt(1);
        assertEquals("District Meet", text(meet, R.id.tv_athletics_item_title));
        // A meet hides the versus block with its scores and shows its results as text lines
        // instead; the third line holds two sets joined by a newline.
        assertEquals(View.GONE, meet.findViewById(R.id.ll_athletics_item_versus_scores).getVisibility());
        LinearLayout lines = meet.findViewById(R.id.ll_athletics_item_multi_lines);
        assertEquals(3, lines.getChildCount());
        assertEquals("Set 2: 25-21\nSet 3: 25-19", ((TextView) lines.getChildAt(2)).getText().toString());
        // INVISIBLE rather than GONE: the icon keeps its space in the row.
        assertEquals(View.INVISIBLE, meet.findViewById(R.id.iv_athletics_item_map).getVisibility());

        game.findViewById(R.id.fl_athletics_item_calendar).performClick();
        Intent calendar = next();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Football: Center Roughriders vs. Jasper Bulldogs", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // The expected time is parsed in the JVM's default time zone, so 7:00 PM matches only if
        // the app reads the game time in that same zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2026-11-20 19:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Roughrider Stadium, 658 Roughrider Dr, Center, TX, 75935", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The share button's id comes from the news details layout; the chooser wraps the share
        // intent, hence EXTRA_INTENT.
        game.findViewById(R.id.fl_news_details_fragment_share).performClick();
        assertEquals("Football: Center Roughriders vs. Jasper Bulldogs\nRoughrider Stadium\n658 Roughrider Dr\nCenter, TX, 75935\nNov 20, 7:00 PM",
                ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        game.findViewById(R.id.iv_athletics_item_map).performClick();
        // The navigation link carries the place's latitude and longitude.
        assertEquals("google.navigation:q=31.7915,-94.1791", next().getDataString());

        ((Spinner) activity.findViewById(R.id.spinner_list_with_filters_fragment)).setSelection(1);
        // With the second filter the list holds a single item.
        waitFor(() -> list.getChildCount() == 1);
        // The last request the API received must name the chosen filter.
        assertTrue(api.getRequests().get(api.getRequests().size() - 1).contains("filter_id=32"));
        list.getChildAt(0).findViewById(R.id.fl_athletics_item_calendar).performClick();
        assertEquals("Volleyball: Center vs. Carthage", next().getStringExtra(CalendarContract.Events.TITLE));
    }

    /**
     * Each call takes the oldest started intent not yet read, so calls must follow the order of
     * the clicks.
     */
    private Intent next() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}
