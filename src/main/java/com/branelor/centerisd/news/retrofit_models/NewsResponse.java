/*
 * Gson-filled page of news results; getArticles returns the list parsed from the JSON field named
 * articles.
 */
package com.branelor.centerisd.news.retrofit_models;

import com.branelor.centerisd.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class NewsResponse extends BasePaginationResponse {

    private ArrayList<Article> articles;

    public ArrayList<Article> getArticles() {
        return articles;
    }
}
