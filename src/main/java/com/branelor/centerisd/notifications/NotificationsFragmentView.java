/*
 * Callback the notification adapter uses to hand tapped links back.
 */
package com.branelor.centerisd.notifications;

import android.support.annotation.NonNull;

public interface NotificationsFragmentView {

    void openURL(@NonNull String url);

}
