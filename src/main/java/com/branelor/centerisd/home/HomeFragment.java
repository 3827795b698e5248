/*
 * Home screen whose two header icons open the left and right drawers of PrimaryActivity. While
 * started, it subscribes to the schools list held by AppInfo and shows the schools icon only when
 * there are at least two schools. The callback is created once in initNonUI. That same instance is
 * subscribed in onStart and unsubscribed in onStop, so it is registered only between those two
 * calls.
 */
package com.branelor.centerisd.home;

import android.support.annotation.Nullable;
import android.view.View;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.R;
import com.branelor.centerisd.models.School;
import com.branelor.centerisd.z_base.BaseFragment;

import java.util.List;

public class HomeFragment extends BaseFragment {

    private AppInfo.OnItemUpdatedCallback<List<School>> schoolsUpdatedCallback;

    public static HomeFragment createNewInstance() {
        return new HomeFragment();
    }

    @Override
    protected void initNonUI() {
        super.initNonUI();
        schoolsUpdatedCallback = new AppInfo.OnItemUpdatedCallback<List<School>>() {
            @Override
            public void onItemUpdated(@Nullable List<School> item) {
                // A null list, or one with 0 or 1 schools, hides the icon; 2 or more shows it.
                views.get(R.id.iv_home_fragment_schools_icon).setVisibility(item != null && item.size() >= 2 ? View.VISIBLE : View.GONE);
            }
        };
    }


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void linkUI() {

    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void setActions() {
        views.get(R.id.iv_home_fragment_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPrimaryActivity().openLeftDrawer();
            }
        });
        views.get(R.id.iv_home_fragment_schools_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPrimaryActivity().openRightDrawer();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unsubscribe in onStop, so school updates stop reaching the views once
        // the fragment stops.
        AppInfo.subscribeToSchools(schoolsUpdatedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppInfo.unsubscribeFromSchools(schoolsUpdatedCallback);
    }
}
