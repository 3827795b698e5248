/*
 * The member list may arrive under either field. getStaffMembers prefers directories, falls back
 * to directory, and returns null if both are absent.
 */
package com.branelor.centerisd.staff.retrofit_models;

import com.branelor.centerisd.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class StaffResponse extends BasePaginationResponse
{
    private ArrayList<StaffPerson> directories;
    private ArrayList<StaffPerson> directory;

    public ArrayList<StaffPerson> getStaffMembers()
    {
        return directories == null ? directory : directories;
    }
}
