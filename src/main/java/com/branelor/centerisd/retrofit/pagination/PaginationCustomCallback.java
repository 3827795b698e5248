/*
 * Base callback for paged list requests. On success it reads the link to the last page from the
 * response's meta, takes the page number from it, and gives that number to the pagination adapter
 * passed in at construction. Subclasses add their own handling on top.
 */
package com.branelor.centerisd.retrofit.pagination;

import android.support.annotation.CallSuper;

import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.pagination.models.BasePaginationResponse;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;

public abstract class PaginationCustomCallback<RequestResponse extends BasePaginationResponse> extends CustomCallback<RequestResponse> {

    /**
     * Receives the total page count each time a response succeeds.
     */
    private BaseRecyclerViewPaginationAdapter adapter;

    protected PaginationCustomCallback(RetrofitCallbackView calledFrom,
                                       BaseRecyclerViewPaginationAdapter adapter) {
        super(calledFrom);
        this.adapter = adapter;
    }

    /**
     * Subclasses that override onSuccess must call this version, or the adapter never learns the
     * total page count.
     */
    @CallSuper
    @Override
    public void onSuccess(RequestResponse response) {
        // The total page count is the number following "page_no=" in the link to the last page
        String last_page_link = response.getMeta().getLinks().getLast();
        // Adding 8 skips the eight characters of "page_no=", so the substring starts where the
        // number begins.
        String last_page_query = last_page_link.substring(last_page_link.indexOf("page_no=") + 8, last_page_link.length());
        int digitsEnd = last_page_query.length();
        // Stops at the first non-digit. For "12&size=20", digitsEnd becomes 2 and the parsed value
        // is 12.
        for (int i = 0; i < last_page_query.length(); i++) {
            char k = last_page_query.charAt(i);
            if (k < '0' || k > '9') {
                digitsEnd = i;
                break;
            }
        }
        // If the text is empty or starts with a non-digit, digitsEnd is 0 and the adapter's total
        // stays as it was.
        if (digitsEnd > 0) {
            adapter.setTotalPages(Integer.parseInt(last_page_query.substring(0, digitsEnd)));
        }
    }
}
