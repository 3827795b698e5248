/*
 * Opens the Notifications list and checks that a row shows its date as day over month together
 * with its full message, and that tapping the link inside the message opens the in-app web view on
 * that address, titled with the section name followed by " URL".
 */
package com.branelor.centerisd.notifications;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsFragmentTest extends AppTest {

    @Test
    public void notificationShowsDateAndMessageWithALinkToTheWebView() {
        RecyclerView list = openList("Notifications");
        View notification = list.getChildAt(0);
        // Day and month are shown on two lines.
        assertEquals("09\nDec", text(notification, R.id.tv_notification_item_date));
        assertEquals("School is closed Friday for weather, see https://www.centerisd.org/weather", text(notification, R.id.tv_notification_item_description));

        clickLink(notification.findViewById(R.id.tv_notification_item_description));
        assertEquals("Notifications URL", text(activity.getWindow().getDecorView(), R.id.tv_action_bar_title));
        // The web view must load exactly the address found in the message.
        assertEquals("https://www.centerisd.org/weather", shadowOf((WebView) activity.findViewById(R.id.wv_web_view_fragment)).getLastLoadedUrl());
    }
}
