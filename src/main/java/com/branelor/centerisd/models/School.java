/*
 * Read-only description of a school: a numeric id, name, token, organization alias and its list of
 * custom sections.
 */
package com.branelor.centerisd.models;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class School {

    private int id;
    private String name;
    private String token;
    private String organization_alias;
    private ArrayList<Section> custom_sections;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getOrganization_alias() {
        return organization_alias;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show here. It is null if
     * never filled.
     */
    public ArrayList<Section> getCustom_sections() {
        return custom_sections;
    }
}
