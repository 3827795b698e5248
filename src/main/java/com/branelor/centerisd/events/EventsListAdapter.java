/*
 * Binds each Event into an events_item row showing the date, the title, a linkified description,
 * an address block with a map button, and a collapsible details section toggled by a dropdown
 * arrow. The calendar, share and map buttons launch outside intents. Expand/collapse state lives
 * in two position lists. A dropdown click adds the position to toBeOpened and requests a rebind,
 * and setData then moves it to opened and animates the fade-in. Closing removes the position from
 * opened, fades the details out, then rebinds. Further pages are fetched with getNextPage and
 * appended on success.
 */
package com.branelor.centerisd.events;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.branelor.centerisd.R;
import com.branelor.centerisd.events.retrofit_models.Event;
import com.branelor.centerisd.events.retrofit_models.EventsResponse;
import com.branelor.centerisd.main.PrimaryActivity;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.centerisd.z_base.ViewsHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * Adapter for the events RecyclerView.
 */

public class EventsListAdapter extends BaseRecyclerViewPaginationAdapter<EventsResponse, Event> {

    /**
     * Milliseconds for ViewPropertyAnimator. The same value is also used as the fade-in start
     * delay, so the details appear only after the 300 ms arrow rotation has finished.
     */
    private static final int OPEN_CLOSE_DETAILS_ANIMATION_DURATION = 300;

    // Keeps track of event list items that are about to be opened, i.e. the ones whose details
    // are currently hidden but will become visible on the next bind.
    private ArrayList<Integer> toBeOpenedEventDetailsPositions;

    // Keeps track of event list items which are currently opened, i.e. the ones
    // whose details are currently visible.
    private ArrayList<Integer> openedEventDetailsPositions;
    /**
     * Receives every tapped description link through LinkSpan.
     */
    private final EventsFragmentView eventsFragmentView;
    /**
     * One builder is reused for all binds; setData clears it with setLength(0) before it builds
     * each address.
     */
    private StringBuilder sb;

    /**
     * Both position lists start empty, so every row is collapsed until its dropdown is clicked.
     */
    EventsListAdapter(Context context, @NonNull EventsFragmentView eventsFragmentView) {
        super(context);
        this.eventsFragmentView = eventsFragmentView;
        sb = new StringBuilder();
        openedEventDetailsPositions = new ArrayList<>();
        toBeOpenedEventDetailsPositions = new ArrayList<>();
    }

