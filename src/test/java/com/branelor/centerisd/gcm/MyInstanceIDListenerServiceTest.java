/*
 * Drives the Firebase messaging service under Robolectric and checks what the app does around it.
 * A new token sends a device registration to the API and turns notifications on. A refused
 * phone-state permission leads to a dialog that either gives up notifications or asks for the
 * permission again. A push message posts a notification whose tap opens the Notifications section.
 * The tests compare the API request log and the SharedPreferencesManager singleton before and
 * after each service call, and wait with waitFor where the result arrives later.
 */
package com.branelor.centerisd.gcm;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;
import com.branelor.centerisd.customviews.CustomCheckableImageView;
import com.branelor.centerisd.main.MainFragment;
import com.branelor.centerisd.managers.SharedPreferencesManager;
import com.branelor.centerisd.notifications.NotificationsFragment;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyInstanceIDListenerServiceTest extends AppTest {

    /**
     * Fixed Android ID written into secure settings; the registered uuid is expected to be the
     * package name followed by exactly this value.
     */
    private static final String ANDROID_ID = "9774d56d682e549c";

    @Test
    public void newTokenWhileTheAppRunsRegistersTheDevice() throws Exception {
        // Granted before the app starts, so the token leads straight to registration instead of a
        // permission request as in the next test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        startApp();
        // as Android 10 and newer refuse the IMEI to an app that isn't privileged
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // The uuid checked below is built from this value, so it has to be in place before
        // onNewToken runs.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Requests made during startup come first in the log; remembering their count lets the
        // check below search only what the new token caused.
        int sent = api.getRequests().size();

        // setupService creates and starts the service, and onNewToken is then called directly, as
        // Firebase would call it.
        Robolectric.setupService(MyInstanceIDListenerService.class).onNewToken("new-token");
        // Registration does not finish inside onNewToken, so the checks below wait until the sent
        // flag is set.
        waitFor(() -> SharedPreferencesManager.getInstance().isFcmTokenSentToServer());

        assertTrue(api.getRequests().subList(sent, api.getRequests().size()).contains("/api/v1/devices.json?sku=com.branelor.centerisd"));
        JsonObject device = device(SharedPreferencesManager.getInstance().getDeviceId());
        // The API is expected to hold the token read back from FirebaseInstanceId, not the string
        // handed to onNewToken.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), device.get("token").getAsString());
        assertEquals("com.branelor.centerisd" + ANDROID_ID, device.get("uuid").getAsString());
        assertTrue(SharedPreferencesManager.getInstance().isNotificationsEnabled());
        // The Settings toggle must show the stored preference, checked here after registration.
        chooseSection("Settings");
        assertTrue(((CustomCheckableImageView) activity.findViewById(R.id.iv_settings_fragment_notifications_toggle)).isChecked());
    }

    @Test
    public void refusedPhoneStatePermissionAsksToGoOnWithoutNotifications() {
        // Denied before startup, so the token arrival has to ask the user through the running
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        startApp();
        // Baseline so the test can prove that no request at all follows the refusal.
        int sent = api.getRequests().size();

        Robolectric.setupService(MyInstanceIDListenerService.class).onNewToken("new-token");
        // Answering the request as denied makes the activity show the dialog explaining what the
        // refusal costs.
        AlertDialog dialog = answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.denying_this_permission_will_disable_the_notifications_feature),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button accepts going on without notifications: the flag turns off, nothing
        // is marked as sent and the request count stays at its baseline.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertFalse(SharedPreferencesManager.getInstance().isNotificationsEnabled());
        assertFalse(SharedPreferencesManager.getInstance().isFcmTokenSentToServer());
        assertEquals(sent, api.getRequests().size());

        // A second token brings the same request and dialog; this time the negative button is used
        // to ask again.
        Robolectric.setupService(MyInstanceIDListenerService.class).onNewToken("new-token");
        dialog = answerPermission(PackageManager.PERMISSION_DENIED);
        // Kept so the wait below can tell when a new PermissionsRequest object replaces this one.
        ShadowActivity.PermissionsRequest refused = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A different request object means the app asked for the permission once more.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != refused);
        // Granted in the shadow as well, so permission checks after the answer agree with the
        // granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> SharedPreferencesManager.getInstance().isFcmTokenSentToServer());
        // Nothing was sent since the baseline, so the registration must be the request at index
        // sent.
        assertEquals("/api/v1/devices.json?sku=com.branelor.centerisd", api.getRequests().get(sent));
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheNotificationsSection() {
        // No app is started before the message, so the notification comes from the service alone.
        Robolectric.setupService(MyInstanceIDListenerService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "Report cards go home today.")));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // First posted notification, the one for this message.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Report cards go home today.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The intent saved in the notification's PendingIntent starts the app, as a tap on the
        // notification would.
        startApp(shadowOf(notification.contentIntent).getSavedIntent());
        // The section is set only once the launched activity has handled the intent, so the checks
        // wait for it.
        waitFor(() -> AppInfo.CURRENT_SECTION != null);
        // Sections live in MainFragment's child fragment manager, under the same container id that
        // holds MainFragment itself.
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment_fragments_container);
        assertTrue(main.getChildFragmentManager().findFragmentById(R.id.fl_main_fragment_fragments_container) instanceof NotificationsFragment);
        assertEquals("Notifications", ((TextView) activity.findViewById(R.id.tv_action_bar_title)).getText().toString());
    }

    // Answers the app's last permission request as Android does; the dialog shown then
    private AlertDialog answerPermission(int result) {
        // Run pending main-thread work so the app's permission request has been made before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only READ_PHONE_STATE is expected, which is why the result array below has a single
        // entry.
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // These extras carry the names and results the way Android delivers a permission answer,
        // so the activity handles it like a real one.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // The who prefix sends the result to the activity's permission-result callback instead of
        // onActivityResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        // The latest dialog overall; callers rely on the answer having just shown one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
