/*
 * Carries one name, set once in the constructor and never exposed by a getter.
 */
package com.branelor.centerisd.settings.retrofit_models;

public class CreateNotificationGroup
{
    private String name;

    public CreateNotificationGroup(String name)
    {
        this.name = name;
    }
}
