/*
 * Shows staff members in a paginated list and opens a StaffDetailsFragment when a row is tapped.
 * The base pagination fragment loads a page for a filter through refreshListItems and takes the
 * people out with getListItemsFromRequestResponse. The StaffListAdapter created by getListAdapter
 * displays them.
 */
package com.branelor.centerisd.staff;

import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.retrofit.pagination.PaginationCustomCallback;
import com.branelor.centerisd.staff.retrofit_models.StaffPerson;
import com.branelor.centerisd.staff.retrofit_models.StaffResponse;
import com.branelor.centerisd.z_base.BasePaginationFragment;
import com.branelor.centerisd.z_base.BaseRecyclerViewAdapter;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;

import java.util.ArrayList;

public class StaffFragment extends BasePaginationFragment<StaffResponse, StaffPerson>
{
    @Override
    protected BaseRecyclerViewPaginationAdapter<StaffResponse, StaffPerson> getListAdapter()
    {
        return new StaffListAdapter(getActivity());
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<StaffResponse> callback)
    {
        RestClient.getStaffMembers(filterId, callback);
    }

    @Override
    protected ArrayList<StaffPerson> getListItemsFromRequestResponse(StaffResponse data)
    {
        return data.getStaffMembers();
    }

    @Override
    protected void initUI()
    {
        // The click listener goes on adapter after super.initUI(), so adapter must be non-null by
        // then.
        super.initUI();

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // The tapped person goes to the details screen, and their full name is the label
                // given to addFragment.
                getMainFragment().addFragment(StaffDetailsFragment.getInstance(adapter.getItem(position)), adapter.getItem(position).getFull_name());
            }
        });
    }
}
