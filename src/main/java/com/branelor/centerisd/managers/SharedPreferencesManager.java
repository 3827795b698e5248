/*
 * Keeps the app's settings in one private SharedPreferences file: the push token and whether the
 * FCM token reached the server, the device and default school ids, the notification switch, and a
 * per-group checked mark. getInstance(Context) must run once before the no-argument getInstance,
 * which throws until then. Every setter writes with apply(), so the new value can be read back at
 * once while the disk write finishes in the background.
 */
package com.branelor.centerisd.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.branelor.centerisd.AppInfo;

import java.util.Locale;

public class SharedPreferencesManager {

    private static final String SHARED_PREFS_NAME = "SharedPrefs";

    private static final String KEY_GCM_TOKEN = "gcm_token";
    private static final String KEY_IS_FCM_TOKEN_SENT_TO_SERVER = "is_fcm_token_sent_to_server";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEFAULT_SCHOOL_ID = "default_school_id";
    private static final String KEY_LANGUAGES = "languages";

    private static final String KEY_IS_NOTIFICATIONS_ENABLED = "is_notifications_enabled";
    /**
     * Per-group keys are this prefix, an underscore and the id; for example, group 12 becomes
     * "notification_group_12".
     */
    private static final String KEY_CHECKED_NOTIFICATION_GROUP_PREFIX = "notification_group";

    /**
     * Built from the first context passed in; contexts passed on later calls are ignored.
     */
    private static SharedPreferencesManager INSTANCE;

    private SharedPreferences sharedPreferences;

    private SharedPreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesManager getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Use the getInstance(Context) method first.");
        }
        return INSTANCE;
    }

    public static SharedPreferencesManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SharedPreferencesManager(context);
        }
        return INSTANCE;
    }

    public String getGcmToken() {
        // Null when no token has been saved yet.
        return sharedPreferences.getString(KEY_GCM_TOKEN, null);
    }

    public void setGcmToken(String gcmToken) {
        sharedPreferences.edit().putString(KEY_GCM_TOKEN, gcmToken).apply();
    }

    public boolean isFcmTokenSentToServer() {
        // An absent key reads as true, so the token counts as sent until
        // setIsFcmTokenSentToServer(false) is called.
        return sharedPreferences.getBoolean(KEY_IS_FCM_TOKEN_SENT_TO_SERVER, true);
    }

    public void setIsFcmTokenSentToServer(boolean isSentToServer) {
        sharedPreferences.edit().putBoolean(KEY_IS_FCM_TOKEN_SENT_TO_SERVER, isSentToServer).apply();
        // Only marking the token as not sent notifies AppInfo; storing true triggers nothing else.
        if (!isSentToServer) {
            AppInfo.notifyFCMTokenChanged();
        }
    }

    public int getDeviceId() {
        // 0 when no device id has been stored; the default school id below uses the same default.
        return sharedPreferences.getInt(KEY_DEVICE_ID, 0);
    }

    public void setDeviceId(int deviceId) {
        sharedPreferences.edit().putInt(KEY_DEVICE_ID, deviceId).apply();
    }

    public int getDefaultSchoolId() {
        return sharedPreferences.getInt(KEY_DEFAULT_SCHOOL_ID, 0);
    }

    public void setDefaultSchoolId(int defaultSchoolId) {
        sharedPreferences.edit().putInt(KEY_DEFAULT_SCHOOL_ID, defaultSchoolId).apply();
    }

    public void setIsNotificationsEnabled(boolean isNotificationsEnabled) {
        sharedPreferences.edit().putBoolean(KEY_IS_NOTIFICATIONS_ENABLED, isNotificationsEnabled).apply();
    }

    public boolean isNotificationsEnabled() {
        // Notifications read as disabled until they are explicitly enabled.
        return sharedPreferences.getBoolean(KEY_IS_NOTIFICATIONS_ENABLED, false);
    }

    public void checkNotificationGroup(int groupId) {
        // A group is marked by the key's presence alone; the empty-string value is never read. All
        // three group methods build the key with the same format, so they address the same entry.
        sharedPreferences.edit().putString(String.format(Locale.getDefault(), "%s_%d", KEY_CHECKED_NOTIFICATION_GROUP_PREFIX, groupId), "").apply();
    }

    public boolean isNotificationGroupChecked(int groupId) {
        // True exactly when checkNotificationGroup ran for this id and uncheckNotificationGroup
        // has not run since.
        return sharedPreferences.getString(String.format(Locale.getDefault(), "%s_%d", KEY_CHECKED_NOTIFICATION_GROUP_PREFIX, groupId),
                null) != null;
    }

    public void uncheckNotificationGroup(int groupId) {
        // Removing the key, not storing a value, is what makes isNotificationGroupChecked return
        // false.
        sharedPreferences.edit().remove(String.format(Locale.getDefault(), "%s_%d", KEY_CHECKED_NOTIFICATION_GROUP_PREFIX, groupId)).apply();
    }
}
