/*
 * Hosts the main screen: an action bar with a drawer/back toggle, a title and a school switcher,
 * above a container whose child fragment follows the current section. When AppInfo reports a new
 * current section, setFragmentForSection maps the section's icon to a SectionType. setFragment
 * then clears the child back stack and installs the matching fragment as its only entry.
 * addFragment stacks further screens on top and pushes their titles, and back handling pops
 * screens and titles together, while a back stack listener animates the left icon between menu and
 * arrow.
 */
package com.branelor.centerisd.main;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.view.View;
import android.widget.TextView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.R;
import com.branelor.centerisd.about_us.AboutUsFragment;
import com.branelor.centerisd.athletics.AthleticsFragment;
import com.branelor.centerisd.dining.DiningFragment;
import com.branelor.centerisd.documents.DocumentsFragment;
import com.branelor.centerisd.enums.SectionType;
import com.branelor.centerisd.events.EventsFragment;
import com.branelor.centerisd.live_feed.LiveFeedFragment;
import com.branelor.centerisd.models.School;
import com.branelor.centerisd.models.Section;
import com.branelor.centerisd.news.NewsFragment;
import com.branelor.centerisd.notifications.NotificationsFragment;
import com.branelor.centerisd.settings.SettingsFragment;
import com.branelor.centerisd.socialmedia.SocialMediaFragment;
import com.branelor.centerisd.specialsections.SpecialSectionsFragment;
import com.branelor.centerisd.staff.StaffFragment;
import com.branelor.centerisd.z_base.BaseFragment;

import java.util.List;

public class MainFragment extends BaseFragment {

    /**
     * Child fragment manager whose back stack holds the section root plus any screens added over
     * it.
     */
    private FragmentManager fragmentManager;
    /**
     * A progress of 0 draws the menu icon and 1 draws the back arrow; the animator changes it
     * through its progress property.
     */
    private DrawerArrowDrawable drawerArrowDrawable;

    private TextView tv_action_bar_title;

    private AppInfo.OnItemUpdatedCallback<List<School>> schoolsUpdatedCallback;
    private AppInfo.OnItemUpdatedCallback<Section> sectionUpdatedCallback;
    private AppInfo.OnItemUpdatedCallback<String> fragmentTitleChangedCallback;

    public static MainFragment createNewInstance() {
        return new MainFragment();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.main_fragment;
    }

