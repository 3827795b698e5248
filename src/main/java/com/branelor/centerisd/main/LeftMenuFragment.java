/*
 * Shows the current school's custom sections as a vertical list in the left drawer and brands the
 * drawer header for the school's organization. While the fragment is started, a callback
 * registered with AppInfo swaps the list contents whenever the current school changes. For a
 * non-null school, the same callback also refreshes the header logo and background. Tapping a row
 * makes that section current in AppInfo and closes the drawer, and other listeners of the current
 * section react to that change.
 */
package com.branelor.centerisd.main;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.R;
import com.branelor.centerisd.models.School;
import com.branelor.centerisd.models.Section;
import com.branelor.centerisd.z_base.BaseFragment;
import com.branelor.centerisd.z_base.BaseRecyclerViewAdapter;
import com.branelor.centerisd.z_base.ViewsHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LeftMenuFragment extends BaseFragment {
    /**
     * Drawable ids keyed by the raw organization alias; only ids that resolved to a real drawable
     * are stored.
     */
    private HashMap<String, Integer> leftMenuHeaderImageIds;
    private HashMap<String, Integer> leftMenuBackgroundImageIds;

    private BaseRecyclerViewAdapter<Section> adapter;
    private AppInfo.OnItemUpdatedCallback<School> onCurrentSchoolUpdatedCallback;

    private ImageView iv_left_menu_header_logo;
    private RecyclerView rv_left_menu_fragment;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.left_menu_fragment;
    }

    @Override
    protected void initNonUI() {
        super.initNonUI();

        leftMenuHeaderImageIds = new HashMap<>();
        leftMenuBackgroundImageIds = new HashMap<>();

        // The list starts empty, and rows arrive only through the current-school callback below.
        adapter = new BaseRecyclerViewAdapter<Section>(getContext(), new ArrayList<Section>()) {
            @Override
            protected void setData(ViewsHolder holder, Section item, int position) {
                holder.getTextView(R.id.tv_left_menu_item).setText(item.getName());
                // An icon id of 0 means the icon is not resolved yet, so the drawable named by the
                // section's icon string is looked up once and stored on the Section itself.
                // getIdentifier returns 0 again when no such drawable exists.
                if (item.getIcon_res_id() == 0) {
                    item.setIcon_res_id(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
                }
                if(item.getIcon_res_id() != 0) {
                    holder.getImageView(R.id.iv_left_menu_item).setImageResource(item.getIcon_res_id());
                }
            }

            @Override
            protected int getItemLayoutId(int viewType) {
                return R.layout.left_menu_item;
            }
        };

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppInfo.setCurrentSection(adapter.getItem(position));
                getPrimaryActivity().closeLeftDrawer();
            }
        });

        onCurrentSchoolUpdatedCallback = new AppInfo.OnItemUpdatedCallback<School>() {
            @Override
            public void onItemUpdated(@Nullable School newItem) {
                // A null school clears the menu by passing an empty list, and the header is left
                // as it was.
                adapter.changeItems(newItem != null ? newItem.getCustom_sections() : new ArrayList<Section>());
                if (newItem != null) {
                    updateLeftMenuHeader();
                }
            }
        };
    }

    @Override
    protected void linkUI() {
        iv_left_menu_header_logo = views.getImageView(R.id.iv_left_menu_header_logo);
        rv_left_menu_fragment = views.getRecyclerView(R.id.rv_left_menu_fragment);
    }

    @Override
    protected void initUI() {
        // Raises the header logo by the margin_8 dimension so it casts a shadow over the content
        // below it.
        ViewCompat.setElevation(iv_left_menu_header_logo, getResources().getDimensionPixelOffset(R.dimen.margin_8));
        rv_left_menu_fragment.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_left_menu_fragment.setAdapter(adapter);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void setActions() {

    }

    /*
        Looks up the drawables left_slider_logo_{alias} and left_slider_background_{alias}, where {alias} is the
        current organization alias in lower case with spaces, dots and slashes replaced by underscores.
        Found ids are cached by the original organization alias and applied to the left menu header.
     */

    private void updateLeftMenuHeader() {
        String organization_alias = AppInfo.CURRENT_SCHOOL.getOrganization_alias();

        // Failed lookups are not cached, so an alias with no matching drawables is resolved again
        // on every school update.
        if (!leftMenuHeaderImageIds.containsKey(organization_alias)) {
            // get rid of spaces, caps, slash, and dots
            String transformed_organization_alias = organization_alias.toLowerCase(Locale.ENGLISH).replaceAll("[ /.]", "_");

            // building image ids for mapping in layout
            int headerResId = getResources().getIdentifier("left_slider_logo_" + transformed_organization_alias, "drawable", getContext().getPackageName());
            int backgroundResId = getResources().getIdentifier("left_slider_background_" + transformed_organization_alias, "drawable", getContext().getPackageName());

            // getIdentifier returns 0 when no drawable has the built name, so a school may get a
            // logo, a background, both or neither.
            if (headerResId != 0) {
                leftMenuHeaderImageIds.put(organization_alias, headerResId);
            }
            if (backgroundResId != 0) {
                leftMenuBackgroundImageIds.put(organization_alias, backgroundResId);
            }
        }

        // When this alias has no logo, the image already in the header is left unchanged.
        if (leftMenuHeaderImageIds.get(AppInfo.CURRENT_SCHOOL.getOrganization_alias()) != null) {
            views.getImageView(R.id.iv_left_menu_header_logo).setImageResource(leftMenuHeaderImageIds.get(organization_alias));
        }

        if (leftMenuBackgroundImageIds.get(AppInfo.CURRENT_SCHOOL.getOrganization_alias()) != null) {
            views.get(R.id.ll_left_menu_fragment).setBackgroundResource(leftMenuBackgroundImageIds.get(organization_alias));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unsubscribe in onStop, so menu and header updates arrive only while the
        // fragment is started.
        AppInfo.subscribeToCurrentSchool(onCurrentSchoolUpdatedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppInfo.unsubscribeFromCurrentSchool(onCurrentSchoolUpdatedCallback);
    }
}
