/*
 * Callbacks the feed adapter uses to hand photo and link taps to its host, so the adapter does no
 * navigation itself.
 */
package com.branelor.centerisd.live_feed;

import android.support.annotation.NonNull;

import com.branelor.centerisd.live_feed.retrofit_models.LiveFeedImage;

import java.util.ArrayList;

public interface LiveFeedFragmentView {

    void showPostPhotoGallery(int selectedPhotoNr, ArrayList<LiveFeedImage> liveFeedImages);

    void showLiveFeedPostLink(@NonNull String url);
}
