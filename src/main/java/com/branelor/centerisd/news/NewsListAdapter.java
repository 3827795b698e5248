/*
 * Binds articles to news_item rows and loads further pages of the same feed. Each row shows the
 * title, an "author, time ago" line and, when a URL is present, a cover image fetched with
 * Picasso. Taps on that image go to the NewsFragmentView host. getNextPage asks for the page after
 * currentPage, and the callback appends the returned articles. The callback casts the context to
 * PrimaryActivity, so the adapter must be built with one.
 */
package com.branelor.centerisd.news;

import android.content.Context;
import android.view.View;

import com.branelor.centerisd.R;
import com.branelor.centerisd.main.PrimaryActivity;
import com.branelor.centerisd.news.retrofit_models.Article;
import com.branelor.centerisd.news.retrofit_models.NewsResponse;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.centerisd.z_base.ViewsHolder;
import com.squareup.picasso.Picasso;

import retrofit.RetrofitError;

public class NewsListAdapter extends BaseRecyclerViewPaginationAdapter<NewsResponse, Article> {

    private NewsFragmentView newsFragmentView;

    NewsListAdapter(Context context, NewsFragmentView newsFragmentView) {
        super(context);
        this.newsFragmentView = newsFragmentView;
    }

    @Override
    protected void setData(ViewsHolder holder, final Article item, final int position) {
        holder.getTextView(R.id.tv_news_item_title).setText(item.getTitle());
        holder.getTextView(R.id.tv_news_item_time_ago).setText(String.format("%s, %s", item.getAuthor(), item.getTime_ago()));

        // Rows are recycled, so both branches set the container's visibility explicitly; otherwise
        // a row without a cover could keep a previous row's image.
        if (item.getCover_image() == null || item.getCover_image().isEmpty()) {
            holder.get(R.id.ll_news_cover_image).setVisibility(View.GONE);
        } else {
            Picasso.with(context)
                    .load(item.getCover_image())
                    .into(holder.getImageView(R.id.iv_news_cover_image));
            holder.get(R.id.ll_news_cover_image).setVisibility(View.VISIBLE);
        }

        // The listener is attached even when the container is hidden, but a hidden view receives
        // no taps.
        holder.get(R.id.ll_news_cover_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsFragmentView.showCoverPhoto(item.getCover_image());
            }
        });
    }

    @Override
    protected CustomCallback<NewsResponse> getPageReuestCallback() {
        // Throws ClassCastException if the adapter was created with a context that is not a
        // PrimaryActivity.
        return new CustomCallback<NewsResponse>((PrimaryActivity) context) {
            @Override
            public void onSuccess(NewsResponse paginationResponse) {
                addNextPageItems(paginationResponse.getArticles());
            }

            @Override
            public void onError(RetrofitError error) {
                // Do nothing
            }
        };
    }

    @Override
    protected void getNextPage(String filterId, CustomCallback<NewsResponse> customCallback) {
        // Requests the page after the last one loaded; for example, with currentPage at 2, page 3
        // is fetched for the same filter.
        RestClient.getNewsArticles(filterId, (currentPage + 1), customCallback);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.news_item;
    }
}