    /**
     * Runs for fresh and recycled holders alike, so each view touched below is set in both
     * branches (shown or hidden) to clear whatever the previous event left on it.
     */
    @Override
    protected void setData(ViewsHolder viewsHolder, Event event, int position) {

        // getFormatted_date must be non-null. The regex turns any run of whitespace, newlines and
        // tabs included, into one space, e.g. "x\n  y" becomes "x y".
        viewsHolder.getTextView(R.id.tv_events_item_date)
                .setText(event.getFormatted_date()
                        .replaceAll("\\s+", " ")); // Remove potential double spaces
        viewsHolder.getTextView(R.id.tv_events_item_title).setText(event.getTitle());

        // Start creating item details subviews

        if (event.getDescription() != null && !event.getDescription().isEmpty()) {
            viewsHolder.get(R.id.tv_events_item_description).setVisibility(View.VISIBLE);

            Spannable spannable = new SpannableString(event.getDescription()) ;
            // Adds a URLSpan over each web address found in the text; other link kinds such as
            // emails are not linked.
            Linkify.addLinks(spannable, Linkify.WEB_URLS) ;
            viewsHolder.getTextView(R.id.tv_events_item_description).setText(spannable);

            // getSpans returns an array, so spans can be removed inside the loop. Each URLSpan is
            // swapped for a LinkSpan over the same range, which sends the tap to
            // eventsFragmentView instead of the default ACTION_VIEW intent.
            for(URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                LinkSpan myURLSpan = new LinkSpan(span.getURL());
                spannable.setSpan(myURLSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.removeSpan(span);
            }

            // Without LinkMovementMethod the links would be drawn but taps would never reach the
            // spans' onClick.
            viewsHolder.getTextView(R.id.tv_events_item_description).setMovementMethod(LinkMovementMethod.getInstance());
            viewsHolder.getTextView(R.id.tv_events_item_description).setText(spannable, TextView.BufferType.SPANNABLE);

            viewsHolder.getTextView(R.id.tv_events_item_description).setLinkTextColor(Color.parseColor("#000000"));

        } else {
            // A null or empty description hides the view, and that hidden state also feeds the
            // decision below about whether a dropdown is shown.
            viewsHolder.get(R.id.tv_events_item_description).setVisibility(View.GONE);
        }

        // Build the address text (venue, address, city/state/zip)
        sb.setLength(0);
        // Lines are added only for non-empty parts. City, state and zip are appended only when all
        // three are non-empty, as "city, state, zip". With no venue but an address "A", the text
        // is "\nA", starting with a newline.
        if (event.getVenue() != null && !event.getVenue().isEmpty()) {
            sb.append(event.getVenue());
        }
        if (event.getAddress() != null && !event.getAddress().isEmpty()) {
            sb.append("\n")
                    .append(event.getAddress());
        }
        if (event.getCity_state() != null && !event.getCity_state().isEmpty()
         && event.getState() != null && !event.getState().isEmpty() && event.getZip() != null && !event.getZip().isEmpty()) {
            sb.append("\n")
                    .append(event.getCity_state())
                    .append(", ")
                    .append(event.getState())
                    .append(", ")
                    .append(event.getZip());
        }

        /*
         * We check for the lat / long
         * as it's seem some of them come with
         *  empty values
         */
        if (event.getLatitude() != null && !event.getLatitude().isEmpty()
                && event.getLongitude() != null && !event.getLongitude().isEmpty()) {
         // Map icon and label appear only when both coordinates are non-empty strings. INVISIBLE
         // rather than GONE keeps their space in the layout, and invisible views get no taps even
         // though a click listener is set below.
         viewsHolder.getImageView(R.id.iv_events_item_map).setVisibility(View.VISIBLE);
         viewsHolder.get(R.id.tv_events_item_map).setVisibility(View.VISIBLE);
        }else{
         viewsHolder.getImageView(R.id.iv_events_item_map).setVisibility(View.INVISIBLE);
         viewsHolder.get(R.id.tv_events_item_map).setVisibility(View.INVISIBLE);
        }
        // The location block is shown only when at least one address part was appended.
        if (sb.length() > 0) {
            viewsHolder.getTextView(R.id.tv_events_item_address).setText(sb.toString());
            viewsHolder.get(R.id.ll_events_item_location).setVisibility(View.VISIBLE);
        } else {
            viewsHolder.get(R.id.ll_events_item_location).setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so a recycled holder never opens the map for the
        // event it showed before.
        viewsHolder.get(R.id.iv_events_item_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSeeMap(event);
            }
        });

        // Open/close dropdown menu for revealing/hiding views set above

        if (viewsHolder.get(R.id.tv_events_item_description).getVisibility() == View.VISIBLE
         || viewsHolder.get(R.id.ll_events_item_location).getVisibility() == View.VISIBLE) {

            // If list item position is about to be opened, it means it is recycled but
            // correct appearance hasn't been applied yet

            if (toBeOpenedEventDetailsPositions.contains(position)) {

                // Remove it from "To be opened" positions, since it will be opened
                toBeOpenedEventDetailsPositions.remove(Integer.valueOf(position));

                // Now add it to "Opened" positions
                openedEventDetailsPositions.add(position);

                // Start fully transparent so the fade-in animation is visible
                viewsHolder.get(R.id.ll_events_item_details).setAlpha(0f);

                // Set visible so animation takes effect
                viewsHolder.get(R.id.ll_events_item_details).setVisibility(View.VISIBLE);

                // Reached only on the rebind requested by a dropdown click, after the position has
                // moved from toBeOpened to opened. The arrow rotates to 180 over 0–300 ms, and the
                // details fade from alpha 0 to 1 over 300–600 ms because of the start delay.
                viewsHolder.get(R.id.ll_events_item_details)
                        .animate()
                        .alpha(1f)
                        .setDuration(OPEN_CLOSE_DETAILS_ANIMATION_DURATION)
                        // Start delay lets the dropdown arrow rotation happen first
                        .setStartDelay(OPEN_CLOSE_DETAILS_ANIMATION_DURATION)
                        .start();

                viewsHolder.get(R.id.iv_events_item_dropdown)
                        .animate()
                        .rotation(180)
                        .setDuration(OPEN_CLOSE_DETAILS_ANIMATION_DURATION)
                        .start();

            } else if (openedEventDetailsPositions.contains(position)) {

                // Position already open, e.g. scrolled back into view, so the end state is applied
                // at once without animation.
                viewsHolder.get(R.id.iv_events_item_dropdown).setRotation(180);

                viewsHolder.get(R.id.ll_events_item_details).setAlpha(1);
                viewsHolder.get(R.id.ll_events_item_details).setVisibility(View.VISIBLE);

            } else {
                // Collapsed state; resetting the rotation undoes a 180 left on a recycled holder.
                viewsHolder.get(R.id.iv_events_item_dropdown).setRotation(0);
                viewsHolder.get(R.id.ll_events_item_details).setVisibility(View.GONE);
            }

            // The dropdown arrow toggles the details section
            viewsHolder.get(R.id.iv_events_item_dropdown).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time with getAdapterPosition, not taken from
                    // bind time, since rows may have moved since then. Positions are stored as
                    // boxed Integers, so removal uses Integer.valueOf to remove by value rather
                    // than by index.
                    if (openedEventDetailsPositions.contains(viewsHolder.getAdapterPosition())) {

                        // User clicked to hide details

                        // Remove its position from "Opened positions"
                        openedEventDetailsPositions.remove(Integer.valueOf(viewsHolder.getAdapterPosition()));

                        // Fade-out and arrow rotation back to 0 run side by side. When the fade
                        // ends, the rebind finds the position in neither list and takes the
                        // collapsed branch, which sets the details to GONE.
                        viewsHolder.get(R.id.ll_events_item_details)
                                .animate()
                                .alpha(0f)
                                .setDuration(OPEN_CLOSE_DETAILS_ANIMATION_DURATION)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyItemWasChanged(viewsHolder.getAdapterPosition());
                                    }
                                })
                                .start();

