/*
 * Data holder for one menu section: its id, name, icon name, filters and links have only getters
 * and are filled elsewhere, while the drawable id for the icon is the one field written through a
 * setter.
 */
package com.branelor.centerisd.models;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Section {

    private int id;
    private String name;
    private String icon;
    private ArrayList<Filter> section_filters;
    private Links links;

    // Computed field: the drawable id found for the icon name
    private int icon_res_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<Filter> getSection_filters() {
        return section_filters;
    }

    public Links getLinks() {
        return links;
    }

    /**
     * Returns 0, the int default, until setIcon_res_id has been called.
     */
    public int getIcon_res_id() {
        return icon_res_id;
    }

    public void setIcon_res_id(int icon_res_id) {
        this.icon_res_id = icon_res_id;
    }
}
