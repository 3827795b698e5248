/*
 * Adds endless-scroll paging to the base list adapter. Binding a row near the end of the loaded
 * data starts a request for the next page, and a null item appended at the end is shown as a
 * loading spinner row. addNextPageItems removes that placeholder and appends a page, while
 * refreshItems replaces all rows and goes back to page one. setTotalPages must be given a real
 * count before any request can fire, because the starting value of -1 blocks paging.
 */
package com.branelor.centerisd.z_base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.view.ViewGroup;

import com.branelor.centerisd.R;
import com.branelor.centerisd.api.API;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public abstract class BaseRecyclerViewPaginationAdapter<RequestResponse extends BasePaginationResponse, ListItem> extends BaseRecyclerViewAdapter<ListItem> {

    /**
     * Counts pages loaded, starting at one; currentPage times the page size is the loaded item
     * count that the bind trigger measures against.
     */
    protected int currentPage = 1;
    /**
     * Stays -1 until setTotalPages runs, so currentPage < totalPages is false and binding requests
     * nothing.
     */
    private int totalPages = -1;
    /**
     * Set when a request starts and cleared only by a non-empty page or a non-null refresh, so
     * repeated binds near the end start one request, not many.
     */
    private boolean isPaginationRunning;
    private String currentFilterId;
    private static final int PAGINATION_SPINNER = -1;

    private CustomCallback<RequestResponse> pageReuestCallback;

    public BaseRecyclerViewPaginationAdapter(Context context) {
        super(context, new ArrayList<ListItem>());
        // Built once and reused for every page request; it runs before subclass field
        // initializers, so the override cannot rely on subclass fields.
        pageReuestCallback = getPageReuestCallback();
    }

    @CallSuper
    @Override
    protected ViewsHolder onViewHolderCreate(ViewGroup parent, int viewType) {
        if(viewType == PAGINATION_SPINNER) {
            return new ViewsHolder(inflater.inflate(R.layout.posts_pagination_spinner_item, parent, false));
        }
        else {
            return super.onViewHolderCreate(parent, viewType);
        }
    }

    @CallSuper
    @Override
    protected void onViewHolderBind(ViewsHolder holder, int position) {
        if(holder.getItemViewType() == PAGINATION_SPINNER) {
            // The spinner row has no data to bind and must not start another request.
            return;
        }
        super.onViewHolderBind(holder, position);
        // Pages hold 20 items; request the next one once binding gets within 10 items of the loaded end
        if(!isPaginationRunning && currentPage < totalPages && holder.getAdapterPosition() >= currentPage * API.PAGINATION_PAGE_SIZE - 10) {
            // Example: with currentPage 2 and page size P, 2P items are loaded, and binding
            // adapter position 2P-10 or later starts the request.
            isPaginationRunning = true;
            // The placeholder is appended in a posted task, not inline, so the list does not
            // change while RecyclerView is still binding.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    items.add(null);
                    notifyItemWasInserted(items.size() - 1);
                }
            });
            getNextPage(currentFilterId, pageReuestCallback);
        }
    }

    abstract protected void getNextPage(String filterId, CustomCallback<RequestResponse> callback);
    abstract protected CustomCallback<RequestResponse> getPageReuestCallback();

    @CallSuper
    protected void addNextPageItems(ArrayList<ListItem> items) {
        // Expects the last item to be the spinner placeholder; after the removal, size() is the
        // index the placeholder had.
        this.items.remove(this.items.size() - 1);
        notifyItemWasRemoved(this.items.size());

        // A null or empty page leaves currentPage unchanged and isPaginationRunning set, so
        // binding starts no further requests until refreshItems succeeds.
        if(items != null && items.size() > 0) {
            int previousSize = this.items.size();
            this.items.addAll(items);
            notifyItemRangeWasInserted(previousSize,items.size());

            currentPage++;
            isPaginationRunning = false;

        }
    }

    void refreshItems(ArrayList<ListItem> items) {
        int previousSize = this.items.size();
        this.items.clear();
        notifyItemRangeWasRemoved(0, previousSize);

        // With null input the list stays empty and the page counter and running flag are left as
        // they were.
        if(items != null) {
            this.items.addAll(items);
            notifyItemRangeWasInserted(0, this.items.size());

            currentPage = 1;
            isPaginationRunning = false;
        }
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * Every later getNextPage call receives this id.
     */
    void setCurrentFilterId(String currentFilterId) {
        this.currentFilterId = currentFilterId;
    }

    @CallSuper
    @Override
    protected int getViewType(int position) {
        // A null item is the placeholder for the loading spinner
        ListItem listItem = items.get(position);
        return listItem == null ? PAGINATION_SPINNER : super.getViewType(position);
    }
}
