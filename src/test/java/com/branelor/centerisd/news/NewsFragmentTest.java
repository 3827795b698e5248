/*
 * Covers the News section backed by the test API: paging of the article list per filter, opening
 * an article's gallery and details, sharing it, the error path when a filter fails to load, and
 * the filter bar when only one school exists. ARTICLES is the request path the list is expected to
 * make, filled with page number and filter id. The tests compare it with the API request log to
 * tell which page and filter were fetched.
 */
package com.branelor.centerisd.news;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;
import com.branelor.centerisd.gallery.GalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsFragmentTest extends AppTest {

    /**
     * The two placeholders are page_no and filter_id; school 101 and its token come from the test
     * data.
     */
    private static final String ARTICLES = "/api/v2/s/101/articles.json?page_no=%d&page_size=20&filter_id=%d&token=chs-8f3a1c&locale=en";

    @Test
    public void listsTheFilterAndLoadsTheNextPageNearTheEnd() {
        openNews();
        // The first page holds 20 articles, the page_size the request asks for.
        assertEquals(20, list().getAdapter().getItemCount());
        assertEquals("Center High School article 1", title(0));
        assertTrue(api.getRequests().contains(String.format(ARTICLES, 1, 11)));
        // No second page is fetched until the list nears its end.
        assertTrue(!api.getRequests().contains(String.format(ARTICLES, 2, 11)));

        // Ten scrolls of 2000 px reach the end of the first page.
        for (int i = 0; i < 10; i++) {
            list().scrollBy(0, 2000);
        }
        // The 21st slot can be null at first; the wait holds until it has an article from page 2.
        waitFor(() -> list().getAdapter().getItemCount() == 21 && ((NewsListAdapter) list().getAdapter()).getItem(20) != null);
        // One more scroll lays out the new row so title(20) can find it.
        list().scrollBy(0, 2000);
        // The last request must be page 2 of the same filter, 11.
        assertEquals(String.format(ARTICLES, 2, 11), last(api.getRequests()));
        assertEquals("Center High School article 21", title(20));

        ((AppCompatSpinner) activity.findViewById(R.id.spinner_list_with_filters_fragment)).setSelection(1);
        // The second filter, id 12, has two articles and is fetched from page 1 again.
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        assertEquals(String.format(ARTICLES, 1, 12), last(api.getRequests()));
        assertEquals("Center High School article 22", title(0));
    }

    @Test
    public void articleOpensItsDetailsAndItsCoverTheGallery() {
        openNews();
        item(0).findViewById(R.id.ll_news_cover_image).performClick();
        Intent gallery = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        GalleryActivity galleryActivity = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        // With a single photo the pager has one page and the counter is hidden.
        assertEquals(1, ((ViewPager) galleryActivity.findViewById(R.id.vp_gallery_activity)).getAdapter().getCount());
        assertEquals(View.GONE, galleryActivity.findViewById(R.id.tv_gallery_activity_photo_number).getVisibility());
        // The photo list reaches the gallery in the photos_urls_list extra.
        assertEquals("https://www.centerisd.org/images/news-1.jpg", gallery.getStringArrayListExtra("photos_urls_list").get(0));

        // A click on the row itself, not its cover, opens the details.
        item(0).performClick();
        assertEquals("Center High School article 1", text(R.id.tv_news_details_item_title));
        assertEquals("Communications Office, 1 days ago", text(R.id.tv_news_details_item_time_ago));
        WebView webView = activity.findViewById(R.id.wv_news_details_fragment);
        // loaded as UTF-8 text, where % and # are plain characters
        ShadowWebView.LoadDataWithBaseURL content = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertEquals("utf-8", content.encoding);
        assertTrue(content.data.endsWith("<p>Article 1 of Center High School: 100% of seniors graduated, #1 in Región 7. "
                + "<a href=\"https://www.centerisd.org/news/1\">Read more</a></p>"));
        // The details content stays hidden until the page finishes, so onPageFinished is called by
        // hand.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        // Content is shown once the page has finished.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_news_details_fragment).getVisibility());

        activity.findViewById(R.id.fl_news_details_fragment_share).performClick();
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Sharing goes through a chooser; the ACTION_SEND intent itself travels in its
        // EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title, a blank line, then the article link.
        assertEquals("Center High School article 1\n\nhttps://www.centerisd.org/news/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFilterThatCantLoadStopsTheRefreshIndicator() {
        openNews();
        // Stopped after the first page loaded, so only the filter change fails.
        stopApi();
        ((AppCompatSpinner) activity.findViewById(R.id.spinner_list_with_filters_fragment)).setSelection(1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.network_error),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        // The refresh indicator has to stop on failure too, or it would keep spinning.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.srl_list_with_filters_fragment)).isRefreshing());
    }

    @Test
    public void withOneSchoolTheFiltersShowNoSchoolName() {
        startApp();
        // With a single school the filters still show but the school name label is hidden.
        AppInfo.setSchools(Collections.singletonList(AppInfo.CURRENT_SCHOOL));
        chooseSection("News");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_list_with_filters_fragment_filters_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_list_with_filters_fragment_school_name).getVisibility());
    }

    private void openNews() {
        startApp();
        ((RecyclerView) activity.findViewById(R.id.rv_left_menu_fragment)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // list() is null until the news fragment is added, hence the null check before the count.
        waitFor(() -> list() != null && list().getAdapter().getItemCount() > 0);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rv_list_with_filters_fragment);
    }

    private View item(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) item(position).findViewById(R.id.tv_news_item_title)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
