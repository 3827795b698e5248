/*
 * Starts the main activity and checks its first screen. With the test API running, the splash
 * image hides, HomeFragment fills the container, the left menu holds the current school's 13
 * sections and the right menu both schools. With the API stopped, a network error dialog appears,
 * yet the splash still goes and Home is shown beneath it.
 */
package com.branelor.centerisd.main;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;
import com.branelor.centerisd.home.HomeFragment;
import com.branelor.centerisd.models.School;
import com.branelor.centerisd.models.Section;
import com.branelor.centerisd.z_base.BaseRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrimaryActivityTest extends AppTest {

    @Test
    public void startShowsHomeAndBothMenus() {
        startApp();
        // The splash hiding marks the end of the startup loading, so the checks wait for it.
        waitFor(() -> activity.findViewById(R.id.iv_main_activity_splash_screen).getVisibility() == View.GONE);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment_fragments_container) instanceof HomeFragment);
        BaseRecyclerViewAdapter<Section> sections = adapter(R.id.rv_left_menu_fragment);
        assertEquals(13, sections.getTotalItemCount());
        assertEquals("News", sections.getItem(0).getName());
        BaseRecyclerViewAdapter<School> schools = adapter(R.id.rv_right_menu_fragment);
        assertEquals(2, schools.getTotalItemCount());
        assertEquals("Center Middle School", schools.getItem(1).getName());
        // The right drawer stays unlocked, so the user can open the school menu.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).getDrawerLockMode(Gravity.RIGHT));
    }

    @Test
    public void startWithoutServerShowsNetworkErrorOverTheHomeScreen() {
        // Stopped before the activity is built, so its very first requests fail.
        stopApi();
        // Built directly, with the API already down, and kept in controller like other started
        // activities.
        controller = Robolectric.buildActivity(PrimaryActivity.class).setup();

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(controller.get().getString(R.string.network_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Even after the failure the splash must be hidden, or the dialog would sit over it.
        assertEquals(View.GONE, controller.get().findViewById(R.id.iv_main_activity_splash_screen).getVisibility());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment_fragments_container) instanceof HomeFragment);
    }

    @SuppressWarnings("unchecked")
    private <T> BaseRecyclerViewAdapter<T> adapter(int recyclerViewId) {
        return (BaseRecyclerViewAdapter<T>) ((RecyclerView) activity.findViewById(recyclerViewId)).getAdapter();
    }
}
