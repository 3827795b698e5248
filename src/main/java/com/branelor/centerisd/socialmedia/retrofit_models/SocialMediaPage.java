/*
 * A page entry pairing a name with a content string, readable only through getters.
 */
package com.branelor.centerisd.socialmedia.retrofit_models;

public class SocialMediaPage
{
    private String name;
    private String content;

    public String getName()
    {
        return name;
    }

    public String getContent()
    {
        return content;
    }
}
