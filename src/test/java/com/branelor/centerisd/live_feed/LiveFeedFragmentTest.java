package com.branelor.centerisd.live_feed;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;
import com.branelor.centerisd.gallery.GalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LiveFeedFragmentTest extends AppTest {

    @Test
    public void postShowsImagesThatOpenTheGalleryAndLinksThatOpenTheWebView() {
        RecyclerView list = open("Live Feed");
        View post = list.getChildAt(0);
        assertEquals("Center ISD 2 hours ago Congratulations to our band", text(post, R.id.tv_live_feed_item_author) + " "
                + text(post, R.id.tv_live_feed_item_time_ago) + " " + text(post, R.id.tv_live_feed_item_status));
        assertEquals(View.GONE, post.findViewById(R.id.ll_live_feed_item_images_2).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.iv_live_feed_item_image4).getVisibility());
        View fourImages = list.getChildAt(1);
        for (int id : new int[]{R.id.iv_live_feed_item_image1, R.id.iv_live_feed_item_image2, R.id.iv_live_feed_item_image3, R.id.iv_live_feed_item_image4}) {
            assertEquals(View.VISIBLE, fourImages.findViewById(id).getVisibility());
        }

        // the third image is the one under the first
        fourImages.findViewById(R.id.iv_live_feed_item_image4).performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        ViewPager pager = gallery.findViewById(R.id.vp_gallery_activity);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 of 4", text(gallery.getWindow().getDecorView(), R.id.tv_gallery_activity_photo_number));
        pager.setCurrentItem(3);
        assertEquals("4 of 4", text(gallery.getWindow().getDecorView(), R.id.tv_gallery_activity_photo_number));

        clickLink(post.findViewById(R.id.tv_live_feed_item_status));
        assertEquals("Live Feed URL", text(activity.getWindow().getDecorView(), R.id.tv_action_bar_title));
        assertEquals("https://www.centerisd.org/band", shadowOf((WebView) activity.findViewById(R.id.wv_web_view_fragment)).getLastLoadedUrl());
    }

    private RecyclerView open(String section) {
        startApp();
        int i = 0;
        while (!AppInfo.CURRENT_SCHOOL.getCustom_sections().get(i).getName().equals(section)) i++;
        ((RecyclerView) activity.findViewById(R.id.rv_left_menu_fragment)).findViewHolderForAdapterPosition(i).itemView.performClick();
        RecyclerView list = activity.findViewById(R.id.rv_list_with_filters_fragment);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    // a tap on the first link of the text (Robolectric's legacy text layout finds only a line's start or end
    // under a touch, so here the link ends the text)
    private static void clickLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        int start = text.getSpanStart(text.getSpans(0, text.length(), URLSpan.class)[0]);
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(start);
        int x = 0;
        while (layout.getOffsetForHorizontal(line, x) < start) x++;
        float y = view.getTotalPaddingTop() + layout.getLineTop(line);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getTotalPaddingLeft() + x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getTotalPaddingLeft() + x, y, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
