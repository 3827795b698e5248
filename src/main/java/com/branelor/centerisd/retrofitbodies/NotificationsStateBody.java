/*
 * Request body that wraps the notifications on/off state under a "device" field.
 */
package com.branelor.centerisd.retrofitbodies;

import com.branelor.centerisd.settings.retrofit_models.NotificationsState;

public class NotificationsStateBody {

    private NotificationsState device;

    public NotificationsStateBody(NotificationsState device) {
        this.device = device;
    }

}
