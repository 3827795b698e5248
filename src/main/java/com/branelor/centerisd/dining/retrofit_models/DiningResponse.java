/*
 * Paginated response model that adds a list of dining menus to the base pagination fields.
 */
package com.branelor.centerisd.dining.retrofit_models;

import com.branelor.centerisd.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class DiningResponse extends BasePaginationResponse {

    private ArrayList<DiningMenu> menus;

    public ArrayList<DiningMenu> getMenus() {
        return menus;
    }

}
