/*
 * Read-only news article record with title, author, relative time text, content, link and cover
 * image.
 */
package com.branelor.centerisd.news.retrofit_models;

public class Article {

    private String title;
    private String author;
    /**
     * Kept as a ready-made string, so this class does no time arithmetic.
     */
    private String time_ago;
    private String content;
    private String link;
    private String cover_image;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getTime_ago() {
        return time_ago;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getCover_image() {
        return cover_image;
    }
}
