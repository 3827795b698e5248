/*
 * Holds one page of live feed entries, adding the live_feeds list to the pagination data inherited
 * from BasePaginationResponse.
 */
package com.branelor.centerisd.live_feed.retrofit_models;

import com.branelor.centerisd.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class LiveFeedResponse extends BasePaginationResponse {

    private ArrayList<LiveFeed> live_feeds;

    public ArrayList<LiveFeed> getLive_feeds() {
        return live_feeds;
    }
}
