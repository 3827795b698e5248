/*
 * An expandable list in which each DiningMenu row can open to show its meals directly beneath it.
 * children holds one meal list per parent, in the same order the parents were added, and
 * parentOpened is the position of the single expanded parent or -1. Clicking a parent inserts its
 * meals into items, after first collapsing any other open parent. Later pages add parents and
 * their meal lists through the page callback.
 */
package com.branelor.centerisd.dining;

import android.content.Context;
import android.view.View;

import com.branelor.centerisd.R;
import com.branelor.centerisd.dining.retrofit_models.DiningMeal;
import com.branelor.centerisd.dining.retrofit_models.DiningMenu;
import com.branelor.centerisd.dining.retrofit_models.DiningResponse;
import com.branelor.centerisd.main.PrimaryActivity;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.centerisd.z_base.ViewsHolder;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class DiningListAdapter extends BaseRecyclerViewPaginationAdapter<DiningResponse, DiningListItem> {

    private static final int PARENT = 1;
    private static final int CHILD = 2;

    /**
     * -1 means no parent is expanded. Otherwise it is the position in items of the expanded parent
     * and its index in children.
     */
    private int parentOpened = -1;
    private ArrayList<ArrayList<DiningMeal>> children = new ArrayList<>();

    DiningListAdapter(Context context) {
        super(context);
    }

    /**
     * Each parent's meal list is appended in the same order as the parents, which keeps children
     * aligned with the parent rows added to items.
     */
    ArrayList<DiningListItem> addChildrenFromParents(ArrayList<DiningMenu> parents) {
        for (DiningMenu parent : parents) {
            children.add(getChildrenFromParent(parent));
        }
        return new ArrayList<>(parents);
    }

    /**
     * Meals always come in the order breakfast, lunch, dinner, and any that are null or empty are
     * skipped. A menu with only lunch yields the single child "LUNCH".
     */
    private ArrayList<DiningMeal> getChildrenFromParent(DiningMenu parent) {
        ArrayList<DiningMeal> children = new ArrayList<>();
        if ((parent.getBreakfast() != null) && (parent.getBreakfast().length() > 0)) {
            children.add(new DiningMeal("BREAKFAST", parent.getBreakfast()));
        }
        if ((parent.getLunch() != null) && (parent.getLunch().length() > 0)) {
            children.add(new DiningMeal("LUNCH", parent.getLunch()));
        }
        if ((parent.getDinner() != null) && (parent.getDinner().length() > 0)) {
            children.add(new DiningMeal("DINNER", parent.getDinner()));
        }

        return children;
    }

    /**
     * With parentOpened 2 and three meals, positions 3, 4 and 5 are CHILD and position 6 is PARENT
     * again. Null items get the base class's type.
     */
    @Override
    public int getViewType(int position) {
        if (items.get(position) == null) {
            return super.getViewType(position);
        } else if (parentOpened == -1) {
            return PARENT;
        } else if ((position > parentOpened) && (position <= (parentOpened + children.get(parentOpened).size()))) {
            return CHILD;
        } else {
            return PARENT;
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return (viewType == PARENT) ? R.layout.dining_parent_item : R.layout.dining_child_item;
    }

    @Override
    protected void setData(final ViewsHolder views, DiningListItem item, int position) {
        if (views.getItemViewType() == PARENT) {
            views.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (parentOpened == -1) {
                        parentOpened = views.getAdapterPosition();
                        // The meals are inserted straight after the parent, so their positions
                        // match the CHILD range that getViewType computes.
                        items.addAll((parentOpened + 1), children.get(parentOpened));
                        notifyItemRangeWasInserted((parentOpened + 1), children.get(parentOpened).size());
                        notifyItemWasChanged(parentOpened);
                    } else {
                        if (parentOpened == views.getAdapterPosition()) {
                            // Each removal shifts the next meal down to parentOpened + 1, so the
                            // same index is removed once per meal.
                            for (int i = 0; i < children.get(parentOpened).size(); i++) {
                                items.remove(parentOpened + 1);
                            }
                            notifyItemRangeWasRemoved(parentOpened + 1, children.get(parentOpened).size());
                            notifyItemWasChanged(parentOpened);
                            parentOpened = -1;
                        } else {
                            // The old parent is collapsed before the new position is read, so the
                            // new parent's position and its children index no longer include the
                            // removed meals.
                            for (int i = 0; i < children.get(parentOpened).size(); i++) {
                                items.remove(parentOpened + 1);
                            }
                            notifyItemRangeWasRemoved(parentOpened + 1, children.get(parentOpened).size());
                            notifyItemWasChanged(parentOpened);

                            parentOpened = views.getAdapterPosition();
                            items.addAll((parentOpened + 1), children.get(parentOpened));
                            notifyItemRangeWasInserted((parentOpened + 1), children.get(parentOpened).size());
                            notifyItemWasChanged(parentOpened);
                        }
                    }
                }
            });

            if (item != null) {
                views.getTextView(R.id.tv_dining_parent_item).setText(((DiningMenu) item).getDate());
            }
        } else if (views.getItemViewType() == CHILD) {
            DiningMeal child = (DiningMeal) item;
            views.getTextView(R.id.tv_dining_child_item_title).setText(child.getTitle());
            views.getTextView(R.id.tv_dining_child_item_description).setText(child.getDescription());
        }
    }

    @Override
    protected CustomCallback<DiningResponse> getPageReuestCallback() {
        // The context must be a PrimaryActivity. onError does nothing, so a failed page load adds
        // no rows and shows no error.
        return new CustomCallback<DiningResponse>((PrimaryActivity) context) {
            @Override
            public void onError(RetrofitError retrofitError) {

            }

            @Override
            public void onSuccess(DiningResponse response) {
                addNextPageItems(addChildrenFromParents(response.getMenus()));
            }
        };
    }

    @Override
    protected void getNextPage(String filterId, CustomCallback<DiningResponse> customCallback) {
        // Requests the page after currentPage with the same filter. The callback from
        // getPageReuestCallback appends the result.
        RestClient.getDiningMenus(filterId, currentPage + 1, customCallback);
    }

    /**
     * Also collapses the open parent. Its position would be meaningless once the list is reloaded.
     */
    void resetListData() {
        children.clear();
        parentOpened = -1;
    }

}
