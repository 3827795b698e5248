/*
 * Shows a paged list of athletics scores and schedules. BasePaginationFragment drives the paging;
 * this class supplies the list adapter, pulls the item list out of each response, and issues
 * refresh requests. Before each refresh it sets the adapter's filter label: the name of the
 * section filter matching the given id, or empty when there is no filter.
 */
package com.branelor.centerisd.athletics;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.athletics.retrofit_models.AthleticsResponse;
import com.branelor.centerisd.athletics.retrofit_models.AthleticsScoreSchedule;
import com.branelor.centerisd.models.Filter;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.retrofit.pagination.PaginationCustomCallback;
import com.branelor.centerisd.z_base.BasePaginationFragment;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;

import java.util.ArrayList;

public class AthleticsFragment extends BasePaginationFragment<AthleticsResponse, AthleticsScoreSchedule> {

    @Override
    protected BaseRecyclerViewPaginationAdapter<AthleticsResponse, AthleticsScoreSchedule> getListAdapter() {
        // A new adapter is built on each call, bound to the hosting activity.
        return new AthleticsListAdapter(getActivity());
    }

    @Override
    protected ArrayList<AthleticsScoreSchedule> getListItemsFromRequestResponse(AthleticsResponse response) {
        return response.getScores_schedules();
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<AthleticsResponse> callback) {
        if(filterId != null) {
            for (Filter filter : AppInfo.CURRENT_SECTION.getSection_filters()) {
                // filterId must parse as an integer, and AppInfo.CURRENT_SECTION must be set
                // whenever filterId is non-null. When no filter id matches, the adapter keeps its
                // previous label.
                if (filter.getId() == Integer.parseInt(filterId)) {
                    ((AthleticsListAdapter) adapter).setFilterName(filter.getName());
                    break;
                }
            }
        }
        else{
            ((AthleticsListAdapter) adapter).setFilterName("");

        }
        // The request goes out whether or not a matching filter name was found.
        RestClient.getAthleticsEvents(filterId, callback);
    }

}
