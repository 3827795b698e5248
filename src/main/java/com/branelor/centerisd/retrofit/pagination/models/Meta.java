/*
 * Meta block of a paginated response; it holds the pagination links.
 */
package com.branelor.centerisd.retrofit.pagination.models;

public class Meta {

    private Links links;

    public Links getLinks() {
        return links;
    }

}
