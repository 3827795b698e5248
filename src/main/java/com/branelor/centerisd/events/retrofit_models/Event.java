/*
 * Read-only record of one event: title, description, preformatted date and times, an all-day flag,
 * venue and address parts, and coordinates.
 */
package com.branelor.centerisd.events.retrofit_models;

public class Event {

    private String title;
    private String description;
    /**
     * The date and times are kept as ready-made strings, so this class does no date parsing or
     * time-zone handling.
     */
    private String formatted_date;
    private String formatted_start;
    private String formatted_end;
    /**
     * A primitive, so it reads false when never assigned.
     */
    private boolean all_day;
    private String venue;
    private String address;
    private String city_state;
    private String state;
    private String zip;
    /**
     * Latitude and longitude are strings, so a caller needing numbers must parse them and handle
     * null or malformed text.
     */
    private String latitude;
    private String longitude;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFormatted_date() {
        return formatted_date;
    }

    public String getFormatted_start() {
        return formatted_start;
    }

    public String getFormatted_end() {
        return formatted_end;
    }

    public boolean isAll_day() {
        return all_day;
    }

    public String getVenue() {
        return venue;
    }

    public String getAddress() {
        return address;
    }

    public String getCity_state() {
        return city_state;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