    @Override
    protected void initNonUI() {
        fragmentManager = getChildFragmentManager();

        drawerArrowDrawable = new DrawerArrowDrawable(getContext());
        drawerArrowDrawable.setColor(Color.WHITE);

        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                // A depth of 1 is the section root alone, so deeper stacks show the arrow. The
                // progress checks keep an animation from restarting toward the value already
                // shown.
                if (fragmentManager.getBackStackEntryCount() > 1 && drawerArrowDrawable.getProgress() != 1) {
                    ObjectAnimator.ofFloat(drawerArrowDrawable, "progress", 1).start();
                } else if (fragmentManager.getBackStackEntryCount() <= 1 && drawerArrowDrawable.getProgress() != 0) {
                    ObjectAnimator.ofFloat(drawerArrowDrawable, "progress", 0).start();
                }
            }
        });

        schoolsUpdatedCallback = new AppInfo.OnItemUpdatedCallback<List<School>>() {
            @Override
            public void onItemUpdated(@Nullable List<School> newItem) {

                // The school switcher appears only when at least two schools exist; INVISIBLE
                // keeps its space in the action bar.
                views.get(R.id.iv_action_bar_right_menu).setVisibility((newItem != null && newItem.size() >= 2) ? View.VISIBLE : View.INVISIBLE);

            }
        };

        sectionUpdatedCallback = new AppInfo.OnItemUpdatedCallback<Section>() {
            @Override
            public void onItemUpdated(Section newItem) {
                setFragmentForSection();
            }
        };

        fragmentTitleChangedCallback = new AppInfo.OnItemUpdatedCallback<String>() {
            @Override
            public void onItemUpdated(String newItem) {
                tv_action_bar_title.setText(newItem);
            }
        };
    }

    @Override
    protected void linkUI() {
        tv_action_bar_title = views.getTextView(R.id.tv_action_bar_title);
    }

    @Override
    protected void initUI() {
        views.getImageView(R.id.iv_action_bar_left_menu).setImageDrawable(drawerArrowDrawable);
        ViewCompat.setElevation(views.get(R.id.ll_main_fragment_action_bar), getResources().getDimensionPixelOffset(R.dimen.margin_4));
    }

    @Override
    protected void setData() {
        // These two subscriptions last until onDestroy, so section and title changes are applied
        // even while the fragment is stopped.
        AppInfo.subscribeToCurrentSection(sectionUpdatedCallback);
        AppInfo.subscribeToCurrentFragmentTitle(fragmentTitleChangedCallback);
    }

    @Override
    protected void setActions() {

        views.get(R.id.iv_action_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With screens stacked over the section root, the icon shows an arrow and acts as
                // back; otherwise it opens the drawer.
                if (fragmentManager.getBackStackEntryCount() > 1) {
                    getPrimaryActivity().onBackPressed();
                } else {
                    getPrimaryActivity().openLeftDrawer();
                }
            }
        });
        views.get(R.id.iv_action_bar_right_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPrimaryActivity().openRightDrawer();
            }
        });
    }

    private void setFragmentForSection() {
        // A section whose icon maps to no SectionType, or to a type not listed below, leaves the
        // current child fragment in place.
        SectionType type = SectionType.fromIcon(AppInfo.CURRENT_SECTION.getIcon());
        if (type == null) {
            return;
        }
        switch (type) {
            case NEWS:
                setFragment(new NewsFragment());
                break;
            case EVENTS:
                setFragment(new EventsFragment());
                break;
            case SOCIAL_MEDIA:
                setFragment(new SocialMediaFragment());
                break;
            case HANDBOOK:
            case DISTRICT_POLICIES:
            case ABOUT_US:
            case SKYWARD:
            case DINING2:
            case ATHLETICS2:
            case EVENTS2:
            case DOCUMENTS2:
                setFragment(new AboutUsFragment());
                break;
            case LIVE_FEED:
                setFragment(new LiveFeedFragment());
                break;
            case NOTIFICATIONS:
                setFragment(new NotificationsFragment());
                break;
            case VOLUNTEER:
            case GET_INVOLVED:
            case ASK_A_QUESTION:
            case REPORT_A_BULLY:
            case CELEBRATE:
            case ADMIN_QUESTIONS:
            case TECH_SUPPORT:
            case STUDENT_ORGANIZATION_FORM:
            case REGISTRATION_FORM:
            case LUNCH_INFORMATION:
            case BUS_INFORMATION:
            case ASK_A_TEACHER:
            case WEATHER_FORM:
                setFragment(new SpecialSectionsFragment());
                break;
            case DIRECTORY:
            case FACULTY:
            case STAFF:
                setFragment(new StaffFragment());
                break;
            case SPORTS:
            case ATHLETICS:
                setFragment(new AthleticsFragment());
                break;
            case NEWS_FEED:
                setFragment(new NewsFragment());
                break;
            case DOCUMENTS:
                setFragment(DocumentsFragment.createNewInstance());
                break;
            case DINING:
                setFragment(new DiningFragment());
                break;
            case SETTINGS:
                setFragment(new SettingsFragment());
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The school count only affects a visible button, so this subscription is dropped in
        // onStop.
        AppInfo.subscribeToSchools(schoolsUpdatedCallback);

    }

    @Override
    public void onStop() {
        super.onStop();
        AppInfo.unsubscribeFromSchools(schoolsUpdatedCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppInfo.unsubscribeFromCurrentSection(sectionUpdatedCallback);
        AppInfo.unsubscribeFromCurrentFragmentTitle(fragmentTitleChangedCallback);
        AppInfo.setCurrentSection(null);
    }

    public void setFragment(Fragment fragment) {
        // Popping inclusively with a null name empties the whole child back stack. After the
        // commit the new fragment is the single entry, and the depth of 1 turns the icon back into
        // the menu.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fragmentManager
                .beginTransaction()
                .replace(getFragmentsContainerId(), fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();

        // Runs the transaction right away, so the new fragment and back stack are in place when
        // this method returns.
        fragmentManager.executePendingTransactions();

    }

    /**
     * Adds the fragment over the current one without removing it, and pushes its title so
     * backButtonPressed can pop both together. For example, a section root plus one added screen
     * gives a depth of 2, which animates the icon to an arrow.
     */
    public void addFragment(Fragment fragment, String title) {
        fragmentManager
                .beginTransaction()
                .add(getFragmentsContainerId(), fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();

        fragmentManager.executePendingTransactions();

        AppInfo.setFragmentTitle(title);
    }

    @Override
    public boolean backButtonPressed() {
        // Gives the topmost child the first chance to handle back; the cast requires that top
        // child to extend BaseFragment.
        if (!fragmentManager.getFragments().isEmpty()) {
            boolean result = ((BaseFragment) fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1)).backButtonPressed();
            // If the child did not handle back and a screen sits above the section root, that
            // screen and its title are popped. At depth 1 nothing is popped here, and the child's
            // false goes back to the caller.
            if (fragmentManager.getBackStackEntryCount() > 1 && !result) {
                fragmentManager.popBackStack();

                AppInfo.popFragmentTitle();

                return true;
            } else {
                return result;
            }
        }
        // With no child fragments there is nothing to go back through here, so back is left to the
        // caller.
        return false;
    }

    @IdRes
    private int getFragmentsContainerId() {
        return R.id.fl_main_fragment_fragments_container;
    }
}
