/*
 * Checks how API calls react to the server and to the device locale. A school token the server
 * refuses ends in the server error dialog. v2 requests add a locale parameter only for languages
 * the API lists. After a relaunch in the same process those languages are already known by the
 * first request.
 */
package com.branelor.centerisd.retrofit;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;
import com.branelor.centerisd.main.PrimaryActivity;
import com.branelor.centerisd.models.School;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RestClientTest extends AppTest {

    @Test
    public void refusedTokenShowsTheServerError() throws Exception {
        startApp();
        // The token is set on the current school object by reflection, so later requests carry a
        // value the test API refuses.
        Field token = School.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(AppInfo.CURRENT_SCHOOL, "revoked");
        chooseSection(0); // News

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal must end in a visible dialog with the server error text, not the network
        // one.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.server_error), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void v2RequestsCarryTheLocaleTheApiLists() {
        // The default locale is process-wide; it is restored in finally so other tests keep
        // theirs.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("es"));
            startApp();
            chooseSection(1); // Events
            // Events of school 102 are requested once the section opens.
            waitFor(() -> last(api.getRequests()).startsWith("/api/v2/s/102/events.json"));
            // Spanish is among the listed languages, so the parameter is sent.
            assertTrue(last(api.getRequests()).endsWith("&locale=es"));

            Locale.setDefault(Locale.FRENCH);
            chooseSection(0); // News
            waitFor(() -> last(api.getRequests()).startsWith("/api/v2/s/101/articles.json"));
            // French is not listed, so no locale parameter is sent at all.
            assertTrue(!last(api.getRequests()).contains("locale="));

            // launched again in the same process, the languages are known before the first request
            Locale.setDefault(new Locale("es"));
            // The old activity is torn down through its lifecycle before a new one starts.
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(PrimaryActivity.class).setup();
            // activity is reassigned so later helpers use the new one.
            activity = controller.get();
            // Either outcome ends the wait; a dialog here would mean startup failed.
            waitFor(() -> ShadowDialog.getLatestDialog() != null || activity.findViewById(R.id.iv_main_activity_splash_screen).getVisibility() == View.GONE);
            assertNull(ShadowDialog.getLatestDialog());
            // The relaunch asks for the languages with the Spanish locale.
            assertTrue(api.getRequests().contains("/api/v2/p/centerisd/languages.json?locale=es"));
        } finally {
            Locale.setDefault(before);
        }
    }

    private void chooseSection(int position) {
        ((RecyclerView) activity.findViewById(R.id.rv_left_menu_fragment)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
