/*
 * Holds one live feed image's URL, read-only; nothing here assigns it.
 */
package com.branelor.centerisd.live_feed.retrofit_models;

public class LiveFeedImage {

    private String url;

    public String getUrl() {
        return url;
    }
}
