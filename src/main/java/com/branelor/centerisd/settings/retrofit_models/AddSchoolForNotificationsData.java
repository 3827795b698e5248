/*
 * Holds the single integer id carried in the data field of AddSchoolForNotificationsResponse.
 */
package com.branelor.centerisd.settings.retrofit_models;

public class AddSchoolForNotificationsData
{
    private int id;

    public int getId()
    {
        return id;
    }
}