                        viewsHolder.get(R.id.iv_events_item_dropdown)
                                .animate()
                                .rotation(0)
                                .setDuration(OPEN_CLOSE_DETAILS_ANIMATION_DURATION)
                                .start();
                    } else {

                        // User clicked to show details

                        toBeOpenedEventDetailsPositions.add(viewsHolder.getAdapterPosition());

                        // Call this so the item is rebound and the "to be opened"
                        // adjustments are applied
                        notifyItemWasChanged(viewsHolder.getAdapterPosition());
                    }
                }

            });
            // The dropdown is shown only when there is a description or a location to reveal.
            viewsHolder.get(R.id.iv_events_item_dropdown).setVisibility(View.VISIBLE);
        } else {
            viewsHolder.get(R.id.iv_events_item_dropdown).setVisibility(View.GONE);
        }

        // Calendar and share listeners are also rebound each time so they capture the current
        // event.
        viewsHolder.get(R.id.iv_events_item_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCalendar(event);
            }
        });


        viewsHolder.get(R.id.iv_events_item_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShare(event);
            }
        });
    }

    @SuppressLint({"InlinedApi", "SimpleDateFormat"})
    private void onClickCalendar(Event event) {
        // ACTION_INSERT with the calendar event item type opens a calendar app's new-event screen
        // prefilled with the extras below.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.Events.TITLE, event.getTitle());

        // Location is set only when both venue and address are non-empty, as venue, a newline, the
        // address, then cityStateAndZip.
        if (event.getAddress() != null && !event.getAddress().isEmpty()
                && event.getVenue() != null && !event.getVenue().isEmpty()) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getVenue() + "\n" + event.getAddress()
                    + cityStateAndZip(event));
        }

        intent.putExtra(CalendarContract.Events.ALL_DAY, event.isAll_day());

        intent.putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription());

        // Start and end strings must match "yyyy-MM-dd HH:mm:ss" and are read in the device's
        // default time zone. getTime gives epoch milliseconds, the unit the begin/end extras take.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, simpleDateFormat.parse(event.getFormatted_start()).getTime());
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, simpleDateFormat.parse(event.getFormatted_end()).getTime());
        } catch (Exception exception) {
            // Any parse failure, including a null string, is swallowed. If only the end fails, the
            // begin time is still set; if the begin fails, neither time is set.
            exception.printStackTrace();
        }

        // Prefills the event as private and busy.
        intent.putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);
        intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        context.startActivity(intent);
    }

    private void onClickShare(Event event) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // Stays empty unless both venue and address are present.
        String location = "";

        if (event.getAddress() != null && !event.getAddress().isEmpty()
                && event.getVenue() != null && !event.getVenue().isEmpty()) {
            // Venue and address are joined with ", " here, unlike the calendar location, which
            // uses a newline.
            location = "\n" + event.getVenue() + ", " + event.getAddress() + cityStateAndZip(event);
        }

        // With title T, date D, venue V, address A, no city and description X, the text is
        // "T\nD\n\nV, A\nX". Without a location it is "T\nD\n\nX".
        sendIntent.putExtra(Intent.EXTRA_TEXT, event.getTitle() + "\n" + event.getFormatted_date() + "\n" +
                location + "\n" + event.getDescription());
        // A chooser titled "Share with" is shown each time instead of a remembered default app.
        context.startActivity(Intent.createChooser(sendIntent, "Share with"));
    }

    // ", city, state zip" after the address, or nothing when one of them is missing
    private String cityStateAndZip(Event event) {
        // Only null is checked, not empty strings. With city C, state S and zip Z the result is ",
        // C, S Z".
        return event.getCity_state() != null && event.getState() != null && event.getZip() != null
                ? ", " + event.getCity_state() + ", " + event.getState() + " " + event.getZip() : "";
    }

    private void onClickSeeMap(Event event) {
        // Latitude and longitude are inserted verbatim as strings into a google.navigation URI,
        // which asks for turn-by-turn directions to that point.
        final Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "google.navigation:q=%s,%s", event.getLatitude(), event.getLongitude()));

        final Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Restricting the intent to the Google Maps package makes startActivity throw
        // ActivityNotFoundException when that app is absent, which triggers the fallback below.
        mapIntent.setPackage("com.google.android.apps.maps");

        try {
            context.startActivity(mapIntent);
        } catch (ActivityNotFoundException ex) {
            // Google Maps is missing, let any maps app handle the navigation
            try {
                Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                context.startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException innerEx) {
                // Neither Google Maps nor any other app accepted the URI.
                Toast.makeText(context, "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected CustomCallback<EventsResponse> getPageReuestCallback() {
        // context must be a PrimaryActivity, or this cast throws ClassCastException.
        return new CustomCallback<EventsResponse>((PrimaryActivity)context) {
            @Override
            public void onSuccess(EventsResponse eventsResponse) {
                // Appends the returned page's events through the base adapter's addNextPageItems.
                addNextPageItems(eventsResponse.getEvents());
            }

            // Errors get no handling here, so a failed page adds nothing.
            @Override
            public void onError(RetrofitError error) {

            }
        };
    }

    @Override
    protected void getNextPage(String filterId, CustomCallback<EventsResponse> callback) {
        // currentPage is inherited from the base adapter; this asks for the page after it, for the
        // same filterId.
        RestClient.getEventsPosts(filterId, currentPage + 1, callback);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.events_item;
    }

    /**
     * Inner (non-static) class so it can reach eventsFragmentView. The lint suppression covers the
     * missing CREATOR field that Parcelable subclasses of URLSpan are expected to declare.
     */
    @SuppressLint("ParcelCreator")
    class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);
        }
        @Override
        public void onClick(View view) {
            // Replaces URLSpan's default browser launch. In EventsFragment this opens the link in
            // a WebViewFragment.
            eventsFragmentView.openURL(getURL());
        }
    }

}
