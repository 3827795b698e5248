/*
 * Response body listing the pages that SocialMediaFragment passes to its CustomTabView.
 */
package com.branelor.centerisd.socialmedia.retrofit_models;

import java.util.ArrayList;

public class SocialMediaResponse
{
    private ArrayList<SocialMediaPage> pages;

    public ArrayList<SocialMediaPage> getPages()
    {
        return pages;
    }
}
