/*
 * Checks that the social media screen shows two tabs titled after their pages and loads each tab's
 * content into one WebView, either by URL or as HTML data. Each test opens the screen from a menu
 * item, then uses shownTabs to wait until the tab view is visible before reading anything. The
 * Robolectric shadow of the WebView records the last loadUrl and the last loadDataWithBaseURL
 * separately, so the asserts can tell the two loading paths apart.
 */
package com.branelor.centerisd.socialmedia;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialMediaFragmentTest extends AppTest {

    @Test
    public void pagesAreTabsNamedForTheirSiteAndABareLinkLoadsAsUrl() {
        startApp();
        // The menu index is used as it stands; it picks the social media entry for the default
        // school.
        menuItem(9).performClick();
        WebView web = shownTabs();

        assertEquals("Twitter", tab(R.id.tv_custom_tab_view_left));
        assertEquals("Facebook", tab(R.id.tv_custom_tab_view_right));
        // The left tab is selected first and its page is a bare link, so the view is loaded
        // through loadUrl.
        assertEquals("https://twitter.com/centerisd", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.tv_custom_tab_view_right).performClick();
        // After switching to the right tab, its HTML goes through loadDataWithBaseURL, which the
        // shadow keeps as its own record.
        assertEquals("<p>Follow us on Facebook.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void htmlWithLinksLoadsAsHtmlAndShortNamesStay() {
        startApp();
        // Switching school changes the menu, so the test waits for the first section's list to
        // fill before using a menu index.
        AppInfo.setCurrentSchool(AppInfo.SCHOOLS.get(1));
        // the school's first section, its news, shows first
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_list_with_filters_fragment)).getAdapter().getItemCount() > 0);
        menuItem(4).performClick();
        WebView web = shownTabs();

        assertEquals("Instagram", tab(R.id.tv_custom_tab_view_left));
        assertEquals("Yearbook", tab(R.id.tv_custom_tab_view_right));
        // Null shows that nothing was loaded by URL here: HTML that contains a link is still
        // loaded as data, not followed.
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("href=\"https://www.instagram.com/centerisd\""));
        activity.findViewById(R.id.tv_custom_tab_view_right).performClick();
        // The right tab here is a bare link, so the switch does produce a loadUrl.
        assertEquals("https://www.centerisd.org/yearbook", shadowOf(web).getLastLoadedUrl());
    }

    private WebView shownTabs() {
        // The null check is needed because the fragment's views are not attached until the
        // transaction runs, and findViewById gives null until then.
        waitFor(() -> activity.findViewById(R.id.ctv_social_media_fragment) != null
                && activity.findViewById(R.id.ctv_social_media_fragment).getVisibility() == View.VISIBLE);
        return (WebView) activity.findViewById(R.id.wv_social_media_fragment);
    }

    private String tab(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
