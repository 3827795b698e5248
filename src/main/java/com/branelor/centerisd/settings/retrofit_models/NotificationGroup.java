package com.branelor.centerisd.settings.retrofit_models;

public class NotificationGroup
{
    private int id;
    private String name;

    // Computed field: whether the user picked this group, kept on the device
    private boolean isChecked;

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }
}
