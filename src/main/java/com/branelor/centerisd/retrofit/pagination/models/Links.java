/*
 * Pagination links model; only the link to the last page is read.
 */
package com.branelor.centerisd.retrofit.pagination.models;

public class Links {

    private String last;

    public String getLast() {
        return last;
    }
}
