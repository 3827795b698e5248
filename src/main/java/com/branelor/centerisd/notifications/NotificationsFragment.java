/*
 * Notification list screen that plugs the notification types into the shared pagination fragment
 * by overriding its hooks. It creates the list adapter with itself as the link handler, loads page
 * one through RestClient, and pulls the notification list out of each response. The adapter calls
 * openURL back on this fragment when a link in a message is tapped, and the fragment then opens
 * the address inside the app.
 */
package com.branelor.centerisd.notifications;

import android.support.annotation.NonNull;

import com.branelor.centerisd.WebViewFragment;
import com.branelor.centerisd.notifications.retrofit_models.Notification;
import com.branelor.centerisd.notifications.retrofit_models.NotificationsResponse;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.retrofit.pagination.PaginationCustomCallback;
import com.branelor.centerisd.z_base.BasePaginationFragment;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;

import java.util.ArrayList;

public class NotificationsFragment
        extends BasePaginationFragment<NotificationsResponse, Notification>
        implements NotificationsFragmentView {

    @Override
    protected BaseRecyclerViewPaginationAdapter<NotificationsResponse, Notification> getListAdapter() {
        // Passing this as the view is what routes tapped message links back to openURL below.
        return new NotificationsListAdapter(getActivity(), this);
    }

    @Override
    protected void refreshListItems(String filterId,
                                    PaginationCustomCallback<NotificationsResponse> pageRequestCallback) {
        // The two-argument RestClient overload always asks for page 1, so a refresh starts the
        // list from the top.
        RestClient.getNotifications(filterId, pageRequestCallback);
    }

    @Override
    protected ArrayList<Notification> getListItemsFromRequestResponse(NotificationsResponse requestResponse) {
        return requestResponse.getNotifications();
    }

    @Override
    public void openURL(@NonNull String url) {
        // The URL is shown in an in-app WebViewFragment pushed onto the main fragment, rather than
        // in an external browser.
        getMainFragment().addFragment(WebViewFragment.createNewInstance(url), "Notifications URL");
    }

}
