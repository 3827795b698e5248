/*
 * Dining list entry for one date's menu, giving breakfast, lunch and dinner each as a single
 * string.
 */
package com.branelor.centerisd.dining.retrofit_models;

import com.branelor.centerisd.dining.DiningListItem;

public class DiningMenu implements DiningListItem {

    /**
     * No constructor or setter assigns these fields, so they stay null unless filled from outside
     * the class.
     */
    private String date;
    private String breakfast;
    private String lunch;
    private String dinner;

    public String getDate() {
        return date;
    }

    public String getBreakfast() {
        return breakfast;
    }

    public String getLunch() {
        return lunch;
    }

    public String getDinner() {
        return dinner;
    }
}
