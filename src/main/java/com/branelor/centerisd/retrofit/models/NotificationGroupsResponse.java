/*
 * Response model that carries the list of notification groups returned by the server.
 */
package com.branelor.centerisd.retrofit.models;

import com.branelor.centerisd.settings.retrofit_models.NotificationGroup;

import java.util.ArrayList;

public class NotificationGroupsResponse {

    private ArrayList<NotificationGroup> groups;

    public ArrayList<NotificationGroup> getGroups() {
        return groups;
    }
}
