/*
 * Exercises the two drawer menus of the main screen. The left one lists the current school's
 * sections and opens them, and the right one switches school. Opening a section replaces the
 * fragment in MainFragment's child container and sets the action bar title. The left action-bar
 * button goes back from a details page or opens the left drawer from a top-level section.
 * Switching school reloads the section list and shows that school's articles. Drawers only move
 * when settleDrawers advances the clock and calls computeScroll.
 */
package com.branelor.centerisd.main;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;
import com.branelor.centerisd.news.NewsDetailsFragment;
import com.branelor.centerisd.news.NewsFragment;
import com.branelor.centerisd.z_base.BaseRecyclerViewAdapter;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenusTest extends AppTest {

    @Test
    public void leftMenuOpensSectionsAndTheArrowGoesBackOrOpensIt() {
        startApp();
        assertEquals("News", text(item(R.id.rv_left_menu_fragment, 0), R.id.tv_left_menu_item));
        assertEquals("Events", text(item(R.id.rv_left_menu_fragment, 1), R.id.tv_left_menu_item));
        // The Events item has no icon, so its image view holds no drawable.
        assertNull(((ImageView) item(R.id.rv_left_menu_fragment, 1).findViewById(R.id.iv_left_menu_item)).getDrawable());

        item(R.id.rv_left_menu_fragment, 0).performClick();
        assertTrue(shownSection() instanceof NewsFragment);
        assertEquals("News", text(activity.getWindow().getDecorView(), R.id.tv_action_bar_title));

        // Articles arrive later; clicking before the adapter has items would find no view holder
        // for position 0.
        waitFor(() -> list().getAdapter().getItemCount() > 0);
        item(R.id.rv_list_with_filters_fragment, 0).performClick();
        assertTrue(shownSection() instanceof NewsDetailsFragment);
        assertEquals("News Details", text(activity.getWindow().getDecorView(), R.id.tv_action_bar_title));

        // From a details page, the left action-bar button returns to the news list and leaves the
        // drawer closed.
        activity.findViewById(R.id.iv_action_bar_left_menu).performClick();
        settleDrawers();
        assertTrue(shownSection() instanceof NewsFragment);
        assertEquals("News", text(activity.getWindow().getDecorView(), R.id.tv_action_bar_title));
        assertFalse(drawers().isDrawerOpen(Gravity.LEFT));

        // From the list, the same button opens the left drawer instead.
        activity.findViewById(R.id.iv_action_bar_left_menu).performClick();
        settleDrawers();
        assertTrue(drawers().isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void otherSchoolReloadsTheMenuAndKeepsTheKindOfSection() {
        startApp();
        item(R.id.rv_left_menu_fragment, 2).performClick(); // Athletics: the other school has none
        activity.findViewById(R.id.iv_action_bar_right_menu).performClick();
        settleDrawers();
        assertTrue(drawers().isDrawerOpen(Gravity.RIGHT));
        // Position 1 of the right menu is the second school.
        assertEquals("Center Middle School", text(item(R.id.rv_right_menu_fragment, 1), R.id.tv_right_menu_item));

        item(R.id.rv_right_menu_fragment, 1).performClick();
        // The middle school's news has two articles, so this count shows the switch and reload are
        // done.
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        BaseRecyclerViewAdapter<?> sections = (BaseRecyclerViewAdapter<?>) ((RecyclerView) activity.findViewById(R.id.rv_left_menu_fragment)).getAdapter();
        // The other school has 6 sections, against 13 for the first.
        assertEquals(6, sections.getTotalItemCount());
        assertEquals("Settings", text(item(R.id.rv_left_menu_fragment, 2), R.id.tv_left_menu_item));
        // Athletics was open and the other school has none, yet a NewsFragment is shown after the
        // switch.
        assertTrue(shownSection() instanceof NewsFragment);
        assertEquals("Center Middle School", text(activity.getWindow().getDecorView(), R.id.tv_list_with_filters_fragment_school_name));
        assertEquals("Center Middle School article 1", text(item(R.id.rv_list_with_filters_fragment, 0), R.id.tv_news_item_title));
        // The articles request uses school 201, filter 21 and that school's own token.
        assertTrue(api.getRequests().contains("/api/v2/s/201/articles.json?page_no=1&page_size=20&filter_id=21&token=cms-2b7d9e&locale=en"));

        activity.findViewById(R.id.iv_action_bar_right_menu).performClick();
        item(R.id.rv_right_menu_fragment, 0).performClick();
        // Back at the first school, the first page holds 20 articles.
        waitFor(() -> list().getAdapter().getItemCount() == 20);
        // The section list is reloaded to the first school's 13.
        assertEquals(13, sections.getTotalItemCount());
        assertTrue(shownSection() instanceof NewsFragment);
        assertEquals("Center High School", text(activity.getWindow().getDecorView(), R.id.tv_list_with_filters_fragment_school_name));
        assertEquals("Center High School article 1", text(item(R.id.rv_list_with_filters_fragment, 0), R.id.tv_news_item_title));
    }

    @Test
    public void aSectionOfAKindTheAppDoesNotKnowShowsItsName() {
        startApp();
        // The school is changed through AppInfo directly, without the right menu.
        AppInfo.setCurrentSchool(AppInfo.SCHOOLS.get(1));
        waitFor(() -> list().getAdapter().getItemCount() > 0);
        // The sixth section of the second school is of a kind the app has no screen for; its name
        // still becomes the title.
        menuItem(5).performClick();
        assertEquals("Bell Schedule", text(activity.getWindow().getDecorView(), R.id.tv_action_bar_title));
    }

    private DrawerLayout drawers() {
        return activity.findViewById(R.id.drawerLayout);
    }

    // the drawers slide only as the screen is drawn
    private void settleDrawers() {
        // Twenty steps of 50 ms give the drawer one second of simulated time to finish sliding.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // computeScroll advances the drawer's settle animation one step, which normally
            // happens as the screen is drawn.
            drawers().computeScroll();
        }
    }

    private Fragment shownSection() {
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment_fragments_container);
        return main.getChildFragmentManager().findFragmentById(R.id.fl_main_fragment_fragments_container);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rv_list_with_filters_fragment);
    }

    private View item(int recyclerViewId, int position) {
        // Works only for positions that are laid out; otherwise findViewHolderForAdapterPosition
        // returns null and this throws.
        return ((RecyclerView) activity.findViewById(recyclerViewId)).findViewHolderForAdapterPosition(position).itemView;
    }
}
