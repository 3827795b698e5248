/*
 * Gson-filled page of notification results; getNotifications returns the list parsed from the JSON
 * field named notifications.
 */
package com.branelor.centerisd.notifications.retrofit_models;

import com.branelor.centerisd.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class NotificationsResponse extends BasePaginationResponse {

    private ArrayList<Notification> notifications;

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

}
