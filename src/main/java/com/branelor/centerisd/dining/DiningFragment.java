/*
 * Connects the dining menus to the generic paged list. It supplies a DiningListAdapter, fetches
 * the first page through RestClient with the filter id, and turns each response into parent rows.
 */
package com.branelor.centerisd.dining;

import com.branelor.centerisd.dining.retrofit_models.DiningResponse;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.retrofit.pagination.PaginationCustomCallback;
import com.branelor.centerisd.z_base.BasePaginationFragment;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;

import java.util.ArrayList;

public class DiningFragment extends BasePaginationFragment<DiningResponse, DiningListItem> {

    @Override
    protected BaseRecyclerViewPaginationAdapter<DiningResponse, DiningListItem> getListAdapter() {
        return new DiningListAdapter(getPrimaryActivity());
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<DiningResponse> paginationCustomCallback) {
        RestClient.getDiningMenus(filterId, paginationCustomCallback);
    }

    @Override
    protected ArrayList<DiningListItem> getListItemsFromRequestResponse(DiningResponse diningResponse) {
        // The adapter keeps meal lists indexed by parent position. Clearing them first stops a
        // refresh from appending new lists after stale ones, which would pair meals with the wrong
        // days.
        DiningListAdapter diningListAdapter = (DiningListAdapter) adapter;
        diningListAdapter.resetListData();
        return diningListAdapter.addChildrenFromParents(diningResponse.getMenus());
    }

}
