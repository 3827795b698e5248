/*
 * Base for paginated responses; it exposes the meta block that holds the pagination links.
 */
package com.branelor.centerisd.retrofit.pagination.models;

public class BasePaginationResponse {

    private Meta meta;

    public Meta getMeta() {
        return meta;
    }
}
