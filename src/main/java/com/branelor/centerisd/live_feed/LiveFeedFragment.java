/*
 * Paged list of live-feed posts built on BasePaginationFragment. It supplies the adapter, requests
 * the first page from RestClient for a filter id, and takes the post list out of each response. It
 * also acts as the adapter's LiveFeedFragmentView. Photo taps open the full-screen gallery, and
 * link taps push a web view onto the main fragment.
 */
package com.branelor.centerisd.live_feed;

import android.support.annotation.NonNull;

import com.branelor.centerisd.WebViewFragment;
import com.branelor.centerisd.gallery.GalleryActivity;
import com.branelor.centerisd.live_feed.retrofit_models.LiveFeed;
import com.branelor.centerisd.live_feed.retrofit_models.LiveFeedImage;
import com.branelor.centerisd.live_feed.retrofit_models.LiveFeedResponse;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.retrofit.pagination.PaginationCustomCallback;
import com.branelor.centerisd.z_base.BasePaginationFragment;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;

import java.util.ArrayList;

public class LiveFeedFragment extends BasePaginationFragment<LiveFeedResponse, LiveFeed> implements LiveFeedFragmentView {

    @Override
    protected BaseRecyclerViewPaginationAdapter<LiveFeedResponse, LiveFeed> getListAdapter() {
        // Passes itself so the adapter can report photo and link taps back here.
        return new LiveFeedListAdapter(getActivity(), this);
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<LiveFeedResponse> callback) {
        // First-page request; later pages are fetched by the adapter's getNextPage.
        RestClient.getLiveFeedPosts(filterId, callback);
    }

    @Override
    protected ArrayList<LiveFeed> getListItemsFromRequestResponse(LiveFeedResponse liveFeedResponse) {
        return liveFeedResponse.getLive_feeds();
    }

    @Override
    public void showPostPhotoGallery(int photoPosition, ArrayList<LiveFeedImage> liveFeedImages) {
        // The position is the image's index in the post's full list, so the gallery opens on the
        // tapped photo.
        GalleryActivity.startActivity(getActivity(), photoPosition, liveFeedImages);
    }

    @Override
    public void showLiveFeedPostLink(@NonNull String url) {
        getMainFragment().addFragment(WebViewFragment.createNewInstance(url), "Live Feed URL");
    }
}
