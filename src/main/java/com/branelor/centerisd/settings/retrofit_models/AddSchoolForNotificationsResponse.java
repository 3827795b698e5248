/*
 * Extends BaseResponse with a data field that wraps one id, exposed read-only through getData.
 */
package com.branelor.centerisd.settings.retrofit_models;

import com.branelor.centerisd.retrofit.BaseResponse;

public class AddSchoolForNotificationsResponse extends BaseResponse
{
    private AddSchoolForNotificationsData data;

    public AddSchoolForNotificationsData getData()
    {
        return data;
    }
}
