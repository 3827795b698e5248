/*
 * Tests the Settings section. The notifications toggle registers the device first when its token
 * was never sent, then enables or disables it on the API, and shows the notification groups only
 * while on. A device the API does not know gets an error dialog and the toggle turns back. Tapping
 * a group subscribes or unsubscribes it, the default school spinner stores a school and switches
 * to it, and the privacy policy button shows the policy. State is checked in
 * SharedPreferencesManager and in the device record the test API keeps.
 */
package com.branelor.centerisd.settings;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;
import com.branelor.centerisd.customviews.CustomCheckableImageView;
import com.branelor.centerisd.main.MainFragment;
import com.branelor.centerisd.managers.SharedPreferencesManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsFragmentTest extends AppTest {

    @Test
    public void notificationsToggleRegistersFirstThenSetsTheDeviceState() throws Exception {
        CustomCheckableImageView toggle = openSettingsWithTokenNeverSent();
        View groups = activity.findViewById(R.id.rv_settings_fragment_schools);
        assertFalse(toggle.isChecked());
        // The group list is hidden while notifications are off.
        assertEquals(View.GONE, groups.getVisibility());
        int sent = api.getRequests().size();

        // The first click must register the device, then update that new device with the school's
        // token, in that order.
        toggle.performClick();
        waitFor(() -> groups.getVisibility() == View.VISIBLE);
        int deviceId = SharedPreferencesManager.getInstance().getDeviceId();
        assertEquals("/api/v1/devices.json?sku=com.branelor.centerisd", api.getRequests().get(sent));
        // The update path uses the device id the registration stored locally.
        assertEquals("/api/v1/devices/" + deviceId + ".json?token=chs-8f3a1c", api.getRequests().get(sent + 1));
        assertTrue(device(deviceId).get("enable_notifications").getAsBoolean());

        // A second click disables the device both on the API and in the preferences.
        toggle.performClick();
        waitFor(() -> groups.getVisibility() == View.GONE);
        assertFalse(device(deviceId).get("enable_notifications").getAsBoolean());
        assertFalse(SharedPreferencesManager.getInstance().isNotificationsEnabled());
    }

    @Test
    public void notificationsToggleOfADeviceTheApiDoesNotKnowSaysSoAndTurnsBack() {
        // Without the never-sent setup, the toggle targets a device id the test API does not have.
        startApp();
        chooseSection("Settings");
        CustomCheckableImageView toggle = activity.findViewById(R.id.iv_settings_fragment_notifications_toggle);

        toggle.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("An error occurred and the notifications could not be disabled. Please try again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The toggle goes back to unchecked and the groups stay hidden.
        assertFalse(toggle.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_settings_fragment_schools).getVisibility());
    }

    @Test
    public void notificationGroupsSubscribeAndUnsubscribeTheDevice() throws Exception {
        openSettingsWithTokenNeverSent().performClick();
        RecyclerView groups = activity.findViewById(R.id.rv_settings_fragment_schools);
        // Rows fill in after the list becomes visible, so the wait also needs the fourth row.
        waitFor(() -> groups.getVisibility() == View.VISIBLE && groups.findViewHolderForAdapterPosition(3) != null);
        // The array is read once and checked after each click; the assertions rely on it tracking
        // the API's record.
        JsonArray subscribed = device(SharedPreferencesManager.getInstance().getDeviceId()).getAsJsonArray("groups");
        assertEquals("District", ((TextView) groups.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_settings_fragment_list_item)).getText().toString());

        groups.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Position, group id and preference key all use 3 here.
        waitFor(() -> SharedPreferencesManager.getInstance().isNotificationGroupChecked(3));
        assertTrue(subscribed.contains(new JsonPrimitive(3)));
        // The checked drawable must match the stored state.
        assertEquals(R.drawable.checked, groupImage(groups, 3));

        groups.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor(() -> !SharedPreferencesManager.getInstance().isNotificationGroupChecked(3));
        assertFalse(subscribed.contains(new JsonPrimitive(3)));
        assertEquals(R.drawable.settings_checkbox_unchecked, groupImage(groups, 3));
    }

    @Test
    public void defaultSchoolSpinnerStoresTheSchoolAndSwitchesToIt() {
        startApp();
        chooseSection("Settings");

        ((AppCompatSpinner) activity.findViewById(R.id.default_school_spinner)).setSelection(1);
        waitFor(() -> true);

        // The second school in the spinner has id 2.
        assertEquals(2, SharedPreferencesManager.getInstance().getDefaultSchoolId());
        assertEquals("Center Middle School", AppInfo.CURRENT_SCHOOL.getName());
        // Switching school also selects that school's section 213.
        assertEquals(213, AppInfo.CURRENT_SECTION.getId());
        // The left menu reloads with the new school's 6 sections.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.rv_left_menu_fragment)).getAdapter().getItemCount());
    }

    @Test
    public void privacyPolicyButtonShowsThePolicy() {
        startApp();
        chooseSection("Settings");

        activity.findViewById(R.id.btn_privacy_policy).performClick();
        waitFor(() -> true);

        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment_fragments_container);
        Fragment settings = main.getChildFragmentManager().findFragmentById(R.id.fl_main_fragment_fragments_container);
        // The policy is added as a child of the settings fragment, while a dialog is shown as
        // well.
        assertTrue(settings.getChildFragmentManager().getFragments().get(0) instanceof PrivacyPolicyFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // Settings, opened when the push token was never sent to the API (phone state permission granted)
    private CustomCheckableImageView openSettingsWithTokenNeverSent() {
        // Granted before startup so registering the device needs no permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        startApp();
        // A fixed IMEI gives the registration a phone-state value to read.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("356938035643810");
        // Written after startApp so it overrides whatever startup stored; commit writes at once,
        // before Settings reads it.
        activity.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE).edit().putBoolean("is_fcm_token_sent_to_server", false).commit();
        chooseSection("Settings");
        return activity.findViewById(R.id.iv_settings_fragment_notifications_toggle);
    }

    private static int groupImage(RecyclerView groups, int position) {
        // Flush main-thread work so the rebound row shows its new drawable.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = groups.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_settings_fragment_list_item);
        // The resource id the drawable was created from, compared with R.drawable ids by the
        // callers.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
