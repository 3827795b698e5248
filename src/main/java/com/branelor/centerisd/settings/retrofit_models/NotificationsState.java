/*
 * Wraps one notifications on/off flag, fixed at construction and never exposed by a getter.
 */
package com.branelor.centerisd.settings.retrofit_models;

public class NotificationsState
{
    private boolean enable_notifications;

    public NotificationsState(boolean enable_notifications)
    {
        this.enable_notifications = enable_notifications;
    }
}
