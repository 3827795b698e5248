/*
 * Holds one staff entry from a staff response, exposed only through getters. It is Serializable so
 * StaffDetailsFragment can put it in a Bundle with putSerializable. Its string fields may be null
 * or empty, and the screens check them before display.
 */
package com.branelor.centerisd.staff.retrofit_models;

import java.io.Serializable;

public class StaffPerson implements Serializable
{
    private int id;
    private String full_name;
    private String title;
    private String department;
    private String email;
    private String phone_number;
    private String avatar;
    private String link;


    public int getId()
    {
        return id;
    }

    public String getFull_name()
    {
        return full_name;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDepartment()
    {
        return department;
    }

    public String getEmail()
    {
        return email;
    }

    public String getPhone_number()
    {
        return phone_number;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public String getLink()
    {
        return link;
    }
}
