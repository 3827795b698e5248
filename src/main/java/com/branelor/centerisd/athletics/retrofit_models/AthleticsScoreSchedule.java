/*
 * Holds one athletics event as fields read through getters only, with no setters. The adapter uses
 * it both for the list row and for the map, calendar and share actions. Every string field is used
 * without null checks there.
 */
package com.branelor.centerisd.athletics.retrofit_models;

import java.util.ArrayList;

public class AthleticsScoreSchedule {

    private int id;
    private String away_score;
    private String away_team;
    private String home_score;
    private String home_team;
    private String title;
    private String place;
    private String address;
    private String city_state;
    private String state;
    private String zip;
    /**
     * Parsed by the adapter with the pattern "yyyy-MM-dd HH:mm:ss" to get the calendar start time.
     */
    private String formatted_date;
    private String day;
    private String month;
    private String time;
    private String year;
    /**
     * Kept as strings and put as they are into the navigation URI. The map button is hidden when
     * either is empty.
     */
    private String latitude;
    private String longitude;
    /**
     * Chooses team names over title for display, sharing and calendar titles, and allows the score
     * pair to show.
     */
    private boolean versus;
    private ArrayList<AthleticsScoreLine> score_lines;
    /**
     * When true, the single home/away score block is hidden, since the breakdown is in score_lines
     * instead.
     */
    private boolean multi_line;

    public int getId() {
        return id;
    }

    public String getAway_score() {
        return away_score;
    }

    public String getAway_team() {
        return away_team;
    }

    public String getHome_score() {
        return home_score;
    }

    public String getHome_team() {
        return home_team;
    }

    public String getTitle() {
        return title;
    }

    public String getPlace() {
        return place;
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

    public String getFormatted_date() {
        return formatted_date;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getTime() {
        return time;
    }

    public String getYear() {
        return year;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isVersus() {
        return versus;
    }

    public boolean isMulti_line() {
        return multi_line;
    }

    public ArrayList<AthleticsScoreLine> getScore_lines() {
        return score_lines;
    }
}
