/*
 * Tests the web page screen reached from the left menu in two setups: a section with two pages
 * shown as tabs, and a section of the second school with a single PDF page. A tab click switches
 * the HTML loaded with a base URL, a tel link becomes a dial intent, and PDF addresses load
 * through the viewer prefix.
 */
package com.branelor.centerisd.about_us;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutUsFragmentTest extends AppTest {

    /**
     * Prefix put before a PDF's address so the web view loads it through an online viewer; in the
     * expected values the file address follows it as is.
     */
    private static final String DOCS_VIEWER = "https://docs.google.com/gview?embedded=true&url=";

    @Test
    public void aboutUsShowsItsTwoPagesAsTabsAndDialsTelLinks() {
        startApp();
        menuItem(8).performClick();
        // The tab bar is visible only once the section's pages have loaded.
        waitFor(() -> activity.findViewById(R.id.ctv_about_us_fragment).getVisibility() == View.VISIBLE);

        WebView web = (WebView) activity.findViewById(R.id.wv_about_us_fragment);
        assertEquals("Our District", ((TextView) activity.findViewById(R.id.tv_custom_tab_view_left)).getText().toString());
        assertEquals("Mission", ((TextView) activity.findViewById(R.id.tv_custom_tab_view_right)).getText().toString());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>Center ISD serves families"));
        activity.findViewById(R.id.tv_custom_tab_view_right).performClick();
        assertEquals("<p>Every student, every day.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // True means the client handled the tel link itself instead of letting the web view load
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:9365984321"));
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:9365984321"), dial.getData());
    }

    @Test
    public void handbookShowsItsOnlyPdfPageAndPdfLinksThroughTheDocsViewer() {
        startApp();
        // The school is switched directly, not through the right menu, and the left menu is used
        // only after the new school's list has filled.
        AppInfo.setCurrentSchool(AppInfo.SCHOOLS.get(1));
        // the school's first section, its news, shows first
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_list_with_filters_fragment)).getAdapter().getItemCount() > 0);
        // Position 3 in the second school's left menu is the single-page PDF section.
        menuItem(3).performClick();
        waitFor(() -> activity.findViewById(R.id.wv_about_us_fragment) != null
                && shadowOf((WebView) activity.findViewById(R.id.wv_about_us_fragment)).getLastLoadedUrl() != null);

        WebView web = (WebView) activity.findViewById(R.id.wv_about_us_fragment);
        // With only one page the tab bar stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ctv_about_us_fragment).getVisibility());
        assertEquals(DOCS_VIEWER + "https://www.centerisd.org/docs/handbook.pdf", shadowOf(web).getLastLoadedUrl());
        // A PDF link tapped inside the page also goes through the viewer prefix.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.centerisd.org/docs/policy.pdf");
        assertEquals(DOCS_VIEWER + "https://www.centerisd.org/docs/policy.pdf", shadowOf(web).getLastLoadedUrl());
    }
}
