/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message's "message" data value becomes
 * a system notification that opens PrimaryActivity on its notifications screen. A new token clears
 * the saved flag recording that the token reached the server, marking the new one as not yet sent.
 */
package com.branelor.centerisd.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.branelor.centerisd.R;
import com.branelor.centerisd.main.PrimaryActivity;
import com.branelor.centerisd.managers.SharedPreferencesManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyInstanceIDListenerService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "Default";
    private static final String CHANNEL_DESCRIPTION = "Primary channel";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Only the "message" key of the data payload is used; if it is absent, get returns null
        // and the notification has no body text.
        sendNotification(message.getData().get("message"));
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Only the flag is reset here; nothing in this class sends the token.
        SharedPreferencesManager.getInstance().setIsFcmTokenSentToServer(false);
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, PrimaryActivity.class);
        // CLEAR_TOP finishes any activities above an existing PrimaryActivity, so the tap lands
        // the user on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PrimaryActivity.EXTRA_OPEN_NOTIFICATIONS_FRAGMENT, true);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Running this on every message is allowed: re-creating an existing channel id
                // does not add a second channel.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_DESCRIPTION, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // The fixed id 0 makes each new message replace the previous notification instead of
            // adding another. BigTextStyle lets long messages expand past one line.
            notificationManager.notify(0, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .build());
        }
    }
}
