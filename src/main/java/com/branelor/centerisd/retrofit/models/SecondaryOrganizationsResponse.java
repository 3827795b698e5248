/*
 * Response model that carries the list of secondary organizations, held as School objects.
 */
package com.branelor.centerisd.retrofit.models;

import com.branelor.centerisd.models.School;

import java.util.ArrayList;

public class SecondaryOrganizationsResponse {

    private ArrayList<School> secondary_organizations;

    public ArrayList<School> getSecondary_organizations() {
        return secondary_organizations;
    }

}
