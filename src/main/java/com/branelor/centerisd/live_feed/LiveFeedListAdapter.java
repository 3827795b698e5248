/*
 * Binds each live-feed post to a list row: author, relative time, an HTML status with tappable
 * links, an avatar, and a grid of up to four post images. Taps on an image or a link are not
 * handled here. They are passed to the LiveFeedFragmentView given at construction. Paging is
 * shared with the base adapter: getNextPage asks for the page after currentPage, and the callback
 * from getPageReuestCallback appends the results.
 */
package com.branelor.centerisd.live_feed;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelor.centerisd.R;
import com.branelor.centerisd.live_feed.retrofit_models.LiveFeed;
import com.branelor.centerisd.live_feed.retrofit_models.LiveFeedImage;
import com.branelor.centerisd.live_feed.retrofit_models.LiveFeedResponse;
import com.branelor.centerisd.main.PrimaryActivity;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.centerisd.z_base.ViewsHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class LiveFeedListAdapter extends BaseRecyclerViewPaginationAdapter<LiveFeedResponse, LiveFeed> {

    /**
     * Host that receives photo and link taps from every row.
     */
    private LiveFeedFragmentView liveFeedFragmentView;

    LiveFeedListAdapter(Context context, LiveFeedFragmentView liveFeedFragmentView) {
        super(context);
        this.liveFeedFragmentView = liveFeedFragmentView;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.live_feed_item;
    }

    @Override
    protected void setData(ViewsHolder holder, LiveFeed liveFeed, int position) {
        holder.getTextView(R.id.tv_live_feed_item_author).setText(liveFeed.getAuthor());
        // Content descriptions repeat the shown text for screen readers.
        holder.getTextView(R.id.tv_live_feed_item_author).setContentDescription(liveFeed.getAuthor());
        holder.getTextView(R.id.tv_live_feed_item_time_ago).setText(liveFeed.getTime_ago());
        holder.getTextView(R.id.tv_live_feed_item_time_ago).setContentDescription(liveFeed.getTime_ago());
        //noinspection deprecation
        holder.getTextView(R.id.tv_live_feed_item_status).setText(Html.fromHtml(liveFeed.getStatus()));
        //noinspection deprecation
        holder.getTextView(R.id.tv_live_feed_item_status).setContentDescription(Html.fromHtml(liveFeed.getStatus()));
        // Replaces the default link handling, so a link tap goes to the fragment instead of the
        // span's own click.
        holder.getTextView(R.id.tv_live_feed_item_status).setMovementMethod(new CustomLinkMovementMethod());
        // Avatar is loaded asynchronously by Picasso into the row's photo view.
        Picasso.with(context).load(liveFeed.getAvatar()).into(holder.getImageView(R.id.iv_live_feed_item_photo));

        final ArrayList<LiveFeedImage> live_feed_images = liveFeed.getLive_feed_images();

        if (live_feed_images != null) {
            // Image slots are revealed in steps. One image shows only the first container. Two add
            // the vertical divider and the second container. Three add image3, and four or more
            // add image4 with its divider.
            if (live_feed_images.size() > 0) {
                holder.get(R.id.ll_live_feed_item_images).setVisibility(View.VISIBLE);
            } else {
                holder.get(R.id.ll_live_feed_item_images).setVisibility(View.GONE);
            }
            if (live_feed_images.size() > 1) {
                holder.get(R.id.v_live_feed_item_image_vertical_divider).setVisibility(View.VISIBLE);
                holder.get(R.id.ll_live_feed_item_images_2).setVisibility(View.VISIBLE);
            } else {
                holder.get(R.id.v_live_feed_item_image_vertical_divider).setVisibility(View.GONE);
                holder.get(R.id.ll_live_feed_item_images_2).setVisibility(View.GONE);
            }

            if (live_feed_images.size() > 2) {
                holder.get(R.id.v_live_feed_item_images_2_and_3_divider).setVisibility(View.VISIBLE);
                holder.get(R.id.iv_live_feed_item_image3).setVisibility(View.VISIBLE);
            } else {
                holder.get(R.id.v_live_feed_item_images_2_and_3_divider).setVisibility(View.GONE);
                holder.get(R.id.iv_live_feed_item_image3).setVisibility(View.GONE);
            }

            if (live_feed_images.size() > 3) {
                holder.get(R.id.v_live_feed_item_images_1_and_4_divider).setVisibility(View.VISIBLE);
                holder.get(R.id.iv_live_feed_item_image4).setVisibility(View.VISIBLE);
            } else {
                holder.get(R.id.v_live_feed_item_images_1_and_4_divider).setVisibility(View.GONE);
                holder.get(R.id.iv_live_feed_item_image4).setVisibility(View.GONE);
            }

            // At most four images are shown; the rest stay reachable because a tap hands the whole
            // list to the gallery.
            for (int i = 0; i < live_feed_images.size() && i < 4; i++) {
                // Slot views are looked up by name, so i = 1 resolves iv_live_feed_item_image2.
                int viewPhotoId = context.getResources().getIdentifier("iv_live_feed_item_image" + (i + 1), "id", context.getPackageName());
                // With four or more images the last two swap slots: index 2 goes to
                // iv_live_feed_item_image4 and index 3 to iv_live_feed_item_image3.
                if (live_feed_images.size() >= 4) {
                    if (i == 2) {
                        viewPhotoId = context.getResources().getIdentifier("iv_live_feed_item_image4", "id", context.getPackageName());
                    } else if (i == 3) {
                        viewPhotoId = context.getResources().getIdentifier("iv_live_feed_item_image3", "id", context.getPackageName());
                    }
                }
                final ImageView live_feed_post_image = holder.getImageView(viewPhotoId);
                // Stays invisible until the posted task below starts the Picasso load and shows
                // the view again.
                live_feed_post_image.setVisibility(View.INVISIBLE);

                // Final copy of i for the anonymous classes; it is the image's index in the full
                // list and the gallery's start position.
                final int itemPhotoPosition = i;
                // Queues the load on the UI thread's message queue instead of starting it during
                // binding.
                live_feed_post_image.post(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(context).load(live_feed_images.get(itemPhotoPosition).getUrl()).into(live_feed_post_image);
                        live_feed_post_image.setVisibility(View.VISIBLE);
                    }
                });
                live_feed_post_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole list, so the gallery can page through images beyond the
                        // four shown.
                        liveFeedFragmentView.showPostPhotoGallery(itemPhotoPosition, live_feed_images);
                    }
                });
            }
        } else {
            // Without an image list the whole image block is hidden.
            holder.get(R.id.ll_live_feed_item_images).setVisibility(View.GONE);
        }
    }

    @Override
    protected CustomCallback<LiveFeedResponse> getPageReuestCallback() {
        // The context is cast to PrimaryActivity, so the adapter must be built with that activity
        // as its context.
        return new CustomCallback<LiveFeedResponse>((PrimaryActivity) context) {
            @Override
            public void onSuccess(LiveFeedResponse pageRequestResponse) {
                // Appends instead of replacing, so the rows from earlier pages stay in the list.
                addNextPageItems(pageRequestResponse.getLive_feeds());
            }

            @Override
            public void onError(RetrofitError error) {

            }
        };
    }

    @Override
    protected void getNextPage(String filterId, CustomCallback<LiveFeedResponse> customCallback) {
        // Requests the page after the last one loaded: after page 1 it asks for page 2.
        RestClient.getLiveFeedPosts(filterId, currentPage + 1, customCallback);
    }

    /**
     * On finger-up, finds the link under the touch and hands its URL to the fragment. Every touch
     * is reported as consumed, and super is never called.
     */
    private class CustomLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch into text-layout coordinates by removing the padding and
                // adding the scroll offset. A tap at x = 50 with 16 px left padding and no scroll
                // lands at layout x = 34.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // Finds the text line under y, then the character offset nearest x on that line.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width range at off returns the URL spans that cover that character; only
                // the first one is used.
                URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

                if (link.length != 0)
                    liveFeedFragmentView.showLiveFeedPostLink(link[0].getURL());
            }
            // Always true, so the TextView treats every touch, link or not, as handled.
            return true;
        }
    }
}
