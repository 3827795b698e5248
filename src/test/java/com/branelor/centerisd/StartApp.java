package com.branelor.centerisd;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branelor.centerisd.models.School;
import com.branelor.centerisd.models.Section;
import com.branelor.centerisd.z_base.BaseRecyclerViewAdapter;

import org.junit.Test;

// The start: `mvn -q test -Dtest=StartApp` runs the API's stand-in, launches PrimaryActivity against it
// under Robolectric, waits for the home screen and prints what the drawers list.
public class StartApp extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() {
        startApp();
        waitFor(() -> activity.findViewById(R.id.iv_main_activity_splash_screen).getVisibility() == View.GONE);

        BaseRecyclerViewAdapter<School> schools = (BaseRecyclerViewAdapter<School>) ((RecyclerView) activity.findViewById(R.id.rv_right_menu_fragment)).getAdapter();
        System.out.println("Schools (right menu):");
        for (int i = 0; i < schools.getTotalItemCount(); i++) {
            System.out.println("  " + schools.getItem(i).getName());
        }
        BaseRecyclerViewAdapter<Section> sections = (BaseRecyclerViewAdapter<Section>) ((RecyclerView) activity.findViewById(R.id.rv_left_menu_fragment)).getAdapter();
        System.out.println("Sections of " + AppInfo.CURRENT_SCHOOL.getName() + " (left menu):");
        for (int i = 0; i < sections.getTotalItemCount(); i++) {
            System.out.println("  " + sections.getItem(i).getName());
        }
    }
}
