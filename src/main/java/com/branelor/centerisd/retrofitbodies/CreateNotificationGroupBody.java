/*
 * Request body that wraps the notification group to create under a "group" field.
 */
package com.branelor.centerisd.retrofitbodies;

import com.branelor.centerisd.settings.retrofit_models.CreateNotificationGroup;

public class CreateNotificationGroupBody {

    private CreateNotificationGroup group;

    public CreateNotificationGroupBody(CreateNotificationGroup group) {
        this.group = group;
    }
}
