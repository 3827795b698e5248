/*
 * Holds one live feed entry: a text status, its author and avatar, several forms of its date, a
 * large image and a list of attached images. The fields have no setters, so values come only from
 * deserialization and stay null when a field is absent.
 */
package com.branelor.centerisd.live_feed.retrofit_models;

import java.util.ArrayList;

public class LiveFeed {

    private String id;
    private String status;
    private String author;
    private String time_ago;
    private String date;
    private String avatar;
    private String formatted_date;
    private String image_large;
    private ArrayList<LiveFeedImage> live_feed_images;


    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getAuthor() {
        return author;
    }

    public String getTime_ago() {
        return time_ago;
    }

    public String getDate() {
        return date;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFormatted_date() {
        return formatted_date;
    }

    public String getImage_large() {
        return image_large;
    }

    /**
     * Returns the stored list itself, so any change a caller makes shows up in this entry.
     */
    public ArrayList<LiveFeedImage> getLive_feed_images() {
        return live_feed_images;
    }
}
