/*
 * Checks one Live Feed screen from the test API data: a row's author, age and status text, how
 * many image views are shown, that tapping the fourth image view opens the gallery on the right
 * photo, that a link in the status opens the in-app web view, and that rebinding a row that showed
 * four images to a post without images hides the whole image area.
 */
package com.branelor.centerisd.live_feed;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;
import com.branelor.centerisd.gallery.GalleryActivity;
import com.branelor.centerisd.z_base.ViewsHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LiveFeedFragmentTest extends AppTest {

    @Test
    public void postShowsImagesThatOpenTheGalleryAndLinksThatOpenTheWebView() {
        RecyclerView list = openList("Live Feed");
        View post = list.getChildAt(0);
        // Author, time-ago and status joined with spaces so one assertion covers all three views.
        assertEquals("Center ISD 2 hours ago Congratulations to our band", text(post, R.id.tv_live_feed_item_author) + " "
                + text(post, R.id.tv_live_feed_item_time_ago) + " " + text(post, R.id.tv_live_feed_item_status));
        // The first post has fewer than four images, so the second image row and the fourth image
        // view stay hidden.
        assertEquals(View.GONE, post.findViewById(R.id.ll_live_feed_item_images_2).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.iv_live_feed_item_image4).getVisibility());
        View fourImages = list.getChildAt(1);
        for (int id : new int[]{R.id.iv_live_feed_item_image1, R.id.iv_live_feed_item_image2, R.id.iv_live_feed_item_image3, R.id.iv_live_feed_item_image4}) {
            assertEquals(View.VISIBLE, fourImages.findViewById(id).getVisibility());
        }

        // the third image is the one under the first
        fourImages.findViewById(R.id.iv_live_feed_item_image4).performClick();
        // The gallery is built from the intent the click started, because Robolectric records
        // started activities without launching them.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        ViewPager pager = gallery.findViewById(R.id.vp_gallery_activity);
        // Pager pages are zero-based: the clicked image is index 2, shown to the user as "3 of 4".
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 of 4", text(gallery.getWindow().getDecorView(), R.id.tv_gallery_activity_photo_number));
        // Moving the pager must update the counter text too.
        pager.setCurrentItem(3);
        assertEquals("4 of 4", text(gallery.getWindow().getDecorView(), R.id.tv_gallery_activity_photo_number));

        // Uses the first post again, whose status carries the band page link.
        clickLink(post.findViewById(R.id.tv_live_feed_item_status));
        // The web view title is the section name followed by " URL".
        assertEquals("Live Feed URL", text(activity.getWindow().getDecorView(), R.id.tv_action_bar_title));
        assertEquals("https://www.centerisd.org/band", shadowOf((WebView) activity.findViewById(R.id.wv_web_view_fragment)).getLastLoadedUrl());

        // a post without images, bound to the row that showed four
        ((LiveFeedListAdapter) list.getAdapter()).onBindViewHolder((ViewsHolder) list.getChildViewHolder(fourImages), 2);
        // Rebinding must replace the status text and hide the image block the recycled row showed
        // before.
        assertEquals("No school Monday", text(fourImages, R.id.tv_live_feed_item_status));
        assertEquals(View.GONE, fourImages.findViewById(R.id.ll_live_feed_item_images).getVisibility());
    }
}
