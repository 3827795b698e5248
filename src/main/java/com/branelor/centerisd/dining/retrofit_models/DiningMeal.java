/*
 * Dining list entry holding one meal's title and description, set once by the constructor and only
 * read afterwards.
 */
package com.branelor.centerisd.dining.retrofit_models;

import com.branelor.centerisd.dining.DiningListItem;

/**
 * Sharing DiningListItem with DiningMenu lets meals and menus sit in one list.
 */
public class DiningMeal implements DiningListItem {

    private String title;
    private String description;

    public DiningMeal(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
