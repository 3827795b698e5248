/*
 * Builds a list screen with an optional filter bar: a RecyclerView fed by a subclass adapter, a
 * SwipeRefreshLayout and a spinner of the current section's filters. Choosing a filter only calls
 * AppInfo.setCurrentFilter. The filter subscription, registered in setData, stores the id, shows
 * the refresh indicator and calls refreshListItems. The request callback then replaces the
 * adapter's items and stops the indicator. A schools subscription records whether more than one
 * school exists, which decides the bar's layout. The bar slides away when the list scrolls down
 * and returns when it scrolls up.
 */
package com.branelor.centerisd.z_base;

import android.content.res.ColorStateList;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.R;
import com.branelor.centerisd.models.Filter;
import com.branelor.centerisd.models.School;
import com.branelor.centerisd.retrofit.pagination.PaginationCustomCallback;
import com.branelor.centerisd.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public abstract class BasePaginationFragment<RequestResponse extends BasePaginationResponse, ListItem> extends BaseFragment {

    /**
     * String form of the selected filter's id, null when there is no filter; pull-to-refresh
     * reuses it so a refresh repeats the last filter.
     */
    private String currentFilterIdString;

    private View ll_list_with_filters_fragment_filters_container;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Measured height of the filter bar in pixels, set in the posted runnable after layout; it is
     * 0 until then, so an earlier hideFilters moves the bar by 0.
     */
    private int filtersHeight;
    protected BaseRecyclerViewPaginationAdapter<RequestResponse, ListItem> adapter;
    /**
     * Makes show and hide idempotent, so repeated scroll events don't restart the same animation.
     */
    private boolean areFiltersHidden = false;
    private AppInfo.OnItemUpdatedCallback<List<School>> schoolsUpdatedCallback;
    private AppInfo.OnItemUpdatedCallback<Filter> filterUpdatedCallback;
    private PaginationCustomCallback<RequestResponse> requestCallback;

    /**
     * True when the schools list is null or has fewer than two entries.
     */
    private boolean isSingleOrganizationApp;

    /* -------------------------- Abstract methods ---------------------------- */

    protected abstract BaseRecyclerViewPaginationAdapter<RequestResponse, ListItem> getListAdapter();
    /**
     * The returned list goes straight to adapter.refreshItems, replacing what is shown.
     */
    protected abstract ArrayList<ListItem> getListItemsFromRequestResponse(RequestResponse requestResponse);

    /**
     * The subclass starts the request and reports back through requestCallback; filterId may be
     * null when no filter is set.
     */
    protected abstract void refreshListItems(String filterId, PaginationCustomCallback<RequestResponse> requestCallback);

    /* ------------------------ Lifecycle overrides --------------------------- */

    @Override
    protected void initNonUI() {
        super.initNonUI();

        // Subscribe to any changes to the schools list
        schoolsUpdatedCallback = new AppInfo.OnItemUpdatedCallback<List<School>>() {
            @Override
            public void onItemUpdated(@Nullable List<School> schools) {
                // E.g. null gives true, one school gives true, two schools give false.
                isSingleOrganizationApp = schools == null || schools.size() < 2;
            }
        };
    }

    @CallSuper
    @Override
    protected void linkUI() {
        ll_list_with_filters_fragment_filters_container = views.get(R.id.ll_list_with_filters_fragment_filters_container);
        recyclerView = views.getRecyclerView(R.id.rv_list_with_filters_fragment);
        swipeRefreshLayout = (SwipeRefreshLayout) views.get(R.id.srl_list_with_filters_fragment);
    }

    @CallSuper
    @Override
    protected void initUI() {
        // The schools are only subscribed to from onStart, after this
        schoolsUpdatedCallback.onItemUpdated(AppInfo.SCHOOLS);

        // Colors of the refresh indicator
        swipeRefreshLayout.setColorSchemeResources(R.color.main_activity_action_bar_color, R.color.spinners_text_color);

        // For the recycler view
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getPrimaryActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Nothing
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a child detaches and the visible child count covers every adapter item, the
                // whole list fits on screen, so the bar is shown; a list that fits produces no
                // scroll events to bring it back.
                if (linearLayoutManager.getChildCount() >= adapter.getItemCount()) {
                    showFilters();
                }
            }
        });

        // Must run before requestCallback is built, because that callback is constructed with this
        // adapter.
        adapter = getListAdapter();
        recyclerView.setAdapter(adapter);

        // Custom callback to update the recycler with the list items once the request is finished
        requestCallback = new PaginationCustomCallback<RequestResponse>(getPrimaryActivity(), adapter) {
            @Override
            public void onSuccess(RequestResponse requestResponse) {
                super.onSuccess(requestResponse);

                // Add the list items to the adapter
                adapter.refreshItems(getListItemsFromRequestResponse(requestResponse));
                // Records the filter id current when the response arrives.
                adapter.setCurrentFilterId(currentFilterIdString);

                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(RetrofitError error) {
                swipeRefreshLayout.setRefreshing(false);
            }
        };

        filterUpdatedCallback = new AppInfo.OnItemUpdatedCallback<Filter>() {
            @Override
            public void onItemUpdated(@Nullable Filter filter) {
                // A null filter gives a null id, which is passed on unchanged to refreshListItems.
                currentFilterIdString = filter != null ? String.valueOf(filter.getId()) : null;

                swipeRefreshLayout.setRefreshing(true);
                refreshListItems(currentFilterIdString, requestCallback);
            }
        };

        // The filter bar is set up only when the current section has at least one filter;
        // otherwise it is hidden and gets no spinner, padding or scroll listener.
        if (AppInfo.CURRENT_SECTION != null && AppInfo.CURRENT_SECTION.getSection_filters() != null && !AppInfo.CURRENT_SECTION.getSection_filters().isEmpty()) {
            ViewCompat.setElevation(ll_list_with_filters_fragment_filters_container, getResources().getDimensionPixelOffset(R.dimen.margin_4));
            // Posted so the measurement happens after layout, when getMeasuredHeight returns the
            // real height instead of 0.
            ll_list_with_filters_fragment_filters_container.post(new Runnable() {
                @Override
                public void run() {
                    // Get the height so we can hide it or show it when scrolling
                    filtersHeight = ll_list_with_filters_fragment_filters_container.getMeasuredHeight();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Moves both indicator offsets down by the bar height so the spinner
                            // appears below the bar, which overlays the list.
                            swipeRefreshLayout.setProgressViewOffset(false, swipeRefreshLayout.getProgressViewStartOffset() + filtersHeight, swipeRefreshLayout.getProgressViewEndOffset() + filtersHeight);

                            int paddingTop = views.get(R.id.rv_list_with_filters_fragment).getPaddingTop();
                            int paddingBottom = views.get(R.id.rv_list_with_filters_fragment).getPaddingBottom();
                            int paddingLeft = views.get(R.id.rv_list_with_filters_fragment).getPaddingLeft();
                            int paddingRight = views.get(R.id.rv_list_with_filters_fragment).getPaddingRight();
                            // Only the top padding grows, e.g. 8 px plus a 120 px bar gives 128
                            // px, so the first item starts below the bar; the other sides are
                            // kept.
                            views.get(R.id.rv_list_with_filters_fragment).setPadding(paddingLeft, paddingTop + filtersHeight, paddingRight, paddingBottom);

                            views.getRecyclerView(R.id.rv_list_with_filters_fragment).addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    // Thresholds of ±1 px ignore jitter: dy of 5 hides, dy of -5
                                    // shows, and dy of 1, 0 or -1 changes nothing.
                                    if (dy > 1) {
                                        hideFilters();
                                    } else if (dy < -1) {
                                        showFilters();
                                    }
                                }
                            });
                        }
                    });
                }
            });

            // With several schools, the school name is shown, the dropdown icon is centred
            // vertically and tinted with the spinner text color, and the spinner gets left
            // padding. With one school, the name is gone, the icon sits at the end with the action
            // bar color, and there is no padding.
            if (!isSingleOrganizationApp) {
                views.getTextView(R.id.tv_list_with_filters_fragment_school_name).setVisibility(View.VISIBLE);
                views.getTextView(R.id.tv_list_with_filters_fragment_school_name).setText(AppInfo.CURRENT_SCHOOL.getOrganization_alias());

                FrameLayout.LayoutParams dropdownVectorLayoutParams = (FrameLayout.LayoutParams) views.get(R.id.iv_list_with_filters_fragment_dropdown).getLayoutParams();

                dropdownVectorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                views.get(R.id.iv_list_with_filters_fragment_dropdown).setLayoutParams(dropdownVectorLayoutParams);
                ViewCompat.setBackgroundTintList(views.get(R.id.iv_list_with_filters_fragment_dropdown), ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.spinners_text_color)));

                views.get(R.id.spinner_list_with_filters_fragment).setPadding(getResources().getDimensionPixelOffset(R.dimen.margin_16), 0, 0, 0);
            } else {
                views.getTextView(R.id.tv_list_with_filters_fragment_school_name).setVisibility(View.GONE);

                FrameLayout.LayoutParams dropdownVectorLayoutParams = (FrameLayout.LayoutParams) views.get(R.id.iv_list_with_filters_fragment_dropdown).getLayoutParams();

                dropdownVectorLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                views.get(R.id.iv_list_with_filters_fragment_dropdown).setLayoutParams(dropdownVectorLayoutParams);
                ViewCompat.setBackgroundTintList(views.get(R.id.iv_list_with_filters_fragment_dropdown), ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.main_activity_action_bar_color)));

                views.get(R.id.spinner_list_with_filters_fragment).setPadding(0, 0, 0, 0);
            }

            // The spinner is filled before the container is made visible.
            setFiltersSpinner((AppCompatSpinner) views.get(R.id.spinner_list_with_filters_fragment));
            views.get(R.id.ll_list_with_filters_fragment_filters_container).setVisibility(View.VISIBLE);
        }
        // If not, hide the filters section
        else {
            views.get(R.id.ll_list_with_filters_fragment_filters_container).setVisibility(View.GONE);
        }
    }

    private void setFiltersSpinner(AppCompatSpinner spinner) {
        // Filters with a null or empty name are skipped, and spinnerFilters is kept parallel so a
        // spinner position maps back to its Filter; e.g. filters [A, "", B] give items [A, B], and
        // position 1 selects B.
        final ArrayList<String> spinnerItems = new ArrayList<>();
        // Filters shown in the spinner, in the same order as their names
        final ArrayList<Filter> spinnerFilters = new ArrayList<>();

        for (Filter filter : AppInfo.CURRENT_SECTION.getSection_filters()) {
            if (filter.getName() != null && !filter.getName().isEmpty()) {
                spinnerItems.add(filter.getName());
                spinnerFilters.add(filter);
            }
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getPrimaryActivity(), android.R.layout.simple_dropdown_item_1line, spinnerItems);
        spinner.setAdapter(arrayAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // This only hands the choice to AppInfo; any reload comes through
                // filterUpdatedCallback, not from here.
                AppInfo.setCurrentFilter(spinnerFilters.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Nothing
            }
        });
    }

    @Override
    protected void setData() {
        // Registered here, after initUI has created filterUpdatedCallback and requestCallback; an
        // earlier registration would pass null.
        AppInfo.subscribeToCurrentFilter(filterUpdatedCallback);
    }

    @CallSuper
    @Override
    protected void setActions() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator is already shown by the swipe gesture itself, so only the request
                // is started, using the last filter id.
                refreshListItems(currentFilterIdString, requestCallback);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Schools updates are tracked only while the fragment is started.
        AppInfo.subscribeToSchools(schoolsUpdatedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();

        AppInfo.unsubscribeFromSchools(schoolsUpdatedCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The filter subscription ends with the view because its callback touches
        // swipeRefreshLayout, which belongs to that view.
        AppInfo.unsubscribeFromCurrentFilter(filterUpdatedCallback);
    }

    /* ----------------------------- Filters methods -------------------------- */

    private void showFilters() {
        if (areFiltersHidden) {
            areFiltersHidden = false;
            // Slides the bar back to its laid-out position over 300 ms.
            ll_list_with_filters_fragment_filters_container.animate().translationY(0).setDuration(300);
        }
    }

    private void hideFilters() {
        if (!areFiltersHidden) {
            areFiltersHidden = true;
            // Slides the bar up by its own height over 300 ms, so it moves out of its area above
            // the list.
            ll_list_with_filters_fragment_filters_container.animate().translationY(-filtersHeight).setDuration(300);
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        // The layout must contain every id looked up in linkUI and initUI.
        return R.layout.list_with_filters_fragment;
    }
}
