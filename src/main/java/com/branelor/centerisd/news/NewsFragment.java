/*
 * Lists news articles in a paginated list built on the shared pagination fragment. It supplies the
 * adapter, fetches the first page for a filter id and takes the article list out of each response.
 * Tapping an item pushes a NewsDetailsFragment for that article. Tapping a cover photo opens the
 * gallery on its URL.
 */
package com.branelor.centerisd.news;

import android.support.annotation.NonNull;

import com.branelor.centerisd.gallery.GalleryActivity;
import com.branelor.centerisd.news.retrofit_models.Article;
import com.branelor.centerisd.news.retrofit_models.NewsResponse;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.retrofit.pagination.PaginationCustomCallback;
import com.branelor.centerisd.z_base.BasePaginationFragment;
import com.branelor.centerisd.z_base.BaseRecyclerViewAdapter;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;

import java.util.ArrayList;

public class NewsFragment extends BasePaginationFragment<NewsResponse, Article> implements NewsFragmentView {

    @Override
    protected BaseRecyclerViewPaginationAdapter<NewsResponse, Article> getListAdapter() {
        // Passes this fragment as the NewsFragmentView so the adapter can route cover-photo taps
        // back to showCoverPhoto.
        return new NewsListAdapter(getActivity(), this);
    }

    @Override
    protected void refreshListItems(String filterId, PaginationCustomCallback<NewsResponse> paginationCustomCallback) {
        // Requests only the first page; later pages are asked for by the adapter with an explicit
        // page number.
        RestClient.getNewsArticles(filterId, paginationCustomCallback);
    }

    @Override
    protected ArrayList<Article> getListItemsFromRequestResponse(NewsResponse paginationResponse) {
        return paginationResponse.getArticles();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The listener looks up the tapped Article by position and pushes its details fragment
        // under the "News Details" tag.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                getMainFragment().addFragment(NewsDetailsFragment.createInstance(adapter.getItem(position)), "News Details");
            }
        });
    }

    @Override
    public void showCoverPhoto(@NonNull String photoUrl) {
        GalleryActivity.startActivity(getActivity(), photoUrl);
    }
}
