/*
 * Fills the right drawer with the list of schools and makes the tapped school the current one in
 * AppInfo before closing the drawer. While the fragment is started it follows the AppInfo school
 * list, replacing the rows only when there are at least two schools. A scroll listener raises the
 * header above the list once the first row is no longer fully visible and flattens it again at the
 * top.
 */
package com.branelor.centerisd.main;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.R;
import com.branelor.centerisd.models.School;
import com.branelor.centerisd.z_base.BaseFragment;
import com.branelor.centerisd.z_base.BaseRecyclerViewAdapter;
import com.branelor.centerisd.z_base.ViewsHolder;

import java.util.ArrayList;
import java.util.List;

public class RightMenuFragment extends BaseFragment {

    private BaseRecyclerViewAdapter<School> adapter;
    private RecyclerView rv_right_menu_fragment;
    private AppInfo.OnItemUpdatedCallback<List<School>> onSchoolsUpdatedCallback;
    private View ll_right_menu_fragment_header;
    /**
     * Pixel size of the margin_8 dimension, used as the header's raised elevation.
     */
    private int margin_8;

    @Override
    protected void initNonUI() {
        super.initNonUI();

        margin_8 = getResources().getDimensionPixelOffset(R.dimen.margin_8);

        adapter = new BaseRecyclerViewAdapter<School>(getContext(), new ArrayList<School>()) {
            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.right_menu_item;
            }

            @Override
            protected void setData(ViewsHolder holder, School school, int position) {
                holder.getTextView(R.id.tv_right_menu_item).setText(school.getName());
            }
        };

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The hosting activity owns the drawer, so it closes it once the tapped school is
                // set as current.
                AppInfo.setCurrentSchool(adapter.getItem(position));
                getPrimaryActivity().closeRightDrawer();
            }
        });

        onSchoolsUpdatedCallback = new AppInfo.OnItemUpdatedCallback<List<School>>() {
            @Override
            public void onItemUpdated(@Nullable List<School> item) {
                // Null, empty or single-school lists are ignored, so the rows keep their previous
                // items; this matches the host locking the right drawer for fewer than two
                // schools.
                if (item != null && item.size() > 1) {
                    adapter.changeItems(item);
                }
            }
        };
    }

    @Override
    protected void linkUI() {
        rv_right_menu_fragment = views.getRecyclerView(R.id.rv_right_menu_fragment);
        ll_right_menu_fragment_header = views.get(R.id.ll_right_menu_fragment_header);
    }

    @Override
    protected void initUI() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_right_menu_fragment.setLayoutManager(linearLayoutManager);
        rv_right_menu_fragment.setAdapter(adapter);
        rv_right_menu_fragment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Flat at the top, raised when scrolled: if row 0 is partly hidden, the first
                // fully visible position is 1 and the elevation becomes margin_8. The current
                // elevation is checked so it only changes on a transition; -1 (no row fully
                // visible) changes nothing.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 && ViewCompat.getElevation(ll_right_menu_fragment_header) > 0.0f) {
                    ViewCompat.setElevation(ll_right_menu_fragment_header, 0.0f);
                } else if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0 && ViewCompat.getElevation(ll_right_menu_fragment_header) == 0.0f) {
                    ViewCompat.setElevation(ll_right_menu_fragment_header, margin_8);
                }
            }
        });
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setActions() {
        // The close icon does the same as a tap outside: it asks the hosting activity to close the
        // right drawer.
        views.get(R.id.iv_right_menu_fragment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPrimaryActivity().closeRightDrawer();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unsubscribed in onStop with the same instance, so the adapter only changes while the
        // fragment is started.
        AppInfo.subscribeToSchools(onSchoolsUpdatedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppInfo.unsubscribeFromSchools(onSchoolsUpdatedCallback);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.right_menu_fragment;
    }
}
