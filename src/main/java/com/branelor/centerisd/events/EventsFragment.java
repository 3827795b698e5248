/*
 * Events screen built on the shared pagination fragment. It supplies an EventsListAdapter that is
 * wired back to this fragment, fetches the first page of events for a filter through RestClient,
 * and takes the item list out of each EventsResponse. Later pages are requested by the adapter's
 * getNextPage. Links tapped in event descriptions come back here through openURL.
 */
package com.branelor.centerisd.events;

import com.branelor.centerisd.WebViewFragment;
import com.branelor.centerisd.events.retrofit_models.Event;
import com.branelor.centerisd.events.retrofit_models.EventsResponse;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.retrofit.pagination.PaginationCustomCallback;
import com.branelor.centerisd.z_base.BasePaginationFragment;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;

import java.util.ArrayList;

public class EventsFragment extends BasePaginationFragment<EventsResponse, Event> implements EventsFragmentView {

    @Override
    protected BaseRecyclerViewPaginationAdapter<EventsResponse, Event> getListAdapter() {
        // Passing this as the EventsFragmentView is what lets the adapter's LinkSpan reach
        // openURL.
        return new EventsListAdapter(getContext(), this);
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<EventsResponse> callback) {
        // No page number is passed here, unlike the adapter's getNextPage, which asks for
        // currentPage + 1.
        RestClient.getEventsPosts(filterId, callback);
    }

    @Override
    protected ArrayList<Event> getListItemsFromRequestResponse(EventsResponse response) {
        return response.getEvents();
    }

    @Override
    public void openURL(String url) {
        // Pushes a WebViewFragment onto the main fragment, so the link opens inside the app.
        getMainFragment().addFragment(WebViewFragment.createNewInstance(url), "Events URL");
    }

}
